/*
 * Starts another activity to supply a photo once the user picks an item in the attachment dialog.
 * The request code tells the activity's onActivityResult which source answered.
 */
package com.cyvotia.app393485.messagepostage;

import android.content.Intent;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentChoiceListener implements OnClickListener {
	private MessagePostageActivity activity;
	
	private CharSequence[] options;
	/** Reference to the "Photo gallery" option name. */
	private String galleryLabel;
	
	AttachmentChoiceListener(MessagePostageActivity activity, CharSequence[] sources, String galleryItemName) {
		this.activity = activity;
		this.options = sources;
		this.galleryLabel = galleryItemName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Items are matched by label, not by position. The gallery item uses request code 1, and
		// any other item starts the camera with code 0.
		if(this.options[which].equals(this.galleryLabel)) {
			@SuppressWarnings("deprecation")
			Intent intent = new Intent(Intent.ACTION_PICK,
					   android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			this.activity.startActivityForResult(intent, 1);
		}
		else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes into the activity's cameraPictureFile, which onActivityResult then
			// takes as the attachment.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.activity.cameraPictureFile));
			this.activity.startActivityForResult(intent, 0);
		}
	}
}
