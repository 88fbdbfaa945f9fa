package com.cyvotia.app393485.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.activity.BaseActivity;
import com.cyvotia.app393485.o.ExternalFilesSupport;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * Lets the user write a message, optionally attach a photo from the gallery or the camera,
 * and submit it to a server script.
 */
public class MessagePostageActivity extends BaseActivity {
	
	//fields based on user input
	/** URL of the custom server script. */
	String url;
	
	/** Whether the configuration allows untrusted SSL connections for the submission. */
	boolean useCustomHttpClient;
	
	//submission fields
	/** Place for storing a photo made with a camera before this photo is accepted by the user. */
	File cameraPictureFile;
	/**
	 * Stores a reference to one of the following:
	 * <ul>
	 *   <li>a photo selected by the user in the local photo gallery</li>
	 *   <li>the {@link #cameraPictureFile}</li>
	 *   <li><code>null</code> if no photo is attached to the message</li>
	 * </ul>
	 */
	File attachmentFile; //Photo path
	
	//error management
	int errorCode; //zero if the last error is not set
	
	//UI elements
	EditText messageText;
	private Button attachmentButton;
	ImageView attachmentIndicator;
	Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//get user input
		if(savedInstanceState == null) {
			Intent intent = getIntent();
			if(!intent.hasExtra("com.cyvotia.app393485.UiExtra.URL"))
				throw new InvalidParameterException();
			
			this.url = intent.getStringExtra("com.cyvotia.app393485.UiExtra.URL");	
		} else {
			//Activity was restored
			this.url = savedInstanceState.getString("com.cyvotia.app393485.UiExtra.URL");
			String attachmentFilePath = savedInstanceState.getString("attachment_picture_file_path");
			if(attachmentFilePath != null)
				this.attachmentFile = new File(attachmentFilePath);
		}
		if(this.url == null || this.url.trim().length() == 0)
			throw new InvalidParameterException();
		
		this.useCustomHttpClient = SystemManager.getInstance().getFileManager().getConfig().getAllowUntrustedSsl();
		
		// set up for saving the photo made with a camera
		if(ExternalFilesSupport.isSupported()) {
			//sdk supports an easy way of external storage access
			this.cameraPictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
		} else {
			this.cameraPictureFile = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/camera_picture.jpg", getPackageName()));
		}
		
		setContentView(R.layout.message_postage_activity);
		
		this.messageText = (EditText) this.findViewById(R.id.message_postage_activity_text_editor);
		this.attachmentButton = (Button) this.findViewById(R.id.message_postage_activity_attachment_button);
		this.attachmentIndicator = (ImageView) this.findViewById(R.id.message_postage_activity_attachment_indicator);
		this.submitButton = (Button) this.findViewById(R.id.message_postage_activity_submission_button);
		
		//set up listeners
		this.messageText.addTextChangedListener(new MessageTextWatcher(this));
		this.attachmentButton.setOnClickListener(new AttachClickListener(this));
		this.submitButton.setOnClickListener(new SubmitClickListener(this));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("com.cyvotia.app393485.UiExtra.URL", this.url);
		if(this.attachmentFile != null)
			outState.putString("attachment_picture_file_path", this.attachmentFile.getPath());
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//return without a transition animation
		this.overridePendingTransition(0, 0);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			case 2: {
				//attachment dialog
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				
				final String galleryItemName =
					this.getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
				final CharSequence[] sources = new CharSequence[]{
					galleryItemName,
					this.getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)
				};
				
				dialogBuilder
				.setCancelable(true)
				.setTitle(this.getString(R.string.message_postage_activity_attachment_dialog_title))
				.setItems(sources, 
					new AttachmentChoiceListener(this, sources, galleryItemName));
				dialog = dialogBuilder.create();
				break;
			}
			case 3: {
				//progress dialog
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(this.getString(R.string.message_postage_activity_progress_dialog_notification));
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);

				dialog = progressDialog;
				break;
			}
			case 4: {
				//info dialog
				dialog = buildInfoDialog(this.getString(R.string.message_postage_activity_success_notification));
				break;
			}
			case 5: {
				//error dialog
				String message;
				switch(this.errorCode) {
					case 1:
						message = this.getString(R.string.message_postage_activity_server_error_notification);
						break;
					case 2:
						message = this.getString(R.string.message_postage_activity_secure_connection_error_notification);
						break;
					case 3:
						message = this.getString(R.string.message_postage_activity_network_error_notification);
						break;
					case 4:
						message = this.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
						break;
					default:
						message = this.getString(R.string.message_postage_activity_general_error_notification);	
				}
				
				dialog = buildInfoDialog(message);
				break;
			}
		}
		
		return dialog;
	}
	
	private AlertDialog buildInfoDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
		.setCancelable(false)
		.setMessage(message)
		.setNeutralButton(
			this.getString(R.string.outcome_dialog_single_button_caption), 
			new DismissClickListener(this));
		return builder.create();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			String filePath;
			switch(requestCode) { 
				case 0: {
					//photo was taken with a camera
					//thus the photo is saved in the predefined location
					this.attachmentFile = this.cameraPictureFile;
					break;
				}
				case 1: {
					//photo was selected from the local photo gallery
				    Uri selectedImage = data.getData();
				    String[] filePathColumn = {MediaStore.Images.Media.DATA};
				
				    Cursor cursor = this.managedQuery(selectedImage, filePathColumn, null, null, null);
				    //an image without a row or a local file path is not attached
				    if(cursor == null || !cursor.moveToFirst())
				    	return;
				
				    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				    filePath = cursor.getString(columnIndex);
				    if(filePath == null)
				    	return;
				    
				    this.attachmentFile = new File(filePath);
					
					break;
				}
			}
			this.attachmentIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		//delete the temporary file with the photo made with the device camera (if any) when the
		//screen is closed; a screen destroyed to be recreated (e.g. rotated) keeps its attachment.
		if(this.isFinishing())
			this.cameraPictureFile.delete();
		
		super.onDestroy();
	}
}
