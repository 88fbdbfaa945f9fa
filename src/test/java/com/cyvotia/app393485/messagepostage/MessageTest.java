/*
 * Tests the message section: the form is reached from the main screen's drawer, a message is sent
 * with or without a photo, and the record the backend stores is read back. Attachments come from a
 * gallery content provider registered under the media store authority, or from the camera's output
 * file. send fills in the text, submits, and polls the main looper until a result dialog appears.
 * It then returns that dialog's message, so the tests can compare it with the success string or
 * with the error string for each failure. stored finds a message's record by the text it ends
 * with.
 */
package com.cyvotia.app393485.messagepostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.cyvotia.app393485.AppTestRunner;
import com.cyvotia.app393485.AppStart;
import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.TestBackend;
import com.cyvotia.app393485.activity.SplashActivity;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class MessageTest {

    /** The device's media store: answers the gallery's Uri with the photo's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and set by the test before the provider is created and queried; null makes the
         * query return a row with a null path.
         */
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses whatever projection the caller asks for and holds one row, so the
            // first requested column carries the path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {photo == null ? null : photo.getPath()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void release() throws Exception {
        TestBackend.release();
    }

    /** Starts the app and chooses the message section (3rd) from the main screen's drawer. */
    private static MessagePostageActivity form() throws Exception {
        TestBackend.start();
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        Activity main = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        AppStart.waitFor(main, R.id.feedview, 15000);
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 2, 2);
        return (MessagePostageActivity) AppStart.next(main, 5000);
    }

    /** Sends the text as the user does and returns the message of the dialog that follows (and closes it). */
    private static String send(MessagePostageActivity form, String text) throws Exception {
        form.messageText.setText(text);
        assertTrue(form.submitButton.isEnabled());
        form.submitButton.performClick();
        // Polls for up to 15 s in 50 ms steps, running main-looper work on each pass, because the
        // submission completes off the main thread.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is also an AlertDialog, so it is skipped; only the result dialog
            // that follows counts.
            if (!(dialog instanceof ProgressDialog) && dialog != null && dialog.isShowing()) {
                String message = shadowOf(dialog).getMessage().toString();
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
                return message;
            }
        }
        // Timing out returns null, which then fails the caller's equality check.
        return null;
    }

    /** Chooses an attachment source (0 gallery, 1 camera) and returns the intent it starts. */
    private static Intent choose(MessagePostageActivity form, int item) {
        form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The intent is read from the activity's queue of started activities for result.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    /** The stored record (message.txt) of the message with this text on the server. */
    private static String stored(File data, String text) throws Exception {
        for (File dir : new File(data, "messages").listFiles()) {
            String record = new String(Files.readAllBytes(new File(dir, "message.txt").toPath()), "UTF-8");
            // Records end with the message text after a "message:" line. The tests append nanoTime
            // to the text so that each record matches only one message.
            if (record.endsWith("message:\n" + text + "\n")) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void messageSectionSendsMessagesWithAndWithoutPhoto() throws Exception {
        File data = TestBackend.start();
        MessagePostageActivity form = form();
        assertFalse(form.submitButton.isEnabled());
        form.messageText.setText("  ");
        assertFalse(form.submitButton.isEnabled());

        Gallery.photo = File.createTempFile("beach", ".jpg");
        // Five bytes are written, which the stored record must report as "(5 bytes".
        Files.write(Gallery.photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        Intent pick = choose(form, 0);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        String success = form.getString(R.string.message_postage_activity_success_notification);
        String withPhoto = "With a photo " + System.nanoTime();
        assertEquals(success, send(form, withPhoto));
        String withoutPhoto = "Without a photo " + System.nanoTime();
        // Sending a second message without a new choice checks that the photo is attached only
        // once.
        assertEquals(success, send(form, withoutPhoto));

        String record = stored(data, withPhoto);
        assertTrue(record.contains("device_id: 356938035643809\napplication_id: 1\napplication_name: News Reader\n"));
        assertTrue(record.contains("photo: photo-" + Gallery.photo.getName() + " (5 bytes"));
        record = stored(data, withoutPhoto);
        assertTrue(record.contains("device_id: 356938035643809\napplication_id: 1\napplication_name: News Reader\n"));
        // The second record must have no photo line.
        assertFalse(record.contains("\nphoto: "));
    }

    @Test
    public void submissionErrorsShowTheDialogOfTheirCode() throws Exception {
        MessagePostageActivity form = form();
        String url = form.url;
        // An unknown script path on the same backend yields the server-error dialog.
        form.url = url.replace("/message", "/no-such-script");
        assertEquals(form.getString(R.string.message_postage_activity_server_error_notification), send(form, "a"));
        final ServerSocket plain = new ServerSocket(0);
        new Thread() {
            @Override
            public void run() {
                try (Socket socket = plain.accept()) {
                    // Answers a plain HTTP response on the port the next URL reaches over https,
                    // so the TLS handshake cannot complete.
                    socket.getOutputStream().write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes("US-ASCII"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }.start();
        form.url = "https://localhost:" + plain.getLocalPort() + "/message";
        assertEquals(form.getString(R.string.message_postage_activity_secure_connection_error_notification), send(form, "b"));
        ServerSocket stopped = new ServerSocket(0);
        // Closing the socket frees the port, so the URL then points at a port with nothing
        // listening, and connecting fails.
        stopped.close();
        form.url = "http://localhost:" + stopped.getLocalPort() + "/message";
        assertEquals(form.getString(R.string.message_postage_activity_network_error_notification), send(form, "c"));
        form.url = url;
        // The attachment points at a file that does not exist, which must produce the
        // missing-picture error rather than a send.
        form.attachmentFile = new File(form.getCacheDir(), "deleted.jpg");
        assertEquals(form.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification), send(form, "d"));
    }

    @Test
    public void attachmentChoiceStartsGalleryOrCameraAndOnlyATakenPhotoIsAttached() throws Exception {
        File data = TestBackend.start();
        MessagePostageActivity form = form();
        Intent gallery = choose(form, 0);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        Intent camera = choose(form, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(Uri.fromFile(form.cameraPictureFile), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // A cancelled camera result leaves no attachment and keeps the indicator hidden.
        shadowOf(form).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(null, form.attachmentFile);
        assertEquals(View.GONE, form.attachmentIndicator.getVisibility());
        // The camera is expected to write its output file before returning OK; this write stands
        // in for that step.
        Files.write(form.cameraPictureFile.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 9});
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, form.attachmentIndicator.getVisibility());
        String text = "From the camera " + System.nanoTime();
        assertEquals(form.getString(R.string.message_postage_activity_success_notification), send(form, text));
        assertTrue(stored(data, text).contains("photo: photo-camera_picture.jpg (3 bytes"));
        // A successful send clears the attachment indicator.
        assertEquals(View.GONE, form.attachmentIndicator.getVisibility());
    }

    /** A camera photo stays attached when the screen is rotated; a gallery image with no file path attaches nothing. */
    @Test
    public void cameraPhotoSurvivesRotationAndGalleryImageWithoutPathIsNotAttached() throws Exception {
        TestBackend.start();
        SystemManager.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<MessagePostageActivity> screen = Robolectric.buildActivity(MessagePostageActivity.class,
                new Intent().putExtra("com.cyvotia.app393485.UiExtra.URL", "http://localhost/message")).setup();
        Files.write(screen.get().cameraPictureFile.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 9});
        // Request code 0 with no data is delivered for the camera result; the attachment comes
        // from the file written above.
        screen.get().onActivityResult(0, Activity.RESULT_OK, null);
        // Recreating the activity is how the test checks the attachment across a configuration
        // change such as rotation.
        MessagePostageActivity form = screen.recreate().get();
        assertTrue(form.attachmentFile.exists());

        Gallery.photo = null;
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        // Request code 1 with a Uri is delivered for the gallery result. Gallery returns a null
        // path for it.
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // The null-path gallery result leaves the camera photo as the attachment.
        assertEquals(form.cameraPictureFile, form.attachmentFile);
    }
}
