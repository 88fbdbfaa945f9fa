/*
 * Tests the feed screens and the machinery under them with Robolectric: MainActivity's drawer,
 * feed rows and album grid, refresh and offline handling against a small local HttpServer, the
 * image cache's save and restore, the file cache store, the load queue's worker thread, Md5 across
 * threads, the fallback downloader, feed syncing and purging, the RSS parser, page history and the
 * SQL statement runner. freshDatabase gives each test its own database and remembers max.entries
 * so release can restore it. await and idle drive the main looper while polling, and row, text,
 * shows and loaded read row views built straight from the adapters.
 */
package com.cyvotia.app393485.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app393485.AppTestRunner;
import com.cyvotia.app393485.AppStart;
import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.TestBackend;
import com.cyvotia.app393485.activity.AlbumImageActivity;
import com.cyvotia.app393485.activity.MainActivity;
import com.cyvotia.app393485.activity.SplashActivity;
import com.cyvotia.app393485.a.Md5;
import com.cyvotia.app393485.cache.Cache;
import com.cyvotia.app393485.cache.CacheItem;
import com.cyvotia.app393485.cache.load.LoadQueue;
import com.cyvotia.app393485.cache.load.LoadRequest;
import com.cyvotia.app393485.cache.remote.RemoteCachePersistable;
import com.cyvotia.app393485.cache.store.FileCacheStore;
import com.cyvotia.app393485.cache.store.MapPersistable;
import com.cyvotia.app393485.db.DatabaseHelperHolder;
import com.cyvotia.app393485.db.FeedSyncer;
import com.cyvotia.app393485.db.SyncResult;
import com.cyvotia.app393485.f.AbstractDownloader;
import com.cyvotia.app393485.f.DownloadResult;
import com.cyvotia.app393485.f.FallbackDownloader;
import com.cyvotia.app393485.f.HttpDownloader;
import com.cyvotia.app393485.feed.components.Entity;
import com.cyvotia.app393485.feed.components.Feed;
import com.cyvotia.app393485.feed.parser.FeedParser;
import com.cyvotia.app393485.image.cache.ImageCache;
import com.cyvotia.app393485.image.cache.ImageCacheRef;
import com.cyvotia.app393485.m.HistoryEntry;
import com.cyvotia.app393485.m.PageHistory;
import com.cyvotia.app393485.module.ImageModule;
import com.cyvotia.app393485.p.AppConfig;
import com.cyvotia.app393485.p.ConfigData;
import com.cyvotia.app393485.p.SectionEntry;
import com.cyvotia.app393485.q.MessageCallback;
import com.cyvotia.app393485.q.ValueCallback;
import com.cyvotia.app393485.r.c.ContextTaskCallback;
import com.cyvotia.app393485.script.SqliteStatementRunner;
import com.cyvotia.app393485.script.StatementConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class FeedTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The max.entries value app.conf held before the test; release writes it back because one test
     * changes it, and a null here removes the key again.
     */
    private String maxEntries;

    @Before
    public void freshDatabase() throws Exception {
        // The helper outlives SystemManager's release; each test opens its own database.
        DatabaseHelperHolder.getInstance().release();
        // Loads app.conf first so max.entries can be read; TestBackend.setting later edits the
        // same loaded Properties.
        AppConfig.getInstance().load(app);
        maxEntries = AppConfig.getInstance().getString("max.entries");
    }

    @After
    public void release() throws Exception {
        // Restores max.entries; when app.conf had no such key, maxEntries is null and setting
        // removes it.
        TestBackend.setting("max.entries", maxEntries);
        // Several tests init the storage manager directly, so it is released here before the rest
        // of the modules.
        sm().getStorageManager().release(app);
        TestBackend.release();
    }

    @Test
    public void drawerListsSectionsWithIconsAndBackReturnsToFirst() throws Exception {
        // start runs the splash into MainActivity and waits for the first feed's rows.
        MainActivity main = start();
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count(main, R.id.section_list); i++) {
            // Each section row must show its name and a visible icon holding a bitmap; row builds
            // a fresh row view from the adapter.
            names.add(text(row(main, R.id.section_list, i), R.id.sectionName));
            assertTrue(shows(row(main, R.id.section_list, i), R.id.sectionIcon));
        }
        assertEquals(Arrays.asList("News", "Photos", "Write to us", "About"), names);
        // A tap on the handle opens the drawer.
        Rect handle = new Rect();
        // The handle's centre comes from its on-screen rectangle, so the touches land on it
        // whatever the layout.
        main.findViewById(R.id.slider_text).getGlobalVisibleRect(handle);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at the same point form a tap, sent through the decor view as real
            // touches would be.
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, handle.centerX(), handle.centerY(), 0));
        }
        // The drawer opens over time, so the looper runs on for 2 s before isOpened is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(((SlidingDrawer) main.findViewById(R.id.slider)).isOpened());
        // A touch on the refresh icon in the drawer handle reloads the section.
        Rect icon = new Rect();
        main.findViewById(R.id.slider_refresh).getGlobalVisibleRect(icon);
        // Only ACTION_DOWN is sent: the refresh must start on touch down, and the progress
        // indicator must show at once.
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.slider_progress).getVisibility());

        // Row 1 is Photos, which flips the content to the album grid of three images.
        shadowOf(sections).performItemClick(1);
        await(() -> shown(main) == R.id.albumview && count(main, R.id.albumview) == 3);
        // Back from a later section returns to the first one: the feed list is shown and the
        // drawer label reads News.
        main.onBackPressed();
        await(() -> shown(main) == R.id.feedview && "News".equals(text(main.getWindow().getDecorView(), R.id.slider_text)));
    }

    @Test
    public void rssRowsShowTextMediaIconsAndThumbnails() throws Exception {
        MainActivity main = start();
        View first = row(main, R.id.feedview, 0);
        assertEquals("Morning briefing", text(first, R.id.entryTitle));
        assertTrue(text(first, R.id.entryDescription).startsWith("The morning briefing: weather"));
        assertEquals("Ana Rivera", text(first, R.id.authorName));
        assertTrue(text(first, R.id.pubDate).contains("Jun 2024"));
        // audio, video, geo, none
        int[] icons = {R.id.entryAudioIcon, R.id.entryMovieIcon, R.id.entryGeoIcon, 0};
        for (int i = 0; i < icons.length; i++) {
            for (int icon : new int[] {R.id.entryAudioIcon, R.id.entryMovieIcon, R.id.entryGeoIcon}) {
                // Each row must show its own icon and neither of the other two.
                assertEquals(icon == icons[i], shows(row(main, R.id.feedview, i), icon));
            }
        }
        // Thumbnails arrive from the image cache; the fourth entry has none.
        await(() -> shows(row(main, R.id.feedview, 0), R.id.entryIcon) && shows(row(main, R.id.feedview, 4), R.id.entryIcon));
        // Row 3 is checked only after rows 0 and 4 have loaded, so its missing thumbnail is not
        // merely a late one.
        assertTrue(!shows(row(main, R.id.feedview, 3), R.id.entryIcon));
    }

    @Test
    public void refreshShowsAddedItemButNothingOfflineAndMissingFeedShowsError() throws Exception {
        // The served feed is a temp file the test rewrites between refreshes, so each request sees
        // its current contents.
        File file = File.createTempFile("feed", ".xml");
        Files.write(file.toPath(), rss(1));
        // Port 0 lets the system pick a free port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The length is read per request, so the header matches what the file holds at that
            // moment.
            exchange.sendResponseHeaders(200, file.length());
            Files.copy(file.toPath(), exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        try {
            // Adds two rss sections, one on this server and one back-end path that does not exist;
            // the test then uses them as section rows 4 and 5, after the four configured sections.
            MainActivity main = start("http://localhost:" + server.getAddress().getPort() + "/own.xml", "/feeds/missing.xml");
            View screen = main.getWindow().getDecorView();
            ListView sections = (ListView) main.findViewById(R.id.section_list);
            // Row 4 is the section on this server, named own.xml.
            shadowOf(sections).performItemClick(4);
            // titles sorts the row titles, so the check does not depend on the list's order.
            await(() -> titles(main).equals(Arrays.asList("Item 1")));
            Files.write(file.toPath(), rss(2));
            main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
            await(() -> titles(main).equals(Arrays.asList("Item 1", "Item 2")));

            ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // With no active network the app must treat the device as offline; the old NetworkInfo
            // is kept to restore it later.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            // Nothing reloads: the third item stays away.
            Files.write(file.toPath(), rss(3));
            main.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
            // A refresh while offline shows an alert instead of loading.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // Runs the looper one second more, so a reload, had one started, would have brought in
            // the third item.
            idle(1000);
            assertEquals(2, count(main, R.id.feedview));
            // Opening the missing-feed section offline shows the error view with the same offline
            // message.
            shadowOf(sections).performItemClick(5);
            await(() -> shown(main) == R.id.errorview);
            assertEquals("No Internet Connection", text(screen, R.id.error_text));

            shadowOf(connectivity).setActiveNetworkInfo(network);
            // Back online, the missing feed fails at the server and the error view shows the app's
            // net_error string instead.
            shadowOf(sections).performItemClick(5);
            await(() -> main.getString(R.string.net_error).equals(text(screen, R.id.error_text)));
            assertEquals(R.id.errorview, shown(main));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server's port bound.
            server.stop(0);
        }
    }

    @Test
    public void albumGridOpensTappedImageWithCaption() throws Exception {
        MainActivity main = start();
        shadowOf((ListView) main.findViewById(R.id.section_list)).performItemClick(1);
        // Polls until the grid has three cells and the first and last both hold bitmaps.
        await(() -> count(main, R.id.albumview) == 3 && loaded(row(main, R.id.albumview, 0)) && loaded(row(main, R.id.albumview, 2)));

        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.albumview);
        // Unlike the list clicks elsewhere, the grid click passes the cell's view.
        grid.performItemClick(row(main, R.id.albumview, 0), 0, 0);
        // peek leaves the intent in place, so AppStart.next can still start that activity.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(AlbumImageActivity.class.getName(), intent.getComponent().getClassName());
        // The url extra must end with the first album image's path.
        assertTrue(intent.getStringExtra("url").endsWith("/images/album-1.png"));
        Activity image = AppStart.next(main, 5000);
        // The full-size image loads asynchronously in the new activity, so the test polls.
        await(() -> loaded(image.findViewById(R.id.album_image)));
        assertEquals("Sunrise over the bay", text(image.getWindow().getDecorView(), R.id.album_caption));
    }

    @Test
    public void imageCacheStateIsSavedOnReleaseAndRestoredOnInit() throws Exception {
        TestBackend.start();
        sm().init(app);
        String url = sm().getFileManager().getConfig().getHost() + "images/album-2.png";
        ImageCache cache = sm().getPhotoManager().getImageCache();
        // load starts fetching in the background; the callback is a ContextTaskCallback on the
        // application.
        cache.load(url, new ContextTaskCallback(app));
        // Polls until the drawable is set, then keeps the ref's result to compare after the
        // restore.
        await(() -> ((ImageCacheRef) cache.get(url)).getDrawable() != null);
        int result = ((ImageCacheRef) cache.get(url)).getResult();

        // Releasing the modules saves the image cache state; the next init reads it back into a
        // new ImageCache.
        TestBackend.release();
        sm().init(app);
        ImageCache restored = sm().getPhotoManager().getImageCache();
        // The restored cache must hold the same keys and the same result for the url.
        assertEquals(cache.getKeys(), restored.getKeys());
        assertEquals(result, ((ImageCacheRef) restored.get(url)).getResult());
    }

    @Test
    public void releaseClosesTheImageDownloader() throws Exception {
        TestBackend.start();
        sm().init(app);
        // A new ImageModule instance, apart from the one SystemManager holds, is inited and
        // released on its own.
        ImageModule images = new ImageModule();
        images.init(app);
        // connectionManager is a static field of HttpDownloader, hence field.get(null).
        java.lang.reflect.Field field = HttpDownloader.class.getDeclaredField("connectionManager");
        field.setAccessible(true);
        ThreadSafeClientConnManager connections = (ThreadSafeClientConnManager) field.get(null);
        // Releasing the module must shut down that connection manager.
        images.release(app);
        try {
            // A shut-down ThreadSafeClientConnManager throws IllegalStateException when asked for
            // a connection; getting one within a second means it is still open.
            connections.requestConnection(new HttpRoute(new HttpHost("localhost", 8642)), null).getConnection(1, TimeUnit.SECONDS);
            fail("the image downloader's connections are still open");
        } catch (IllegalStateException closed) {
        }
    }

    @Test
    public void cacheStoreRestoresEmptyAndNullValuesAndKeepsTheOldFileWhenASaveFails() throws Exception {
        // getDirectory points the store at the app's cache directory, where it writes test.cache.
        FileCacheStore store = new FileCacheStore("test.cache") {
            @Override
            public File getDirectory(Context context) {
                return context.getCacheDir();
            }
        };
        Cache cache = new Cache(app, 1, 0);
        // An Item's key is its set of value names as text, so these two items have the keys [a]
        // and [].
        cache.load("[a]", new Item("a", null));
        cache.load("[]", new Item());
        store.save(app, cache);
        Cache restored = new Cache(app, 1, 0);
        store.load(app, restored);
        // A null value comes back as the empty string, and an item with no values as an empty map.
        assertEquals(Collections.singletonMap("a", ""), ((Item) restored.get("[a]")).getValues());
        assertEquals(Collections.emptyMap(), ((Item) restored.get("[]")).getValues());

        Cache failing = new Cache(app, 1, 0);
        failing.load("[b]", new Item("b", "fail"));
        try {
            // Item b's getValues throws an IOException that it does not declare, as a full disk
            // would during the write.
            store.save(app, failing);
            // Reached only if save returned normally despite the failure.
            assertTrue(false);
        } catch (IOException expected) {
            // the disk filled up while writing
        }
        // Loading again must give only the keys of the first save, so the failed save left the
        // earlier file in place.
        store.load(app, restored);
        assertEquals(new HashSet<Object>(Arrays.asList("[a]", "[]")), restored.getKeys());
    }

    /** A cache item of string values, keyed by its value names; a value "fail" fails its save as a full disk would. */
    public static class Item implements MapPersistable, CacheItem {
        private Map values = new HashMap();

        public Item() {
        }

        Item(String name, String value) {
            values.put(name, value);
        }

        public Map getValues() {
            // Checked on every read, so the failure strikes while the store reads the values it is
            // writing.
            if (values.containsValue("fail")) {
                // sneaky never returns; the throw is there only to satisfy the method's return
                // path.
                throw FeedTest.<RuntimeException>sneaky(new IOException("No space left on device"));
            }
            return values;
        }

        public void setValues(Map map) {
            // Copies the map it is given, so later changes to the store's map do not reach the
            // item.
            values = new HashMap(map);
        }

        public Comparable getKey() {
            // Items with the same value names share a key; for one value named a the key is [a].
            return values.keySet().toString();
        }

        /**
         * This and the remaining methods are fixed answers, so the cache and store deal with the
         * values alone.
         */
        public long getSize(Context context) {
            return 0;
        }

        public boolean onRemove(Context context, boolean files) {
            return true;
        }

        public boolean saveSafely(Context context) {
            return true;
        }

        public boolean loadSafely(Context context) {
            return true;
        }

        public boolean isEnabled(Context context) {
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        // The cast to T is unchecked and erased, so the checked exception passes through
        // untouched; with T inferred as RuntimeException, callers need no throws clause.
        throw (T) t;
    }

    @Test
    public void loadQueueRestartStopsTheOldWorkerAndAWorkerGoingIdleRunsARequestJustQueued() throws Exception {
        LoadQueue queue = new LoadQueue();
        queue.start();
        // The worker is read from the queue's private thread field.
        Thread first = worker(queue);
        // WAITING means the worker is idle with nothing queued.
        await(() -> first.getState() == Thread.State.WAITING);
        Thread second;
        // The old worker wakes only once the new one is up.
        synchronized (first) {
            // A second start replaces the worker thread and must stop the old one.
            queue.start();
            second = worker(queue);
            await(() -> second.getState() == Thread.State.WAITING);
        }
        first.join(5000);
        // The old worker must have ended without marking the restarted queue finished.
        assertTrue(!first.isAlive() && !queue.isFinished());

        List<String> loaded = new CopyOnWriteArrayList<String>();
        CountDownLatch gate = new CountDownLatch(1);
        // Request a records its name in checkStatus and then blocks on the gate.
        queue.enqueue(request("a", gate, loaded));
        await(() -> loaded.contains("a"));
        // "b" is queued after the worker found the queue empty and before it waits.
        synchronized (second) {
            gate.countDown();
            // BLOCKED shows the worker has found the queue empty and is trying to enter the
            // monitor to wait.
            await(() -> second.getState() == Thread.State.BLOCKED);
            // b is queued while the worker cannot yet wait; after the monitor is released the
            // worker must run b rather than wait past it.
            queue.enqueue(request("b", gate, loaded));
        }
        // Passes only if the worker looks at the queue again before it waits.
        await(() -> loaded.contains("b"));
    }

    private static Thread worker(LoadQueue queue) throws Exception {
        // The field holds the worker thread started by the latest start.
        java.lang.reflect.Field field = LoadQueue.class.getDeclaredField("thread");
        field.setAccessible(true);
        return (Thread) field.get(queue);
    }

    private LoadRequest request(String name, CountDownLatch gate, List<String> loaded) {
        // A stub entry whose status check records its name and then waits on the gate.
        return new LoadRequest(new RemoteCachePersistable() {
            @Override
            protected int checkStatus(Context context) {
                loaded.add(name);
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    // loads
                }
                return 16777217;
            }

            @Override
            protected int fetch(Context context, ValueCallback callback) {
                // fetch does nothing, so a request's work is only its status check.
                return 0;
            }

            @Override
            public boolean isInMemory() {
                return false;
            }
        }, null, app);
    }

    @Test
    public void md5GivesEveryThreadTheHashOfItsOwnText() throws Exception {
        List<Callable<Boolean>> calls = new ArrayList<Callable<Boolean>>();
        // Four threads each hash their own url 5,000 times; a hash of another thread's text fails
        // the test.
        for (int t = 0; t < 4; t++) {
            String text = "http://localhost/images/" + t + ".png";
            // The expected hash comes from MessageDigest, printed as 32 lowercase hex digits, with
            // %032x keeping leading zeros.
            String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
            // allMatch stops at the first wrong hash and returns false.
            calls.add(() -> IntStream.range(0, 5000).allMatch(i -> expected.equals(Md5.md5(text))));
        }
        ExecutorService pool = Executors.newFixedThreadPool(4);
        // invokeAll waits for all four tasks; get rethrows any exception a task threw.
        for (Future<Boolean> hashed : pool.invokeAll(calls)) {
            assertTrue(hashed.get());
        }
        pool.shutdown();
    }

    @Test
    public void fallbackDownloadReplacesWhatTheFailedPrimaryWrote() throws Exception {
        // The primary's stream yields the start of a feed and then fails with a reset, so part of
        // it is written before the error.
        InputStream broken = new SequenceInputStream(new ByteArrayInputStream("<rss><chan".getBytes()), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("Connection reset");
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fallback serves a whole document; out must hold only that, without the primary's
        // partial bytes.
        int status = new FallbackDownloader(serving(broken), serving(new ByteArrayInputStream("<rss/>".getBytes()))).download("u", out, null);
        assertEquals(16777217, status);
        assertEquals("<rss/>", out.toString());
    }

    private AbstractDownloader serving(InputStream stream) {
        return new AbstractDownloader(app) {
            @Override
            public DownloadResult fetch(String url, MessageCallback callback) {
                DownloadResult result = new DownloadResult();
                // Both stubs report the same status and hand over the given stream as the body.
                result.statusCode = 16777217;
                result.stream = stream;
                return result;
            }

            @Override
            public void open(Context context) {
            }

            @Override
            public void close(Context context) {
            }
        };
    }

    @Test
    public void syncInsertsNewHidesGoneAndStartupPurgesPastMaxEntries() throws Exception {
        // The file and storage managers are initialised directly, with no activity running.
        sm().getFileManager().init(app);
        sm().getStorageManager().init(app);
        Feed feed = new Feed();
        // Creates the feed row so the synced entries have a stored feed to belong to.
        sm().getStorageManager().getHelper().getDao(Feed.class).create(feed);
        FeedEntryStore store = new FeedEntryStore(app, feed);
        SyncResult first = store.sync(entities("a", "b", "c"), null);
        // Second sync: d is new and a is gone, while b and c stay.
        SyncResult second = store.sync(entities("b", "c", "d"), null);
        // The first sync inserts a, b and c with nothing to delete; the second inserts d and
        // deletes a.
        assertEquals(Arrays.asList(3, 0, 1, 1), Arrays.asList(first.inserted, first.deleted, second.inserted, second.deleted));
        // Deleted entries are no longer visible, but hidden() still counts them as status=1 rows.
        assertEquals(Arrays.asList("b", "c", "d"), urls(FeedLoader.getVisibleEntries(feed)));
        store.sync(entities("e"), null);
        // Syncing e alone hides b, c and d too, so a, b, c and d make 4 hidden rows.
        assertEquals(4L, hidden());

        // The next start purges the hidden entries past max.entries.
        sm().getStorageManager().release(app);
        // Changes the loaded config, so the next storage init reads max.entries as 2.
        TestBackend.setting("max.entries", "2");
        sm().getStorageManager().init(app);
        // The purge runs in the background after init and brings the hidden rows from 4 down to 2.
        await(() -> hidden() == 2);
        // Waits half a second more to show the purge stops at max.entries.
        idle(500);
        assertEquals(2L, hidden());
        // The visible entry e is untouched by the purge.
        assertEquals(Arrays.asList("e"), urls(FeedLoader.getVisibleEntries(feed)));
    }

    @Test
    public void syncWithNoLocalItemsInsertsEveryRemoteItem() {
        List<String> progress = new ArrayList<String>();
        // getLocalItems and getStoredIdentifiers return null, as for a feed never stored, so each
        // remote item counts as new.
        SyncResult result = new FeedSyncer() {
            public Collection getLocalItems() { return null; }
            public Collection getStoredIdentifiers(Collection remoteItems) { return null; }
            public int insertItems(Collection items) { return items.size(); }
            public int deleteItems(Collection items) { return items.size(); }
        }.sync(entities("a", "b"), progress::add);
        assertEquals(Arrays.asList(2, 0), Arrays.asList(result.inserted, result.deleted));
        // Progress is reported per item as a share of the remote list: 1 of 2 gives 50%, and 2 of
        // 2 gives 100%.
        assertEquals(Arrays.asList("Updating...50%", "Updating...100%"), progress);
    }

    @Test
    public void parserReadsItemsWithAndWithoutEnclosures() throws Exception {
        // Three items: A with a link, an HTML description, an author, three typed enclosures, a
        // media thumbnail and a geo position; B with a guid, encoded content and a creator; C with
        // a title only.
        String rss = "<rss xmlns:m='http://search.yahoo.com/mrss/' xmlns:g='http://www.w3.org/2003/01/geo/wgs84_pos#' xmlns:d='http://purl.org/dc/"
                + "elements/1.1/' xmlns:c='http://purl.org/rss/1.0/modules/content/'><channel><link>base</link><item><title>A</title><link>a</link>"
                + "<description>&lt;b>Sum&lt;/b></description><author>Ann</author><pubDate>Mon, 03 Jun 2024 08:00:00 +0000</pubDate>"
                + "<enclosure url='au' type='audio/mpeg'/><enclosure url='vi' type='video/mp4'/><enclosure url='im' type='image/png'/>"
                + "<m:thumbnail url='th'/><g:lat>1.5</g:lat><g:long>2.5</g:long></item><item><title>B</title><guid>b</guid>"
                + "<description>sum</description><c:encoded>full</c:encoded><d:creator>Bob</d:creator></item><item><title>C</title></item></channel></rss>";
        Feed feed = new FeedParser().parse("f", new ByteArrayInputStream(rss.getBytes("UTF-8")));
        assertEquals("base", feed.getBaseUrl());
        // An item with neither link nor guid gets the feed url, '#' and its title: f#C.
        assertEquals(Arrays.asList("a", "b", "f#C"), urls(feed.getEntries()));
        Entity a = feed.getEntries().get(0);
        Entity b = feed.getEntries().get(1);
        // A's summary is its description with the tags stripped and its content the unescaped
        // description; each enclosure fills the field of its type.
        assertEquals(Arrays.asList("A", "Sum", "<b>Sum</b>", "Ann", "au", "vi", "im", "th", "1.5", "2.5"), Arrays.asList(a.getTitle(), a.getSummary(),
                a.getContent(), a.getAuthorName(), a.getPlayableAudioUrl(), a.getPlayableVideoUrl(), a.getImageUrl(), a.getThumbnailUrl(),
                a.getGeoPointLat(), a.getGeoPointLong()));
        // The pubDate is parsed with its +0000 offset into epoch milliseconds.
        assertEquals(1717401600000L, a.getPubdate().getTime());
        // For B the content comes from the encoded element and the author from creator; having no
        // enclosures, position or pubDate leaves those fields null.
        assertEquals(Arrays.asList("sum", "full", "Bob", null, null, null, null, null, null), Arrays.asList(b.getSummary(), b.getContent(),
                b.getAuthorName(), b.getPlayableAudioUrl(), b.getPlayableVideoUrl(), b.getImageUrl(), b.getThumbnailUrl(), b.getGeoPointLat(), b.getPubdate()));
    }

    @Test
    public void pageHistoryKeepsTheLastTenAndPopsNewestFirst() {
        PageHistory history = new PageHistory();
        // An empty history pops null.
        assertNull(history.pop());
        for (int i = 0; i < 12; i++) {
            history.push("u" + i, "t" + i, i);
        }
        StringBuilder popped = new StringBuilder();
        for (HistoryEntry entry; (entry = history.pop()) != null;) {
            popped.append(entry.url).append(' ');
        }
        // Pops run newest first from u10 down to u2: u0 and u1 fall off the limit, and u11, the
        // last pushed, is not among the pops.
        assertEquals("u10 u9 u8 u7 u6 u5 u4 u3 u2 ", popped.toString());
    }

    @Test
    public void dependentStatementsRunOnlyWhenTheirParentsConditionHolds() throws Exception {
        // Parents: id, type, condition, expected result, query (default: the row count of T, which holds one row).
        String[] parents = {"eq1 integer equal 1", "ne1 integer notequal 1", "lt2 integer lessthan 2", "le0 integer lessthanequal 0",
            "gt1 integer greaterthan 1", "ge1 integer greaterthanequal 1", "none integer equal 0 SELECT n FROM T WHERE n = 'x'",
            "rows bool exists true SELECT n FROM T", "one bool equal true SELECT count(*) = 1 FROM T", "col bool column_exists false SELECT * FROM T",
            "badtype bool lessthan true"};
        // Table M collects the name of each child statement that ran, so it shows which parents'
        // conditions held.
        StringBuilder xml = new StringBuilder("<statements><statement id='make' mode='update'>CREATE TABLE M (n VARCHAR)</statement>");
        for (String parent : parents) {
            // Splits each parent line into at most five fields, so a query containing spaces stays
            // whole in the fifth.
            String[] p = parent.split(" ", 5);
            // Each parent is a dependent statement that reads column n of its query's result; its
            // child inserts the parent's id into M and depends on that id.
            xml.append("<statement dependent='true' column_name='n' id='" + p[0] + "' type='" + p[1] + "' condition='" + p[2] + "' result='" + p[3]
                    + "'>" + (p.length > 4 ? p[4] : "SELECT count(*) FROM T") + "</statement><statement mode='insert' id='run_" + p[0]
                    + "' depends='" + p[0] + "'>INSERT INTO M VALUES ('" + p[0] + "')</statement>");
        }
        // A child whose depends names an id that no statement has.
        xml.append("<statement id='orphan' mode='insert' depends='missing'>INSERT INTO M VALUES ('orphan')</statement></statements>");

        SQLiteDatabase database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE T (n VARCHAR)");
        // T has one row, so the default query gives 1: equal 1, lessthan 2 and greaterthanequal 1
        // hold, while notequal 1, lessthanequal 0 and greaterthan 1 do not.
        database.execSQL("INSERT INTO T VALUES ('a')");
        int run = new SqliteStatementRunner(database, "unused").executeStatements(
                StatementConfig.parse(new ByteArrayInputStream(xml.toString().getBytes("UTF-8"))).getStatements());

        // none holds on a query with no rows, and orphan runs without its parent; col fails
        // because T has column n, and badtype's lessthan on bool holds no child.
        assertEquals("eq1 ge1 lt2 none one orphan rows", DatabaseUtils.stringForQuery(database,
                "SELECT group_concat(n, ' ') FROM (SELECT n FROM M ORDER BY n)", null));
        // 8 counts make plus the seven children in M; the dependent parents are not counted.
        assertEquals(8, run);
    }

    @Test
    public void unknownTypeOrConditionSkipsTheChildAndUnknownModeSelects() throws Exception {
        // t has an unknown type and c an unknown condition, so their children are skipped; m has
        // an unknown mode, still runs as a query, and its child runs.
        String xml = "<statements><statement id='make' mode='update'>CREATE TABLE M (n VARCHAR)</statement>"
                + "<statement dependent='true' id='t' type='number' condition='equal' result='1'>SELECT 1</statement>"
                + "<statement dependent='true' id='c' type='integer' condition='same' result='1'>SELECT 1</statement>"
                + "<statement dependent='true' id='m' type='integer' condition='equal' result='1' mode='query'>SELECT 1</statement>"
                + "<statement mode='insert' id='run_t' depends='t'>INSERT INTO M VALUES ('t')</statement>"
                + "<statement mode='insert' id='run_c' depends='c'>INSERT INTO M VALUES ('c')</statement>"
                + "<statement mode='insert' id='run_m' depends='m'>INSERT INTO M VALUES ('m')</statement></statements>";
        SQLiteDatabase database = SQLiteDatabase.create(null);
        int run = new SqliteStatementRunner(database, "unused").executeStatements(
                StatementConfig.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getStatements());
        assertEquals("m", DatabaseUtils.stringForQuery(database, "SELECT group_concat(n, ' ') FROM M", null));
        // 2 counts make and run_m.
        assertEquals(2, run);
    }

    private static SystemManager sm() {
        return SystemManager.getInstance();
    }

    /** Runs the splash into the main screen, with extra rss sections (a path is on the stand-in). */
    private MainActivity start(String... feeds) throws Exception {
        TestBackend.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The extra sections go into the config after the splash is built and before MainActivity
        // starts, so the drawer lists them.
        ConfigData config = sm().getFileManager().getConfig();
        for (String url : feeds) {
            SectionEntry section = new SectionEntry();
            // A path starting with '/' is resolved against the configured host, which ends with
            // '/'.
            section.setUrl(url.startsWith("/") ? config.getHost() + url.substring(1) : url);
            // The section's name is the last path segment, for example own.xml.
            section.setName(url.substring(url.lastIndexOf('/') + 1));
            section.setType("rss");
            // Keyed by url, as the configured sections are.
            config.getModules().put(section.getUrl(), section);
        }
        MainActivity main = (MainActivity) AppStart.next(splash, 15000);
        AppStart.waitFor(main, R.id.feedview, 15000);
        return main;
    }

    private static byte[] rss(int items) {
        // rss(2) gives items titled Item 1 and Item 2, with the links 1 and 2.
        return ("<rss><channel>" + IntStream.rangeClosed(1, items).mapToObj(i -> "<item><title>Item " + i + "</title><link>" + i + "</link></item>")
                .collect(Collectors.joining()) + "</channel></rss>").getBytes();
    }

    private static List<Entity> entities(String... urls) {
        List<Entity> entities = new ArrayList<Entity>();
        for (String url : urls) {
            Entity entity = new Entity();
            entity.setUrl(url);
            entities.add(entity);
        }
        return entities;
    }

    private static List<String> urls(List<?> entities) {
        return entities.stream().map(entity -> ((Entity) entity).getUrl()).collect(Collectors.toList());
    }

    private static long hidden() {
        // Status 1 marks the entries a sync has hidden.
        return DatabaseUtils.longForQuery(sm().getStorageManager().getHelper().getReadableDatabase(),
                "SELECT count(*) FROM Entity WHERE status=1", null);
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks the time before each looper pass, so a condition that never holds fails after 15
        // s instead of hanging.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Runs the looper until the time has passed, within await's own 15 s limit.
        await(() -> System.currentTimeMillis() > end);
    }

    private static int shown(Activity main) {
        // The id of the flipper's current child tells which content view is shown.
        return ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
    }

    private static int count(Activity main, int id) {
        AdapterView<?> view = (AdapterView<?>) main.findViewById(id);
        // Gives 0 while no adapter is set yet.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    private static List<String> titles(Activity main) {
        // Reads the title of each row built from the adapter, sorted.
        return IntStream.range(0, count(main, R.id.feedview)).mapToObj(i -> text(row(main, R.id.feedview, i), R.id.entryTitle))
                .sorted().collect(Collectors.toList());
    }

    private static View row(Activity main, int id, int position) {
        AdapterView<?> view = (AdapterView<?>) main.findViewById(id);
        // Builds a fresh row view from the adapter, with no view to recycle, rather than reading
        // one on screen.
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        // A hidden text view gives null, so a missing field compares as null.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    private static boolean shows(View view, int id) {
        return loaded(view.findViewById(id));
    }

    /** Shown, and an image view holds a bitmap. */
    private static boolean loaded(View view) {
        // For an ImageView its drawable is checked; any other view needs only to be visible.
        Object image = view instanceof ImageView ? ((ImageView) view).getDrawable() : view;
        // A BitmapDrawable must hold a bitmap; other drawables count as loaded.
        return view.getVisibility() == View.VISIBLE && image != null
                && (!(image instanceof BitmapDrawable) || ((BitmapDrawable) image).getBitmap() != null);
    }
}
