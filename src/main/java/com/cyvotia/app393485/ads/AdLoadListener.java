/*
 * Callback that ad providers call once an ad has finished loading.
 */
package com.cyvotia.app393485.ads;

public interface AdLoadListener {

    public void onLoaded();
}
