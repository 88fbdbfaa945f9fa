/*
 * Activity group that runs PhoneGapActivity under the id "PhoneGapActivity" in its local activity
 * manager, passing on every extra it was started with. It shows that embedded activity's window as
 * its own content.
 */
package com.cyvotia.app393485.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

public class PhoneGapActivityGroup extends ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(PhoneGapActivityGroup.this, PhoneGapActivity.class);
		intent.putExtras(getIntent().getExtras());
		
	    setContentView(getLocalActivityManager().startActivity("PhoneGapActivity",
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
	}
}
