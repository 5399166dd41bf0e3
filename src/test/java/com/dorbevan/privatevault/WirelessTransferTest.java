/*
 * Checks wireless PC transfer over real HTTP on 127.0.0.1. One test drives the WirelessPCTransfer
 * screen's On, Off and back buttons and reads its private server fields by reflection; the others
 * start an HttpServerThread themselves and walk the pages as a browser would. album makes each
 * album both as a folder under privateVault and as a database row. Each HTML page is followed to
 * the route its script fetches, and the JSON array from that route is parsed; the numbers in later
 * routes are positions in those arrays. tearDown stops any thread startServer left running.
 */
package com.dorbevan.privatevault;

import static com.dorbevan.privatevault.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.privatevault.dbHelper.DbHelperClass;
import com.dorbevan.privatevault.dbHelper.DirectoryModel;
import com.dorbevan.privatevault.ui.activities.WirelessPCTransfer;
import com.dorbevan.privatevault.wireless.HttpServerThread;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wireless PC transfer: the screen's On/Off, and a browser on loopback walking the pages and
 * JSON routes of WirelessTransferServer. No traffic goes to any address but 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WirelessTransferTest {

    private Application app;
    /**
     * Set only by startServer; tests that go through the screen leave it null.
     */
    private HttpServerThread serverThread;
    /**
     * A port free at the time startServer probed it.
     */
    private int port;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops the loopback server so a later test does not find a thread still running.
        if (serverThread != null) {
            serverThread.stopServer();
        }
    }

    @Test
    public void onStartsServerWhenThereAreAlbumsAndOffAndBackStopIt() throws Exception {
        WirelessPCTransfer empty = Robolectric.buildActivity(WirelessPCTransfer.class).setup().get();
        empty.findViewById(R.id.tvOn).performClick();
        // With no albums, On only shows a toast and never creates a server thread.
        assertEquals("Sorry.. There is nothing to transfer", ShadowToast.getTextOfLatestToast());
        assertNull(field(empty, "httpServerThread"));

        // The album is added before a new screen is built, so that screen finds something to
        // transfer.
        album("images", 1, "Holiday");
        WirelessPCTransfer screen = Robolectric.buildActivity(WirelessPCTransfer.class).setup().get();
        TextView address = screen.findViewById(R.id.tv_ipAddress);
        View on = screen.findViewById(R.id.tvOn);
        View off = screen.findViewById(R.id.tvOff);

        on.performClick();
        HttpServerThread thread = field(screen, "httpServerThread");
        // waitForServer blocks until the thread reports a running server and returns the NanoHTTPD
        // inside it.
        fi.iki.elonen.NanoHTTPD server = waitForServer(thread);
        assertTrue(server.isAlive());
        assertEquals(View.VISIBLE, address.getVisibility());
        // The address shown is the screen's own ipAddress and port joined by a colon.
        assertEquals(field(screen, "ipAddress") + ":" + field(screen, "port"), address.getText().toString());
        assertTrue(on.isSelected());
        assertFalse(off.isSelected());

        // Off stops the server, hides the address and flips which button is selected.
        off.performClick();
        assertFalse(server.isAlive());
        assertEquals(View.GONE, address.getVisibility());
        assertTrue(off.isSelected());
        assertFalse(on.isSelected());

        on.performClick();
        fi.iki.elonen.NanoHTTPD second = waitForServer(field(screen, "httpServerThread"));
        on.performClick(); // On again: the running server stops, a new one takes its place
        assertFalse(second.isAlive());
        fi.iki.elonen.NanoHTTPD third = waitForServer(field(screen, "httpServerThread"));
        // Back stops the running server as well as finishing the screen.
        screen.findViewById(R.id.iv_toolbar_back).performClick();
        assertFalse(third.isAlive());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void browserListsPhotoAlbumsAndDownloadsAPhoto() throws Exception {
        File holiday = album("images", 1, "Holiday");
        File family = album("images", 1, "Family");
        album("videos", 2, "Clips");
        // Three solid colours give three different PNGs, so every download can be matched to its
        // file.
        byte[] first = png(Color.RED);
        byte[] second = png(Color.BLUE);
        byte[] holidayPhoto = png(Color.GREEN);
        Files.write(new File(holiday, "1500.png").toPath(), holidayPhoto);
        Files.write(new File(family, "1200.png").toPath(), first);
        Files.write(new File(family, "1300.png").toPath(), second);
        startServer();
        // The pages come from the server's own origin, and only that origin may read its answers.
        URL files = new URL("http://127.0.0.1:" + port + "/files");
        // The CORS header names exactly the server's own origin, scheme, host and port.
        assertEquals("http://127.0.0.1:" + port, files.openConnection().getHeaderField("Access-Control-Allow-Origin"));

        String start = text("/");
        // The start page's route lists the two kinds, images then videos.
        assertEquals(Arrays.asList("images", "videos"), list(text(route(start))));

        List<Object> albums = list(text(route(text("/images/"))));
        assertEquals(2, albums.size());
        assertTrue(albums.containsAll(Arrays.asList("Holiday", "Family")));
        // An album's position in this list is the number the album routes take.
        int familyIndex = albums.indexOf("Family");
        assertNotNull(image("/imgalbumthumbnail/" + familyIndex));

        List<Object> photos = list(text(route(text("/album/" + familyIndex))));
        // The photo list follows the folder's File.list() order, and photo positions index
        // /imgthumbnail and /image.
        assertEquals(Arrays.asList(family.list()), photos);
        int secondIndex = photos.indexOf("1300.png");
        assertNotNull(image("/imgthumbnail/" + secondIndex));
        assertArrayEquals(second, get("/image/" + secondIndex));
        assertArrayEquals(first, get("/image/" + photos.indexOf("1200.png")));

        // Back to the list and into the other album: its files and downloads follow.
        int holidayIndex = albums.indexOf("Holiday");
        assertEquals(Arrays.asList("1500.png"), list(text(route(text("/album/" + holidayIndex)))));
        // After Holiday is opened, /image/0 is Holiday's only photo, so /image positions refer to
        // the album opened last.
        assertArrayEquals(holidayPhoto, get("/image/0"));
    }

    @Test
    public void browserListsVideoAlbumsAndDownloadsAVideo() throws Exception {
        album("images", 1, "Holiday");
        album("images", 1, "Family");
        File clips = album("videos", 2, "Clips");
        byte[] clip = "not really an mp4, but the bytes must come back unchanged".getBytes(StandardCharsets.UTF_8);
        File video = new File(clips, "1700.mp4");
        Files.write(video.toPath(), clip);
        // The file is not a real video, so the retriever is primed with its size, length and a
        // frame.
        decodableVideo(video.getAbsolutePath());
        startServer();

        List<Object> albums = list(text(route(text("/videos/"))));
        assertEquals(Arrays.asList("Clips"), albums);
        assertNotNull(image("/videoalbumthumbnail/0"));

        List<Object> videos = list(text(route(text("/videoalbum/0"))));
        assertEquals(Arrays.asList("1700.mp4"), videos);
        assertNotNull(image("/videothumbnail/0"));
        // Downloads return the stored bytes unchanged.
        assertArrayEquals(clip, get("/video/0"));
    }

    /** A row as the album screens add it, and its folder where they keep it. */
    private File album(String kind, int typeId, String name) {
        // The same folder layout as the album screens: privateVault, then the kind, then the album
        // name.
        File dir = new File(app.getDir("privateVault", Context.MODE_PRIVATE), "/" + kind + "/" + name);
        // mkdirs returns false if the folder already exists, so the same album cannot be made
        // twice in one test.
        assertTrue(dir.mkdirs());
        new DbHelperClass(app).addSubDirectoryTable(new DirectoryModel(name, typeId, dir.getAbsolutePath(), ""));
        return dir;
    }

    /** As WirelessPCTransfer does: the image album names, a free port, a server thread; on 127.0.0.1. */
    private void startServer() throws Exception {
        // Only folder names under images are passed, as the screen does; the server finds video
        // albums in some other way.
        String[] albums = new File(app.getDir("privateVault", Context.MODE_PRIVATE), "/images").list();
        // Binding port 0 picks a free port; the socket is closed again so the server can bind it.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        serverThread = new HttpServerThread(app, albums, "127.0.0.1", port);
        serverThread.start();
        waitForServer(serverThread);
    }

    private static fi.iki.elonen.NanoHTTPD waitForServer(HttpServerThread thread) throws Exception {
        waitFor(thread::isServerRunning);
        // The NanoHTTPD is a private field of the thread and is read by reflection.
        return field(thread, "wirelessTransferServer");
    }

    /** Plays the decoder's part for a video file: size, length and the frame thumbnails take. */
    private static void decodableVideo(String path) {
        // A 64 x 48 clip lasting 2000 ms, with a frame at 1,000,000 microseconds, one second in.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.YELLOW);
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000L, frame);
    }

    /** The route a page's script fetches its JSON from. */
    private static String route(String page) {
        // Captures the single-quoted argument of fetch(...), so a page with fetch('/x') yields /x;
        // a page with no fetch call fails with the page as the message.
        Matcher m = Pattern.compile("fetch\\('([^']+)'\\)").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    private static List<Object> list(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.get(i));
        }
        return items;
    }

    private byte[] get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        // Every route must answer 200 and send at most one Content-Length header.
        assertEquals(path, 200, c.getResponseCode());
        List<String> length = c.getHeaderFields().get("Content-Length");
        assertTrue(path, length == null || length.size() == 1);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private String text(String path) throws Exception {
        return new String(get(path), StandardCharsets.UTF_8);
    }

    private Bitmap image(String path) throws Exception {
        byte[] bytes = get(path);
        // decodeByteArray returns null for bytes it cannot decode, so assertNotNull on the result
        // checks that a real image came back.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        // Lets the tests read private fields of the screen and the server thread.
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
