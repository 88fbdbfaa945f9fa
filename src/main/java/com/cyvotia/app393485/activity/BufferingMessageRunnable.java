/*
 * Sets the owner's progress dialog text to "Buffering... " followed by the given progress,
 * formatted with the activity's bufferFormat, and a percent sign.
 */
package com.cyvotia.app393485.activity;

final class BufferingMessageRunnable implements Runnable {
    private VideoProgressListener holder;
    private float progress;

    BufferingMessageRunnable(VideoProgressListener holder, float progress) {
        this.holder = holder;
        this.progress = progress;
    }

    @Override
    public final void run() {
        holder.owner.progressDialog.setMessage("Buffering... " + holder.owner.activity.bufferFormat.format(this.progress) + "%");
    }
}
