/*
 * Tests audio playback from a feed entry, the audio service's remote interface, the media progress
 * thread and the video screen. Most tests start the backend, then open a screen from the splash
 * screen or build it directly. They drive the main looper with simulated time through idle, and
 * sleep real time where a background progress thread must sample. Three fields are shared within a
 * test: players fills with every MediaPlayer Robolectric creates, events fills from the callback
 * recorder, and item holds the entry that openEntry opened. After each test the backend is
 * released and the video buffer setting is set back to 10.
 */
package com.cyvotia.app393485.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app393485.AppTestRunner;
import com.cyvotia.app393485.AppStart;
import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.TestBackend;
import com.cyvotia.app393485.activity.FeedLaunchActivity;
import com.cyvotia.app393485.activity.SplashActivity;
import com.cyvotia.app393485.activity.VideoViewActivityNew;
import com.cyvotia.app393485.feed.FeedAdapter;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.media.audio.AudioService;
import com.cyvotia.remote.RemoteAudioCallback;
import com.cyvotia.remote.RemoteAudioService;
import com.cyvotia.remote.RemoteAudioServiceStub;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The audio bar and AudioService, and the video screen. Robolectric's MediaPlayer is the device. */
@RunWith(AppTestRunner.class)
public class MediaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in creation order, so index 0 is the first player made during
     * the test, normally the service's.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Synchronized so that callback invocations from any thread can append to it without extra
     * locking.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by openEntry to the entry it clicked, so tests can read that entry's audio, video and
     * page URLs.
     */
    private Entity item;

    @Before
    public void recordPlayers() {
        // Registered before each test so that players made inside the service are captured too;
        // the tests have no other handle on them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void release() throws Exception {
        TestBackend.release();
        // Put back to 10 because videoWaitsForTheConfiguredBufferPercent raises it to 30, and the
        // other video tests expect playback to start at 20 percent.
        TestBackend.setting("video.buffer.percent", "10");
    }

    @Test
    public void audioButtonPlaysTheEntryThroughTheAudioBarAndService() throws Exception {
        // The binding is set up before the entry opens, because opening the entry starts and binds
        // the service, as the next asserts check.
        AudioService service = bindableService();
        Activity entry = openEntry("Morning briefing");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Gives the entry's audio URL a 60000 ms duration and a 5000 ms preparation delay. It must
        // be registered before the tap, when the player loads the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.getPlayableAudioUrl()), new ShadowMediaPlayer.MediaInfo(60000, 5000));
        assertEquals(View.GONE, entry.findViewById(R.id.audio_player).getVisibility());

        tap(entry, "playaudio");
        assertEquals(View.VISIBLE, entry.findViewById(R.id.audio_player).getVisibility());
        // The spinner shows while the player is still preparing. It stays visible until the 5000
        // ms delay has passed on the main looper.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.audiobar_spinner).getVisibility());
        // Advancing exactly the preparation delay lets the player finish preparing and start.
        idle(5000);
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, entry.findViewById(R.id.audiobar_spinner).getVisibility());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.audiobar_pause).getVisibility());
        // The notification is keyed by the string resource id. Its content intent should reopen
        // the feed launcher on this entry's URL.
        Notification shown = notifications().getNotification(R.string.audio_service_started);
        assertEquals("Morning briefing", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent back = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FeedLaunchActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(item.getUrl(), back.getStringExtra("entry_url"));

        // the player reports half the stream buffered, then plays on for three seconds
        service.onBufferingUpdate(player, 50);
        idle(3000);
        // The progress thread samples in real time, so the test sleeps for it to post a report and
        // then drains what it posted to the main looper.
        Thread.sleep(700);
        idle(0);
        SeekBar seekBar = (SeekBar) entry.findViewById(R.id.audiobar_progress);
        assertEquals(50, seekBar.getSecondaryProgress());
        // The bar shows position as a rounded-up percentage of the duration, for example 8000 ms
        // of 60000 gives ceil(13.33) = 14.
        assertEquals((int) Math.ceil(100f * player.getCurrentPosition() / 60000), seekBar.getProgress());

        // seeking maps the bar onto the duration, but not past the buffered part
        drag(seekBar, 30);
        // 30 percent of 60000 is 18000, which lies inside the 50 percent buffered.
        assertEquals(18000, player.getCurrentPosition());
        drag(seekBar, 80);
        // 80 percent would be 48000 ms, past the buffered half, so the position stops at 50
        // percent of 60000, which is 30000.
        assertEquals(30000, player.getCurrentPosition());

        entry.findViewById(R.id.audiobar_pause).performClick();
        idle(0);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.audiobar_play).getVisibility());
        assertEquals(View.GONE, entry.findViewById(R.id.audiobar_pause).getVisibility());
        // Pausing removes the ongoing notification; playing again brings it back.
        assertTrue(notifications().getAllNotifications().isEmpty());
        entry.findViewById(R.id.audiobar_play).performClick();
        idle(0);
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.audiobar_pause).getVisibility());
        assertNotNull(notifications().getNotification(R.string.audio_service_started));

        entry.findViewById(R.id.audiobar_close).performClick();
        // The close action is given a second of looper time before the bar is expected to be
        // hidden.
        idle(1000);
        assertEquals(View.GONE, entry.findViewById(R.id.audio_player).getVisibility());
    }

    @Test
    public void failingAudioShowsTheAudioError() throws Exception {
        bindableService();
        Activity entry = openEntry("Morning briefing");
        // ShadowMediaPlayer throws this exception when the player sets this data source, so
        // playback fails before it prepares.
        ShadowMediaPlayer.addException(DataSource.toDataSource(item.getPlayableAudioUrl()), new IOException("404 Not Found"));
        tap(entry, "playaudio");
        assertEquals(entry.getString(R.string.audio_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, entry.findViewById(R.id.audiobar_spinner).getVisibility());
    }

    @Test
    public void serviceReportsItsStateChangesToTheRegisteredCallback() throws Exception {
        String a = "http://localhost/a.mp3";
        String b = "http://localhost/b.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a), new ShadowMediaPlayer.MediaInfo(60000, 100));
        // Built directly, without an activity, and driven only through the interface decoded from
        // its binder.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        RemoteAudioService remote = RemoteAudioServiceStub.asInterface(service.onBind(null));
        remote.registerCallback(recorder(RemoteAudioCallback.class));
        remote.init("feed", a, "A", "entry");
        assertEquals(a, remote.getCurrentUrl());
        remote.prepare();
        // The 100 ms preparation delay registered above has to pass before play.
        idle(100);
        remote.play();
        assertTrue(remote.isPlaying());
        assertNotNull(notifications().getNotification(R.string.audio_service_started));

        // buffering only grows: a lower report is neither stored nor sent
        service.onBufferingUpdate(players.get(0), 40);
        service.onBufferingUpdate(players.get(0), 30);
        // 30 is below the stored 40, so it changes nothing. The value is reported as a percentage
        // here but as a fraction, 0.4, to the callback.
        assertEquals(40f, remote.getBufferedProgress(), 0f);

        remote.pause();
        assertFalse(remote.isPlaying());
        assertTrue(notifications().getAllNotifications().isEmpty());

        // a new URL is reported only once it plays
        remote.init("feed", b, "B", "entry");
        // init alone does not switch the current URL, which still reads as a until play.
        assertEquals(a, remote.getCurrentUrl());
        remote.play();
        assertEquals(b, remote.getCurrentUrl());

        remote.stop();
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertEquals(0f, remote.getBufferedProgress(), 0f);
        // The recorder logs every callback except onProgress. The dropped 30 percent report and
        // the second init add no entries.
        assertEquals(Arrays.asList("onPrepared", "onStart", "onBufferingUpdate[0.4]", "onPause", "onStart", "onStop"),
                events);

        // once stopped, play and the state poll find no player: no error, no new player
        remote.play();
        assertFalse(remote.isPlaying());
        assertEquals(6, events.size());
        // The stopped service creates no second player when asked to play.
        assertEquals(1, players.size());

        remote.unregisterCallback();
        service.onBufferingUpdate(players.get(0), 60);
        // After unregistering, a later buffering report leaves the buffered progress at 0 and adds
        // no event.
        assertEquals(0f, remote.getBufferedProgress(), 0f);
    }

    @Test
    public void progressIsReportedAsAFractionOfTheDurationWhenItChanges() throws Exception {
        String url = "http://localhost/p.mp3";
        // A preparation delay of 0 lets the synchronous prepare below return a ready player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        List<Float> reports = Collections.synchronizedList(new ArrayList<Float>());
        // The anonymous subclass only collects each reported fraction. The thread itself decides
        // when to report.
        MediaProgressThread thread = new MediaProgressThread(player) {
            @Override
            public void onProgress(float progress) {
                reports.add(progress);
            }
        };
        thread.start();
        player.start();
        // 15000 ms played of 60000 ms is 0.25, the last fraction the thread should report once it
        // has sampled.
        idle(15000);
        Thread.sleep(700);
        assertEquals(0.25f, reports.get(reports.size() - 1), 0f);

        // an unchanged position is not reported again
        reports.clear();
        Thread.sleep(700);
        // With the looper not advanced, the position stays put, so another 700 ms of sampling must
        // report nothing.
        assertTrue(reports.isEmpty());

        thread.stopMonitoring();
        // stopMonitoring should end the thread's loop, so the join returns well within a second.
        thread.join(1000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void videoButtonOpensThePlayerWithControlsThatFade() throws Exception {
        AudioService service = bindableService();
        RemoteAudioService audio = RemoteAudioServiceStub.asInterface(service.onBind(null));
        Activity entry = openEntry("Harbour festival");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Audio is started before the video opens, to check that the video screen pauses it.
        audio.init(null, "http://localhost/a.mp3", null, null);
        audio.prepare();
        idle(0);
        audio.play();
        assertTrue(audio.isPlaying());

        tap(entry, "playvideo");
        Activity video = AppStart.next(entry, 5000);
        assertTrue(video instanceof VideoViewActivityNew);
        assertFalse("audio playing in the background pauses", audio.isPlaying());
        VideoView view = (VideoView) video.findViewById(R.id.video_surface);
        assertEquals(item.getPlayableVideoUrl(), shadowOf(view).getVideoURIString());

        // the device prepares the video, then buffers it; playback waits for 10 percent
        shadowOf(view).setDuration(60000);
        MediaPlayer player = new MediaPlayer();
        // The prepared listener is called with a player built here, since the test runs the
        // device's callbacks by hand.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        buffered(view, player, 0);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog shows buffering as a share of the 10 percent threshold, so 0 buffered reads
        // as 0%.
        assertEquals("Buffering... 0%", shadowOf(loading).getMessage().toString());
        assertFalse(view.isPlaying());
        buffered(view, player, 20);
        // 20 percent is at least the 10 percent threshold, so playback starts and the dialog is
        // dismissed.
        assertTrue(view.isPlaying());
        assertFalse(loading.isShowing());

        View play = video.findViewById(R.id.btn_video_play);
        play.performClick();
        assertFalse(view.isPlaying());
        play.performClick();
        assertTrue(view.isPlaying());
        drag((SeekBar) video.findViewById(R.id.video_progress), 25);
        // 25 percent of the 60000 ms set as the duration is 15000.
        assertEquals(15000, view.getCurrentPosition());

        // The controls fade on a real-time timer of about five seconds, so the test sleeps past it
        // and then runs what it posted.
        Thread.sleep(5300);
        idle(1000);
        assertEquals(View.INVISIBLE, video.findViewById(R.id.video_controls).getVisibility());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.video_navigation).getVisibility());
        play.performClick();
        assertTrue("taps on hidden controls are ignored", view.isPlaying());
        // Touching the video surface brings the controls back.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1000);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_controls).getVisibility());

        // A playback error from the device shows the video error dialog.
        shadowOf(view).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(video.getString(R.string.video_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        video.findViewById(R.id.btn_video_back).performClick();
        assertTrue(video.isFinishing());
    }

    /** With video.buffer.percent 30, 20 percent buffered shows as two thirds and does not start playback. */
    @Test
    public void videoWaitsForTheConfiguredBufferPercent() throws Exception {
        // Must be set before the screen is built so that it reads the new threshold.
        TestBackend.setting("video.buffer.percent", "30");
        VideoView view = (VideoView) videoScreen().findViewById(R.id.video_surface);
        shadowOf(view).setDuration(60000);
        MediaPlayer player = new MediaPlayer();
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        buffered(view, player, 20);
        // 20 of the 30 percent needed is 0.667, shown rounded as 67%.
        assertEquals("Buffering... 67%", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(view.isPlaying());
        // 40 percent reaches the 30 percent threshold, so playback starts.
        buffered(view, player, 40);
        assertTrue(view.isPlaying());
    }

    /** Prepared again (as after a pause and resume), the screen stops the progress thread of the first prepare. */
    @Test
    public void preparingAgainStopsTheEarlierProgressThread() throws Exception {
        VideoViewActivityNew video = videoScreen();
        MediaPlayer.OnPreparedListener prepared = shadowOf((VideoView) video.findViewById(R.id.video_surface)).getOnPreparedListener();
        // The screen's progress thread is read by reflection, since no other handle exposes it.
        Field field = VideoViewActivityNew.class.getDeclaredField("progressThread");
        field.setAccessible(true);
        prepared.onPrepared(new MediaPlayer());
        Thread first = (Thread) field.get(video);
        prepared.onPrepared(new MediaPlayer());
        // If the second prepare did not stop the first thread, the join would time out and the
        // thread would still be alive.
        first.join(2000);
        assertFalse(first.isAlive());
    }

    private VideoViewActivityNew videoScreen() throws Exception {
        TestBackend.start();
        bindableService();
        // The screen is built directly rather than through the splash screen, so the SystemManager
        // is initialised here.
        SystemManager.getInstance().init(app);
        return Robolectric.buildActivity(VideoViewActivityNew.class,
                new Intent(app, VideoViewActivityNew.class).putExtra("url", "http://localhost/v.mp4")).setup().get();
    }

    /** Stands in for the OS: bindService hands over the service's binder; records the players made. */
    private AudioService bindableService() {
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
        return service;
    }

    /** Opens the feed entry with the title from the main screen's list. */
    private Activity openEntry(String title) throws Exception {
        TestBackend.start();
        // Waits up to 15 s for the main screen and its feed list, because the feed loads from the
        // backend.
        Activity main = AppStart.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        AdapterView<?> list = AppStart.waitFor(main, R.id.feedview, 15000);
        List<?> entries = ((FeedAdapter) list.getAdapter()).getEntries();
        for (int i = 0; i < entries.size(); i++) {
            // Matches by prefix, and the first matching entry wins.
            if (((Entity) entries.get(i)).getTitle().startsWith(title)) {
                item = (Entity) entries.get(i);
                list.performItemClick(null, i, i);
                Activity entry = AppStart.next(main, 5000);
                idle(0);
                return entry;
            }
        }
        // No entry matched, so the test fails with the title it looked for.
        throw new AssertionError(title);
    }

    /** Taps the entry page's link of the scheme, as the WebView hands it to its client. */
    private static void tap(Activity entry, String scheme) {
        WebView web = (WebView) entry.findViewById(R.id.feed_entry_webview);
        // Finds the first single-quoted href of the given scheme in the HTML last loaded into the
        // WebView.
        Matcher link = Pattern.compile("href='(" + scheme + "://[^']*)'").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        idle(0);
    }

    private static void drag(SeekBar seekBar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        // The screen acts on the new position when tracking stops; setProgress alone would not
        // seek.
        listener.onStopTrackingTouch(seekBar);
        idle(0);
    }

    /** The device's buffering report: ShadowVideoView keeps no player, so the test sets VideoView's own. */
    private static void buffered(VideoView view, MediaPlayer player, int percent) throws Exception {
        Field field = VideoView.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        field.set(view, player);
        field = VideoView.class.getDeclaredField("mCurrentBufferPercentage");
        field.setAccessible(true);
        field.set(view, percent);
        // The screen polls the buffer percentage on a background thread, so the test gives it real
        // time to see the new value, then drains the looper.
        Thread.sleep(700);
        idle(0);
    }

    private static void idle(long ms) {
        // Advances Robolectric's main-looper clock and runs everything due within that time. 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private <T> T recorder(Class<T> type) {
        // The returned object implements the callback interface through a dynamic proxy. Every
        // call is logged as the method name plus its arguments, except onProgress, which fires too
        // often to compare.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (!method.getName().equals("onProgress")) {
                events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            }
            return null;
        }));
    }
}
