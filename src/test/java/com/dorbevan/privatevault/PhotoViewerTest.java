/*
 * Drives the album screen, photo viewer, filter screen and save-choice screen through Robolectric
 * against real JPEG files in the app's private directory, checking titles, shown pixels, file
 * bytes and the refresh preference. Every test starts from the three solid-color photos made in
 * makeAlbum. openViewer taps a grid cell and builds the viewer from the intent the album screen
 * fired; openFilter and save carry that chain on through edit and save. answer and shownColor poll
 * through waitFor, which idles the main looper, because toasts and decoded images only show up
 * after more looper work.
 */
package com.dorbevan.privatevault;

import static com.dorbevan.privatevault.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.Utils.Utility;
import com.dorbevan.privatevault.dbHelper.PathModel;
import com.dorbevan.privatevault.ui.activities.FilterImageActivity;
import com.dorbevan.privatevault.ui.activities.ImageDirectoryDetails;
import com.dorbevan.privatevault.ui.activities.ImageFilterSaveActivity;
import com.dorbevan.privatevault.ui.activities.VideoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The photo viewer as a user reaches it: an album "Trips" of three photos, opened from the album
 * screen by tapping one. Sorted newest first the album reads red (3000), green (2000), blue (1000).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

    private Context app;
    private File album;
    /**
     * Kept from the latest openViewer call, already paused and stopped, so a test can bring the
     * album screen back after the filter screen closes.
     */
    private ActivityController<ImageDirectoryDetails> albumScreen;

    @Before
    public void makeAlbum() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The numeric file names set the order, so position 0 is 3000.jpg, 1 is 2000.jpg and 2 is
        // 1000.jpg.
        album = new File(app.getDir("privateVault", Context.MODE_PRIVATE), "images/Trips");
        album.mkdirs();
        photo("1000.jpg", Color.BLUE);
        photo("2000.jpg", Color.GREEN);
        photo("3000.jpg", Color.RED);
    }

    @Test
    public void tappedPhotoOpensViewerThereAndSwipesRetitle() {
        // Position 1 is green 2000.jpg, and the title counts from one, hence (2/3).
        VideoViewActivity viewer = openViewer(1);
        ViewPager pager = viewer.findViewById(R.id.activity_video_view_layout_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Trips (2/3)", title(viewer));
        assertEquals(Color.GREEN, shownColor(viewer));

        // Moving the pager alone must retitle and repaint, with no tap involved.
        pager.setCurrentItem(2);
        assertEquals("Trips (3/3)", title(viewer));
        assertEquals(Color.BLUE, shownColor(viewer));
        pager.setCurrentItem(0);
        assertEquals("Trips (1/3)", title(viewer));
        assertEquals(Color.RED, shownColor(viewer));
    }

    @Test
    public void exportCopiesShownPhotoToPictures() throws Exception {
        // Opened on red but moved to position 2 before export, so the export has to act on the
        // shown page (blue 1000.jpg), not the tapped one.
        VideoViewActivity viewer = openViewer(0);
        ((ViewPager) viewer.findViewById(R.id.activity_video_view_layout_viewPager)).setCurrentItem(2);
        answer(viewer, R.id.activity_image_directory_details_tvExport, "Image exported");

        // Exactly one byte-identical .jpg in the pictures folder, with the album still at three
        // files, means export copies rather than moves.
        File[] exported = new File(Utility.getImageDirectoryFolder()).listFiles();
        assertEquals(1, exported.length);
        assertTrue(exported[0].getName().endsWith(".jpg"));
        assertArrayEquals(bytes(new File(album, "1000.jpg")), bytes(exported[0]));
        assertEquals(3, album.list().length);

        // A photo gone from the album is not reported as exported.
        new File(album, "1000.jpg").delete();
        // Still on position 2, so the viewer now tries to export a file that no longer exists.
        answer(viewer, R.id.activity_image_directory_details_tvExport, "Something strange happened");
        assertEquals(1, new File(Utility.getImageDirectoryFolder()).list().length);
    }

    @Test
    public void videoListExportsToMoviesAndDeletes() throws Exception {
        File clip = new File(album, "4000.mp4");
        Files.write(clip.toPath(), "clip".getBytes());
        ArrayList<PathModel> list = new ArrayList<>();
        // The viewer is started straight from a one-item video list, without the album screen; the
        // bytes "clip" are only copied, never played.
        list.add(new PathModel("", clip.getAbsolutePath(), ""));
        VideoViewActivity viewer = Robolectric.buildActivity(VideoViewActivity.class, new Intent(app, VideoViewActivity.class)
                .putParcelableArrayListExtra("video_path", list).putExtra("dirName", "Trips")).setup().get();
        // The toast text is the same as for photos, but the copy has to land in the videos folder.
        answer(viewer, R.id.activity_image_directory_details_tvExport, "Image exported");
        assertArrayEquals(bytes(clip), bytes(new File(Utility.getVideosDirectorFolder()).listFiles()[0]));
        answer(viewer, R.id.activity_image_directory_details_tvDelete, "Image deleted");
        assertFalse(clip.exists());
    }

    @Test
    public void deleteDropsShownPhotoAndClosesAfterLast() {
        VideoViewActivity viewer = openViewer(0);
        ViewPager pager = viewer.findViewById(R.id.activity_video_view_layout_viewPager);
        // Position 0 is red 3000.jpg; afterwards green moves up to 1/2 and the refresh preference
        // is set for the album screen.
        answer(viewer, R.id.activity_image_directory_details_tvDelete, "Image deleted");

        assertFalse(new File(album, "3000.jpg").exists());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Color.GREEN, shownColor(viewer));
        assertEquals("Trips (1/2)", title(viewer));
        assertTrue(refreshFlag());
        assertFalse(viewer.isFinishing());

        // Two more deletes empty the album, and removing the last page finishes the viewer.
        answer(viewer, R.id.activity_image_directory_details_tvDelete, "Image deleted");
        answer(viewer, R.id.activity_image_directory_details_tvDelete, "Image deleted");
        assertEquals(0, album.list().length);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void grayOverwriteReplacesPhotoAndCloseChangesNothing() throws Exception {
        // Position 2 is blue 1000.jpg, whose bytes are saved to check that Close leaves it alone.
        FilterImageActivity filter = openFilter(2);
        byte[] before = bytes(new File(album, "1000.jpg"));
        save(filter, R.id.custom_save_image_filter_layout_llClose);
        // Lets any work posted by the Close result run before checking that nothing changed.
        ShadowLooper.idleMainLooper();
        assertFalse(filter.isFinishing());
        assertArrayEquals(before, bytes(new File(album, "1000.jpg")));

        // Overwrite keeps the file count at three and replaces 1000.jpg with a gray version.
        save(filter, R.id.custom_save_image_filter_layout_llOverwrite);
        waitFor(filter::isFinishing);
        assertEquals(3, album.list().length);
        assertGray(new File(album, "1000.jpg"));
        assertTrue(refreshFlag());
    }

    @Test
    public void grayCopyAddsFilteredPhotoAndAlbumReloads() throws Exception {
        FilterImageActivity filter = openFilter(0);
        byte[] before = bytes(new File(album, "3000.jpg"));
        save(filter, R.id.custom_save_image_filter_layout_llCopy);
        waitFor(filter::isFinishing);

        assertArrayEquals(before, bytes(new File(album, "3000.jpg")));
        // Keeps only names whose number before the first dot is above 3000, which is the new copy;
        // a non-numeric name would throw NumberFormatException.
        File[] files = album.listFiles((d, name) -> Long.parseLong(name.split("\\.")[0]) > 3000);
        assertEquals(1, files.length);
        assertGray(files[0]);

        // Brings the album screen back from the stop in openViewer; it lists four photos and
        // leaves the refresh flag cleared.
        albumScreen.restart().resume();
        RecyclerView grid = albumScreen.get().findViewById(R.id.recyclerview);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertFalse(refreshFlag());
    }

    @Test
    public void filterSaveOfUnreadablePhotoSaysSoAndKeepsFile() throws Exception {
        byte[] junk = "not a photo".getBytes();
        // 2000.jpg now holds text that no decoder can read, so the filtered save of that photo
        // must fail.
        Files.write(new File(album, "2000.jpg").toPath(), junk);
        FilterImageActivity filter = openFilter(1);
        save(filter, R.id.custom_save_image_filter_layout_llOverwrite);
        // The error toast, an unfinished filter screen, untouched bytes and an unset flag together
        // show that nothing was written.
        waitFor(() -> "Something went wrong, Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(filter.isFinishing());
        assertArrayEquals(junk, bytes(new File(album, "2000.jpg")));
        assertEquals(3, album.list().length);
        assertFalse(refreshFlag());
    }

    /** Taps the photo at position in the album screen and starts the viewer it asks for. */
    private VideoViewActivity openViewer(int position) {
        // dirPath, dirId and dirName are the extras the album screen reads to list and title the
        // folder.
        Intent open = new Intent(app, ImageDirectoryDetails.class)
                .putExtra("dirPath", album.getAbsolutePath()).putExtra("dirId", 1).putExtra("dirName", "Trips");
        albumScreen = Robolectric.buildActivity(ImageDirectoryDetails.class, open).setup();
        RecyclerView grid = albumScreen.get().findViewById(R.id.recyclerview);
        grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_sub_dir_layout_img).performClick();
        // Robolectric only records the start; the viewer is then built by hand from that same
        // intent.
        Intent started = shadowOf(albumScreen.get()).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), started.getComponent().getClassName());
        // Pausing and stopping acts out the album screen going behind the viewer, so a later
        // restart follows a valid lifecycle.
        albumScreen.pause().stop();
        return Robolectric.buildActivity(VideoViewActivity.class, started).setup().get();
    }

    /** Opens the viewer at position, taps edit, then marks the Gray preview. */
    private FilterImageActivity openFilter(int position) {
        VideoViewActivity viewer = openViewer(position);
        viewer.findViewById(R.id.activity_video_view_layout_ivEdit).performClick();
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(FilterImageActivity.class.getName(), started.getComponent().getClassName());
        FilterImageActivity filter = Robolectric.buildActivity(FilterImageActivity.class, started).setup().get();
        RecyclerView previews = filter.findViewById(R.id.acitivity_filter_image_recFilter);
        // The Grayscale ordinal is used as the preview's adapter position; the "Gray" label check
        // below fails if the list order ever stops matching the enum.
        int gray = FilterImageActivity.Type.Grayscale.ordinal();
        View row = previews.findViewHolderForAdapterPosition(gray).itemView;
        assertEquals("Gray", ((TextView) row.findViewById(R.id.item_filter_image_layout_tvName)).getText());
        row.findViewById(R.id.acitivity_filter_image_ivfirst).performClick();
        // Lets the selection rebind run; the holder is fetched again because the rebind can
        // replace its view.
        ShadowLooper.idleMainLooper();
        row = previews.findViewHolderForAdapterPosition(gray).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_filter_image_layout_ivSelected).getVisibility());
        // Position 0 losing its mark shows that only one preview stays selected.
        assertEquals(View.GONE, previews.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_filter_image_layout_ivSelected).getVisibility());
        return filter;
    }

    /** Taps Save, picks the option with the given view, and hands its answer back. */
    private void save(FilterImageActivity filter, int option) {
        filter.findViewById(R.id.activity_filter_image_btnSaveImg).performClick();
        // Save starts ImageFilterSaveActivity for a result, which Robolectric records but does not
        // launch.
        ShadowActivity.IntentForResult asked = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(ImageFilterSaveActivity.class.getName(), asked.intent.getComponent().getClassName());
        ImageFilterSaveActivity dialog = Robolectric.buildActivity(ImageFilterSaveActivity.class, asked.intent).setup().get();
        dialog.findViewById(option).performClick();
        assertTrue(dialog.isFinishing());
        // Delivers the dialog's result code and data to the filter screen's result handler, as the
        // system would.
        shadowOf(filter).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** Taps a viewer action, says Yes in its confirmation and waits for the toast. */
    private void answer(Activity viewer, int action, String toast) {
        // Clears old toasts so the wait cannot pass early; with three deletes in a row all saying
        // "Image deleted", the second wait would otherwise return at once.
        ShadowToast.reset();
        viewer.findViewById(action).performClick();
        // The confirmation is taken to be the newest dialog the action opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnAlertDialogYes).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int shownColor(VideoViewActivity viewer) {
        // One-element array because the lambda cannot assign a local variable.
        int[] color = new int[1];
        waitFor(() -> {
            for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
                // Takes the first resumed page whose image already holds a decoded bitmap, so it
                // depends on the pager resuming only its current page; it polls until the bitmap
                // arrives.
                if (page.isResumed() && page.getView() != null) {
                    Drawable d = ((ImageView) page.getView().findViewById(R.id.itemVideoDirlayoutIv)).getDrawable();
                    if (d instanceof BitmapDrawable) {
                        color[0] = dominant(((BitmapDrawable) d).getBitmap());
                        return true;
                    }
                }
            }
            return false;
        });
        return color[0];
    }

    /** Pure red, green or blue by the strongest channel of the middle pixel. */
    private static int dominant(Bitmap b) {
        // Only the center pixel is read, since each photo is one solid color.
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        int r = Color.red(p), g = Color.green(p), bl = Color.blue(p);
        // JPEG loss leaves near values, e.g. (254, 1, 0) gives RED; on ties the later branch wins,
        // so equal green and blue give BLUE.
        return r > g && r > bl ? Color.RED : g > bl ? Color.GREEN : Color.BLUE;
    }

    private static void assertGray(File file) throws Exception {
        Bitmap b;
        try (FileInputStream in = new FileInputStream(file)) {
            b = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null for a file that is not an image.
        assertNotNull(b);
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Channels within 8 of each other count as gray to allow for JPEG error, e.g. (120, 124,
        // 118) passes.
        assertTrue(Math.abs(Color.red(p) - Color.green(p)) < 8 && Math.abs(Color.green(p) - Color.blue(p)) < 8);
    }

    private boolean refreshFlag() {
        // Reads false when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(Constants.shouldRefImageScreen, false);
    }

    private void photo(String name, int color) throws Exception {
        // A 64x64 solid bitmap saved as JPEG at quality 100, which is still lossy, hence the
        // channel checks with tolerance.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(album, name))) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    private static String title(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.tvToolbarTitle)).getText().toString();
    }
}
