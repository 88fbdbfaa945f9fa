/*
 * Shows a fixed layout and nothing else; the base class removes the title.
 */
package com.cyvotia.app393485.activity;

import android.os.Bundle;

import com.cyvotia.app393485.R;

public class EmptyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.fortestsonly);
    }
}
