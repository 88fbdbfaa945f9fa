/*
 * Shows a single feed entry. onCreate looks the entry up from the "url" (feed) and "entry_url"
 * extras. YouTube links and entries with only a location go to other activities. Any other entry
 * becomes an HTML page built from CSS, the section header, the entry header, linkified content and
 * the section footer, and that page is loaded into a WebView. The page's links go to a
 * LinkWebViewClient built with four callbacks: audio, video, map and plain link. An entry with
 * audio gets an AudioController wired to the audio bar; its playback events reach the seek bar
 * through handleMessage, and the listeners share the audioBarShown and seeking flags.
 */
package com.cyvotia.app393485.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.ads.AdLoadListener;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.feed.FeedConstants;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.media.audio.AudioController;
import com.cyvotia.app393485.media.audio.AudioListener;
import com.cyvotia.app393485.navigation.NavigationSection;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.social.SocializeHelper;
import com.cyvotia.app393485.a.DateFormats;
import com.cyvotia.app393485.a.Dialogs;
import com.cyvotia.app393485.a.Streams;
import com.cyvotia.app393485.a.Strings;
import com.cyvotia.app393485.web.IntentUtil;
import com.cyvotia.app393485.web.LinkWebViewClient;
import com.cyvotia.app393485.web.UrlCallback;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {

    /**
     * These what codes mark the messages AudioPlayerCallback sends to this activity's handler;
     * handleMessage puts PROGRESS_UPDATE values into the seek bar's progress and PROGRESS_BUFFER
     * values into its secondary progress.
     */
    static final int PROGRESS_UPDATE = 10001;
    static final int PROGRESS_BUFFER = 10002;

    private final FeedConstants feedConstants = new FeedConstants();
    private IntentUtil linkHandler;
    /**
     * The entry being shown stays null when the lookup fails; onCreateOptionsMenu checks for that.
     */
    Entity entry;

    /**
     * Created only for entries with a playable audio URL, so it may be null; onDestroy releases it
     * and sets it back to null.
     */
    AudioController audioPlayer;

    /** Displays the rendered entry. */
    private WebView webView;

    /**
     * Created only when ads are enabled, and placed in the layout only after it loads, via
     * AdViewReadyListener.
     */
    View adView;

    private String entryUrl;

    /**
     * True while the audio bar is on screen. The click and seek listeners ignore input unless it
     * is set, and the show and hide paths check it so they don't run twice.
     */
    boolean audioBarShown = false;

    /**
     * Set by SeekBarListener during a drag; while it is true, AudioPlayerCallback sends no
     * progress updates.
     */
    boolean seeking = false;

    /**
     * Stays null unless setupAudioPlayer ran, which is why handleMessage checks it before use.
     */
    SeekBar seekBar = null;

    private String feedUrl;

    @Override
    public void onBackPressed() {
        // A blank "section" extra makes back return to MainActivity; otherwise the default back
        // behaviour applies.
        String section = this.getIntent().getExtras().getString("section");
        if (Strings.isBlank(section)) {
            this.returnToMain();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Starts MainActivity without animation and finishes this screen; it is used for back without
     * a section and whenever the entry cannot be shown.
     */
    private final void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(intent);
        this.finish();
    }

    /**
     * The flag is cleared and progress tracking stopped as soon as the slide-up starts, not when
     * it ends, so the buttons already ignore clicks during the animation;
     * AudioBarAnimationListener gets the layout for the animation's events.
     */
    final void hideAudioBar() {
        if (this.audioBarShown) {
            final View audioLayout = this.findViewById(R.id.audio_player);
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            slideUp.setAnimationListener(new AudioBarAnimationListener(this, audioLayout));
            slideUp.setFillAfter(true);
            audioLayout.startAnimation(slideUp);
            this.audioBarShown = false;
            this.audioPlayer.stopProgressTracking();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // close this screen once the external viewer returns
        if (requestCode == 9000) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Declared outside the try so the finally block below can close the CSS asset stream.
        InputStream in = null;
        super.onCreate(bundle);
        try {
            this.feedUrl = this.getIntent().getExtras().getString("url");
            this.entryUrl = this.getIntent().getExtras().getString("entry_url");
            // SystemManager and its storage manager are initialised before any repository, config
            // or ad lookup below uses them.
            SystemManager.getInstance().init(this);
            SystemManager.getInstance().getStorageManager().init(this);
            new SocializeHelper();
            setContentView(SocializeHelper.createActionBar(this, R.layout.feed_web_view, entryUrl));
            webView = (WebView) findViewById(R.id.feed_entry_webview);
            linkHandler = new IntentUtil();

            WebSettings webSettings = this.webView.getSettings();
            // JavaScript and geolocation are on for the whole loaded page, including any section
            // header or footer HTML added below.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);

            ServiceModule.getLogger().debug("Loading entry for URL " + entryUrl);

            // Without a feed URL there is nothing to look up, so the activity returns to main.
            if (this.feedUrl != null) {

                Feed selectedFeed = SystemManager.getInstance().getResourceManager().getFeedRepository()
                        .getFeed(feedUrl);

                // The entry is looked up by the feed's own URL plus entry_url, and a null result
                // returns to main. If getFeed returns null, the getUrl call throws, and the outer
                // catch reports it and returns to main.
                entry = SystemManager.getInstance().getResourceManager().getFeedRepository()
                        .getEntry(selectedFeed.getUrl(), entryUrl);
                if (entry != null) {
                    Entity entity = entry;
                    boolean shouldRenderEntry = true;
                    if (!Strings.isBlankOrNull(entity.getLink())) {
                        if (entity.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {
                            shouldRenderEntry = false;
                            Intent youTubeIntent = IntentUtil.resolveViewIntent(this, entity.getLink());
                            if (youTubeIntent != null) {
                                startActivityForResult(youTubeIntent, 9000);
                            }
                        }
                    }

                    // An entry with a latitude but no content opens MapViewActivity under request
                    // code 9000. An entry that has both keeps its page and gets a map button
                    // instead.
                    if (shouldRenderEntry && !Strings.isBlankOrNull(entity.getGeoPointLat())
                            && Strings.isBlankOrNull(entity.getContent())) {
                        shouldRenderEntry = false;
                        Intent intent = new Intent(this, MapViewActivity.class);
                        intent.putExtra("lat", entity.getGeoPointLat());
                        intent.putExtra("long", entity.getGeoPointLong());
                        intent.putExtra("caption", entity.getTitle());
                        startActivityForResult(intent, 9000);
                    }

                    if (shouldRenderEntry) {
                        // The audio player and seek bar are set up before the page is built, so
                        // they exist when the page's audio link is tapped.
                        if (!Strings.isBlankOrNull(entry.getPlayableAudioUrl())) {
                            this.setupAudioPlayer(this.entryUrl);
                        }

                        StringBuilder htmlBuilder = new StringBuilder();
                        // create the header
                        htmlBuilder.append("<style>");
                        // All three header styles use the theme's text colour; their ids match the
                        // paragraphs appended below.
                        htmlBuilder.append("#cyvotia-header-title {font-size:16pt;color:")
                                .append(SystemManager.getInstance().getFileManager().getConfig().getTheme().getTextColor())
                                .append("}");
                        htmlBuilder.append("#cyvotia-header-author {font-size:12pt;color:")
                                .append(SystemManager.getInstance().getFileManager().getConfig().getTheme().getTextColor())
                                .append("}");
                        htmlBuilder.append("#cyvotia-header-date {font-size:10pt;color:")
                                .append(SystemManager.getInstance().getFileManager().getConfig().getTheme().getTextColor())
                                .append("}");
                        htmlBuilder.append("</style>");
                        // Each header part is added only when it is present; an entry with no
                        // author gets no author paragraph.
                        if (!Strings.isBlankOrNull(entity.getTitle())) {
                            htmlBuilder.append("<p id='cyvotia-header-title'>").append(entity.getTitle()).append("</p>");
                        }
                        if (!Strings.isBlankOrNull(entity.getAuthorName())) {
                            htmlBuilder.append("<p id='cyvotia-header-author'>").append(entity.getAuthorName()).append("</p>");
                        }
                        if (entity.getPubdate() != null) {
                            htmlBuilder.append("<p id='cyvotia-header-date'>").append(DateFormats.DATE_TIME_FORMAT.format(entity.getPubdate()))
                                    .append("</p>");
                        }
                        if (!Strings.isBlankOrNull(entity.getPlayableAudioUrl())) {
                            // The link hosts are placeholders: the audio and video listeners act
                            // on the current entry and never read the tapped URL.
                            htmlBuilder
                                    .append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>")
                                    .append(this.getString(R.string.button_audio)).append("</span></a>");
                        }
                        if (!Strings.isBlankOrNull(entity.getPlayableVideoUrl())) {
                            htmlBuilder
                                    .append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>")
                                    .append(this.getString(R.string.button_video)).append("</span></a>");
                        }
                        if (!Strings.isBlankOrNull(entity.getGeoPointLat())) {
                            htmlBuilder.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>")
                                    .append(this.getString(R.string.button_map)).append("</span></a>");
                        }

                        // Newlines become spaces before parsing, and null content gives an empty
                        // body.
                        CharSequence content = entity.getContent() == null ? "" : entity.getContent().replaceAll("\n", " ");

                        Spanned markup = Html.fromHtml(content.toString());

                        // Turn spanned markup into HTML again after linkifying it, keeping its markup
                        SpannableString markableContent = new SpannableString(markup);
                        // Linkify adds spans for web and email addresses. Only when it found any
                        // is the spanned text turned back into HTML; otherwise the original
                        // content string is used, and it does not pass through the fromHtml/toHtml
                        // round trip.
                        boolean linkedFound = Linkify.addLinks(markableContent, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                        String formattedContent = null;
                        if (linkedFound) {
                            formattedContent = Html.toHtml(markableContent);
                        } else {
                            formattedContent = content.toString();
                        }

                        htmlBuilder.append(formattedContent);

                        String formattedHTML = htmlBuilder.toString();
                        StringBuilder pageHtml = new StringBuilder();
                        try {
                            in = this.getAssets().open("main.css");
                            String css = Streams.readToString(in, "UTF-8");
                            pageHtml.append("<style>");
                            pageHtml.append(css);
                            pageHtml.append("</style>");
                            UrlCallback audioStateListener = new AudioStateListener(this);
                            UrlCallback videoLaunchListener = new VideoLaunchListener(this, this, entity);
                            UrlCallback mapIntentListener = new MapIntentListener(this, this, entity);
                            UrlCallback linkClickListener = new LinkClickListener(this);
                            // The four callbacks are passed in the order audio, video, map, then
                            // plain link.
                            LinkWebViewClient webViewClient = new LinkWebViewClient(audioStateListener,
                                    videoLaunchListener, mapIntentListener, linkClickListener);

                            this.webView.setWebViewClient(webViewClient);
                        } catch (IOException e) {
                            ErrorReporter.report(e);
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    ErrorReporter.report(e);
                                }
                            }
                        }

                        // The section config is keyed by the feed URL. Its header HTML goes before
                        // the entry and its footer after it, each only when it is not blank.
                        NavigationSection navSec = (NavigationSection) SystemManager.getInstance().getFileManager()
                                .getConfig().getModules().get(feedUrl);
                        if (navSec != null) {
                            if (!Strings.isBlank(navSec.getHeaderHtml())) {
                                pageHtml.append(navSec.getHeaderHtml());
                            }
                        }

                        pageHtml.append(formattedHTML);
                        if (navSec != null && !Strings.isBlank(navSec.getFooterHtml())) {
                            pageHtml.append(navSec.getFooterHtml());
                        }

                        // The ad is requested only when ads are enabled; AdViewReadyListener puts
                        // it into adMarker once it has loaded.
                        LinearLayout adMarker = (LinearLayout) this.findViewById(R.id.web_ad_marker);
                        if (SystemManager.getInstance().getAdManager().adsEnabled()) {
                            this.adView = SystemManager.getInstance().getAdManager().createAdView(this, adMarker);
                            AdLoadListener adLoadListener = new AdViewReadyListener(this, adMarker);
                            SystemManager.getInstance().getAdManager().loadAd(adView, adLoadListener);
                        }
                        // The feed's base URL is used to resolve relative links and images in the
                        // entry content.
                        this.webView.loadDataWithBaseURL(selectedFeed.getBaseUrl(), pageHtml.toString(), "text/html", "utf-8", null);
                    }

                } else {
                    returnToMain();
                }

            } else {
                returnToMain();
            }

        } catch (Exception e) {
            // Any exception while building the screen is reported and sends the user back to main.
            ErrorReporter.report(e);
            this.returnToMain();
        }
    }

    @Override
    protected void onDestroy() {

        // This runs before the player is released, because hideAudioBar calls stopProgressTracking
        // on audioPlayer while the bar is shown.
        this.hideAudioBar();
        if (this.audioPlayer != null) {
            this.audioPlayer.release();
            this.audioPlayer = null;
        }

        // The WebView is detached from its parent, destroyed and its field cleared.
        if (this.webView != null) {
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }

        if (this.adView != null) {
            // An ad that never loaded was never added to the marker
            if (this.adView.getParent() != null) {
                ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            }
            // A plain View has no destroy method, so it is called only when the ad view is a
            // WebView.
            if (this.adView instanceof WebView) {
                ((WebView) this.adView).destroy();
            }
            this.adView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.entry_context_menu, menu);
        // The first two items of entry_context_menu are disabled when there is no entry or the
        // entry has no link.
        if (entry == null || Strings.isBlankOrNull(entry.getLink())) {
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.mnu_share: {
                // The share text comes from the share_content string, with the entry title, the
                // entry URL and the configured host, and the title is also the subject.
                String appAddress = SystemManager.getInstance().getFileManager().getConfig().getHost();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TITLE, this.getString(R.string.share_title));
                shareIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                this.getString(R.string.share_content, this.entry.getTitle(),
                                        this.entry.getUrl(), appAddress));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.entry.getTitle());
                startActivity(Intent.createChooser(shareIntent, "Share"));
                return true;
            }
            case R.id.mnu_link: {
                // If the entry URL cannot be opened, an error dialog shows the URL and the switch
                // breaks out, so the method returns false.
                if (!IntentUtil.openUrl(this, this.entry.getUrl())) {
                    Dialogs.showErrorDialog(this, this.getString(R.string.url_link_error_message) + ": " + this.entry.getUrl());
                    break;
                }
                return true;
            }

        }
        return false;
    }

    /**
     * Builds the controller and wires the audio bar's views, with the bar starting in its loading
     * state: spinner visible, play and pause hidden. Any exception is reported, and the method
     * then returns false.
     */
    private final boolean setupAudioPlayer(String entryUrl) {
        try {
            this.audioPlayer = new AudioController();
            final View audioLayout = this.findViewById(R.id.audio_player);
            final ImageView playImageButton = (ImageView) audioLayout
                    .findViewById(R.id.audiobar_play);
            final ImageView pauseImageButton = (ImageView) audioLayout
                    .findViewById(R.id.audiobar_pause);
            final ImageView closeImageButton = (ImageView) audioLayout
                    .findViewById(R.id.audiobar_close);
            final ProgressBar audioProgress = (ProgressBar) audioLayout
                    .findViewById(R.id.audiobar_spinner);
            this.seekBar = (SeekBar) audioLayout.findViewById(R.id.audiobar_progress);
            audioProgress.setVisibility(View.VISIBLE);
            playImageButton.setVisibility(View.GONE);
            pauseImageButton.setVisibility(View.GONE);

            AudioListener audioListener = new AudioPlayerCallback(this, audioProgress, playImageButton, pauseImageButton);

            // The controller gets the feed URL, the entry title, the entry URL and the playable
            // audio URL, and it reports its events to the AudioPlayerCallback built above.
            this.audioPlayer.start(this, this.feedUrl, this.entry.getTitle(), entryUrl,
                    this.entry.getPlayableAudioUrl(), audioListener);

            this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

            View.OnClickListener playClickListener = new PlayClickListener(this);

            View.OnClickListener pauseClickListener = new PauseClickListener(this);

            View.OnClickListener closeClickListener = new CloseClickListener(this);

            playImageButton.setOnClickListener(playClickListener);
            pauseImageButton.setOnClickListener(pauseClickListener);
            closeImageButton.setOnClickListener(closeClickListener);
            return true;
        } catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    @Override
    protected final void handleMessage(Message message) {
        // Each message carries, as its "progress" int, a value already scaled to the seek bar's
        // max; messages with any other what code are ignored.
        switch (message.what) {
            case PROGRESS_UPDATE:
                if (this.seekBar != null) {
                    int progress = message.getData().getInt("progress");
                    this.seekBar.setProgress(progress);
                }
                break;
            case PROGRESS_BUFFER: {
                ServiceModule.getLogger().debug("Buffer update " + message.getData().getInt("progress"));
                if (this.seekBar != null) {
                    int progress = message.getData().getInt("progress");
                    this.seekBar.setSecondaryProgress(progress);
                }
            }
        }
    }

}
