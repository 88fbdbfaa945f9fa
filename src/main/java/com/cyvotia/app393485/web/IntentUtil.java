/*
 * Helpers that open a URL with an ACTION_VIEW intent only when some installed activity can handle
 * it.
 */
package com.cyvotia.app393485.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtil {

    public static boolean openUrl( Context context, String url ) {
        boolean ret = false;
        Intent intent = resolveViewIntent(context, url);
        // Returns false instead of throwing ActivityNotFoundException when no activity resolves.
        if(intent != null) {
            context.startActivity(intent);
            ret = true;
        }
        return ret;
    }

    public static Intent resolveViewIntent( Context context, String url ) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);

        // resolveActivity returns null when no activity matches, for example for an unknown
        // scheme.
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        return (component == null) ? null : intent;
    }
}
