/*
 * Full-screen landscape video player for the URL passed in the extras, with play and back buttons,
 * a seek bar and controls that fade away. onCreate attaches listener classes to the VideoView,
 * seek bar, buttons and loading dialog; these share state through package-visible fields such as
 * prepared, controlsVisible and playButton. A daemon Timer runs a VideoPollTask after 5000 ms;
 * scheduleHide restarts that countdown, and showControls and hideControls fade both control panels
 * only when their visibility changes. onDestroy stops the progress thread, playback and the audio
 * service binding.
 */
package com.cyvotia.app393485.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.media.audio.AudioController;
import com.cyvotia.app393485.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {
    VideoView videoView;
    VideoProgressThread progressThread;
    private VideoPollTask hideTask;
    AudioController audioPlayer;
    /**
     * The "#0" pattern formats without decimals; for example 42.7 becomes "43".
     */
    final NumberFormat bufferFormat=new DecimalFormat("#0");

    /**
     * Starts true because the controls are visible when the layout is first shown.
     */
    boolean controlsVisible=true;
    /**
     * A daemon timer, so its thread does not block the process from exiting.
     */
    private final Timer hideTimer=new Timer(true);
    private final int hideDelayMs=5000;
    boolean prepared=false;
    float bufferPercent=0;
    ImageButton playButton=null;

    /**
     * Marks the video as prepared.
     */
    static boolean markPrepared(VideoViewActivityNew activity) {
        activity.prepared=true;
        return true;
    }

    /**
     * Fades out the playback controls if they are showing.
     */
    static void hideControls(VideoViewActivityNew activity) {
        // The flag check keeps repeated calls from restarting the fade-out animation.
        if(activity.controlsVisible) {
            View controls=activity.findViewById(R.id.video_controls);
            View nav=activity.findViewById(R.id.video_navigation);

            activity.fadeOutView(controls);
            activity.fadeOutView(nav);
            activity.controlsVisible=false;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The hardware volume keys adjust media volume while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.videoview);

        audioPlayer=new AudioController();
        audioPlayer.start(this, null, null, null, null, new AudioListener(this));

        // remember the buffered length
        bufferPercent=SystemManager.getInstance().getFileManager().getSettings().getFloat("video.buffer.percent");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        final SeekBar seekBar=(SeekBar) findViewById(R.id.video_progress);

        // hookup the buttons for the video
        playButton=(ImageButton) findViewById(R.id.btn_video_play);
        final Button backButton=(Button) findViewById(R.id.btn_video_back);

        final Uri uri=Uri.parse(getIntent().getExtras().getString("url"));

        // Indeterminate and cancelable, so the user can back out while the video is still loading.
        final ProgressDialog progressDialog=ProgressDialog.show(this, "", "Loading...", true, true);
        progressDialog.setOnCancelListener(new VideoCancelListener(this));

        videoView=(VideoView) findViewById(R.id.video_surface);
        videoView.setKeepScreenOn(true);
        // All listeners are attached before setVideoURI starts loading, so preparation and error
        // callbacks are already in place.
        videoView.setOnErrorListener(new VideoErrorListener(this, progressDialog));
        playButton.setOnClickListener(new PlayPauseClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this, seekBar, progressDialog));

        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this));
        videoView.setVideoURI(uri);

        seekBar.setOnSeekBarChangeListener(new VideoSeekListener(this));
    }

    @Override
    protected void onDestroy() {
        if(progressThread!=null) {
            progressThread.stopMonitoring();
        }
        // stopPlayback releases the player, and prepared is cleared afterwards.
        if(videoView!=null) {
            videoView.stopPlayback();
        }
        if(audioPlayer!=null) {
            audioPlayer.unbindAudioService();
        }

        prepared=false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(videoView!=null) {
            // The play icon is restored so the button matches the paused state; playButton is set
            // in onCreate before videoView.
            videoView.pause();
            playButton.setImageResource(R.drawable.play_icon);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On each return to the screen the controls reappear and the hide countdown starts again.
        showControls();
        scheduleHide();
        super.onResume();
    }

    final void cancelHideTask() {
        if(hideTask!=null) {
            hideTask.cancel();
        }
    }

    final void scheduleHide() {
        // The previous task is cancelled first, so only the latest call's 5000 ms countdown can
        // hide the controls.
        cancelHideTask();
        // A new task is created each time because a cancelled TimerTask cannot be scheduled again.
        hideTask=new VideoPollTask(this);
        hideTimer.schedule(hideTask, hideDelayMs);
    }

    final void showControls() {
        if(!controlsVisible) {
            View controls=findViewById(R.id.video_controls);
            View nav=findViewById(R.id.video_navigation);

            // apply the fade-in
            fadeInView(controls);
            fadeInView(nav);
            controlsVisible=true;
        }
    }

    private final void fadeInView(View view) {
        // apply the fade-in
        view.getParent().bringChildToFront(view);
        Animation anim=AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        anim.reset();
        anim.setAnimationListener(new VisibilityAnimationListener(this, view));
        // setFillAfter keeps the animation's final opacity once it ends.
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    final void fadeOutView(View view) {
        Animation anim=AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        anim.reset();
        anim.setAnimationListener(new FadeOutListener(this, view));
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }
}
