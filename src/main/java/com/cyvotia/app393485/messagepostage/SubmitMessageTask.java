package com.cyvotia.app393485.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app393485.LoadListener;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.p.ConfigData;
import com.cyvotia.app393485.a.NetworkUtil;
import com.cyvotia.app393485.module.ServiceModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Attempts to submit a message to the server using HTTP POST requests.
 */
public final class SubmitMessageTask extends AsyncTask<Void, Void, Boolean> {
	
	/** Central object used for sending data to the server. */
	private HttpClient httpClient = new DefaultHttpClient();
	
	/** URL of the server script receiving the message. */
	private final String url;
	
	/** Message text. Must not be blank. */
	private final String message;
	
	/** File with a photo to attach to the message. May be <code>null</code>. */
	private final File photoFile;
	
	/**
	 * Receives the outcome of the submission.
	 * <br/><br/>
	 * <code>null</code> means no callback functionality is needed by the invoking code.
	 */
	private final LoadListener callback;
	
	/** Error code of the task execution. `0` if no error occurred. Set in a background thread. */
	private int errorCode;
	
	/** @see AsyncTask#onPostExecute */
	@Override
	protected final void onPostExecute(Boolean success) {
		if(this.callback != null) {
			if(success)
				this.callback.onLoadComplete();
			else
				this.callback.onLoadFailed(this.errorCode);
		}
	}
	
	@Override
	protected final Boolean doInBackground(Void[] params) {
		return this.submit();
	}
	
	/**
	 * Constructs a task, which will be executed in a background thread.
	 * 
	 * @param message Text content of the message. Must not be blank.
	 */
	public SubmitMessageTask(String url, String message, File photoFile, LoadListener callback) {
		if(url == null || url.trim().length() == 0 ||
			message == null || message.trim().length() == 0)
			throw new InvalidParameterException();
		
		this.url = url;
		this.message = message;
		this.photoFile = photoFile;
		this.callback = callback;
	}
	
	/**
	 * Contains synchronous execution steps of the task. In particular, submission of a message to the server. 
	 * @return Indicator of operation success.
	 */
	private Boolean submit() {
		try {
			//gather submission data
			ConfigData config = SystemManager.getInstance().getFileManager().getConfig();
			String deviceId = config.getDeviceId();
			String applicationName = config.getDisplayName();
			String applicationId = Integer.toString(config.getAppPk());
			
			//create HTTP POST request with the provided submission data
			HttpPost postRequest = new HttpPost(this.url);
			
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("device_id", new StringBody(deviceId));
			multipartEntity.addPart("application_id", new StringBody(applicationId));
			multipartEntity.addPart("application_name", new StringBody(applicationName));
			multipartEntity.addPart("message", new StringBody(this.message));
			if(this.photoFile != null)
				multipartEntity.addPart("photo", new FileBody(this.photoFile));
			
			postRequest.setEntity(multipartEntity);
			
			//send the request and wait
			ServiceModule.getLogger().log(String.format(
				"started submitting a message through HTTP POST (URL=%s)", 
				url));
			HttpResponse response = httpClient.execute(postRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			
			if(NetworkUtil.isSuccessStatusCode(statusCode)) {
				ServiceModule.getLogger().log(String.format(
					"a message was successfully delivered (StatusCode=%s)", 
					statusCode));
				return true;
			} else {
				this.errorCode = 1;
				ServiceModule.getLogger().log(String.format(
					"message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", 
					statusCode));
				return false;
			}
		} catch(UnsupportedEncodingException ex) {
			//This should not happen
			throw new RuntimeException(ex);
		} catch(ClientProtocolException ex) {
			this.errorCode = 3;
			ServiceModule.getLogger().log(String.format(
				"a ClientProtocolException occurred while sending a message: %s", 
				ex.getMessage()));
			return false;
		} catch(IOException ex) {
			if(ex instanceof SSLException) {
				this.errorCode = 2;
				ServiceModule.getLogger().log(String.format(
					"an SSLException occurred while sending a message: %s", 
					ex.getMessage()));
				return false;
			} else if(ex instanceof FileNotFoundException) {
				this.errorCode = 4;
				ServiceModule.getLogger().log(String.format(
					"a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s", 
					ex.getMessage()));
				return false;
			}
			else {
				this.errorCode = 3;
				ServiceModule.getLogger().log(String.format(
					"an IOException occurred while sending a message: %s", 
					ex.getMessage()));
				return false;
			}
		}
	}
	
	/** @see #httpClient */
	public final void setHttpClient(HttpClient httpClient) { this.httpClient = httpClient; }
}
