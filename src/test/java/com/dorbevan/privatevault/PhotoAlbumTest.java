/*
 * Robolectric tests of the screen that lists, imports, exports, moves, deletes and mails photos
 * inside one album, opened as ImageDirectoryDetails with dirPath, dirId and dirName extras. setUp
 * grants storage and camera permissions, reports ample free space and creates the album folder;
 * open() launches the screen and registers a binder for bindService that forwards to whatever
 * startService later stores in bound. Long operations run through BackGroundServiceAIDL: a click
 * starts the service, startService runs onStartCommand and onBind, and runServiceUntilDialog polls
 * the main looper until the screen shows its result dialog. Photos are written into the album or
 * into DCIM/Camera on shared storage with seeded random bytes, and results are checked as file
 * counts, grid sizes, toasts and dialogs.
 */
package com.dorbevan.privatevault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbevan.privatevault.Utils.Utility;
import com.dorbevan.privatevault.dbHelper.PathModel;
import com.dorbevan.privatevault.gallery.Gallery;
import com.dorbevan.privatevault.service.BackGroundServiceAIDL;
import com.dorbevan.privatevault.ui.activities.ImageDirectoryDetails;
import com.dorbevan.privatevault.ui.activities.VideoViewActivity;
import com.dorbevan.privatevault.widget.ContentProviders.MyFileContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Photos inside an album (ImageDirectoryDetails), opened with the extras DirectoryAdapter sends.
 * The test plays the system's part: it answers the gallery and the camera, and runs
 * BackGroundServiceAIDL for the intent the screen started and hands its binder to bindService.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

    /**
     * Set in setUp for each test; the album folder and shared-storage files are all created under
     * it.
     */
    private Application app;
    private File album;
    private ActivityController<ImageDirectoryDetails> controller;
    private ImageDirectoryDetails screen;
    /**
     * Created in open but started only by startService, which hands it the screen's intent.
     */
    private BackGroundServiceAIDL service;
    /**
     * Null until startService runs; the binder registered in open reads it at lookup time, so a
     * bind resolved before startService would hit null.
     */
    private IBinder bound;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so every test except the permission test goes straight to the picker or
        // the camera.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // 4 GB free on shared storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        // the folder ImagesFragment.saveDirectory makes for an album
        album = new File(app.getDir("privateVault", Context.MODE_PRIVATE), "images/Trip");
        album.mkdirs();
    }

    private void open() {
        Intent intent = new Intent(app, ImageDirectoryDetails.class);
        intent.putExtra("dirPath", album.getAbsolutePath());
        intent.putExtra("dirId", 1);
        intent.putExtra("dirName", "Trip");
        // setup runs create, start and resume; idling afterwards lets any loading the screen
        // posted finish before the grid is read.
        controller = Robolectric.buildActivity(ImageDirectoryDetails.class, intent).setup();
        screen = controller.get();
        ShadowLooper.idleMainLooper();
        // The system's binder plumbing: bindService looks its binder up when called, the service's
        // own binder comes from onBind once the screen has started it (see startService).
        service = Robolectric.buildService(BackGroundServiceAIDL.class).create().get();
        // The anonymous binder defers to bound when bindService looks it up, which allows
        // registering it here before the service has produced its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackGroundServiceAIDL.class),
                new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        return bound.queryLocalInterface(descriptor);
                    }
                });
    }

    /**
     * The Random is seeded with the size, so equal sizes give equal bytes; the returned array lets
     * a test compare a copy's contents.
     */
    private static byte[] write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        return data;
    }

    /**
     * Photos here play the part of pictures the gallery picker returns.
     */
    private File shared(String name) {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
    }

    private File exports() {
        // Folder the screen exports and moves photos out to, as Utility reports it.
        return new File(Utility.getImageDirectoryFolder());
    }

    private int count(File dir) {
        String[] names = dir.list();
        // list returns null for a missing folder, which counts as 0.
        return names == null ? 0 : names.length;
    }

    /** No looper idling here: a bind the click posts must wait until startService has run. */
    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private RecyclerView grid() {
        return screen.findViewById(R.id.recyclerview);
    }

    private void tapPhoto(int position, int id) {
        RecyclerView rv = grid();
        // Measure and layout give the list a 1080 by 1920 size so it binds view holders; without
        // layout findViewHolderForAdapterPosition finds none to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String countLine() {
        return ((TextView) screen.findViewById(R.id.activity_image_directory_details_tvSelectedPicsNbr)).getText().toString();
    }

    /** Gallery FAB, the picker answers with the given files, then the Import / Move choice. */
    private void pickFromGallery(int choice, File... files) {
        // The picker must be Gallery with action 1; its answer is the chosen paths under the
        // "result" key.
        click(R.id.activity_images_directory_detailsFabGallery);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Gallery.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("action", 0));
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        ShadowLooper.idleMainLooper();
        // Choice 0 skips the Import / Move dialog, for a pick the screen refuses before asking.
        if (choice != 0) {
            clickInDialog(choice);
        }
    }

    /** The system's part: the service for the started intent, its binder to bindService. */
    private void startService() {
        // Consumes the next started service intent, so each operation needs its own call; startId
        // 1 is passed to onStartCommand.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BackGroundServiceAIDL.class.getName(), intent.getComponent().getClassName());
        service.onStartCommand(intent, 0, 1);
        bound = service.onBind(intent);
    }

    /** Runs the service's background tasks until the result dialog shows, then closes it. */
    private String runServiceUntilDialog(String title) throws Exception {
        startService();
        // Up to 200 rounds of 50 ms, about 10 seconds; each round idles the main looper so results
        // the service posted reach the screen.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            TextView tv = d == null ? null : d.findViewById(R.id.dialog_tvTitle);
            // contentEquals compares the title's CharSequence without converting it; only a
            // showing dialog with the expected title counts.
            if (tv != null && d.isShowing() && title.contentEquals(tv.getText())) {
                String message = ((TextView) d.findViewById(R.id.dialog_tvMessage)).getText().toString();
                // Closing the dialog leaves the screen free for the next steps and for a later
                // dialog of its own.
                clickInDialog(R.id.forgot_password_layout_btnCancel);
                return message;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    private void selectionMode() {
        click(R.id.iv_toolbar_edit);
    }

    /** Export, its confirmation, then the export panel. */
    private void exportPanel() {
        // Export first asks for confirmation, then shows the panel with the phone and mail
        // choices.
        click(R.id.activity_image_directory_details_tvExport);
        clickInDialog(R.id.btnAlertDialogYes);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llExportOptions).getVisibility());
    }

    @Test
    public void gridShowsNewestFirstOrNoPhotosView() throws Exception {
        open();
        // An empty album shows the no-photos view and hides the selection button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoImages).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_toolbar_edit).getVisibility());

        // Four files, but the grid counts three: tmp.jpg is left out, and the .png joins the .jpg
        // files.
        write(new File(album, "1000.jpg"), 10);
        write(new File(album, "3000.jpg"), 10);
        write(new File(album, "2000.png"), 10);
        write(new File(album, "tmp.jpg"), 10);
        open();
        assertEquals(View.GONE, screen.findViewById(R.id.llNoImages).getVisibility());
        assertEquals(3, grid().getAdapter().getItemCount());
        // Tapping the first tile opens VideoViewActivity with the whole list, expected in the
        // order 3000, 2000, 1000.
        tapPhoto(0, R.id.item_sub_dir_layout_img);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<PathModel> paths = viewer.getParcelableArrayListExtra("image_path");
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(paths.get(i).getPath()).getName();
        }
        assertArrayEquals(new String[]{"3000.jpg", "2000.png", "1000.jpg"}, names);
    }

    @Test
    public void reopenedWithAnotherAlbumShowsThatAlbum() throws Exception {
        File other = new File(album.getParentFile(), "Home");
        write(new File(other, "1000.jpg"), 10);
        open();
        // newIntent with another dirPath reloads the grid with that folder's single photo.
        controller.newIntent(new Intent(app, ImageDirectoryDetails.class).putExtra("dirPath", other.getAbsolutePath()));
        assertEquals(1, grid().getAdapter().getItemCount());
    }

    @Test
    public void importCopiesPickedPhotosIntoAlbum() throws Exception {
        // Two 1 MiB photos; a's bytes are kept to match against a copy in the album.
        byte[] a = write(shared("a.jpg"), 1 << 20);
        write(shared("b.jpg"), 1 << 20);
        open();
        pickFromGallery(R.id.confirmation_layout_btnImport, shared("a.jpg"), shared("b.jpg"));
        assertEquals("Importing Images", ShadowToast.getTextOfLatestToast());

        assertEquals("Your photos have been successfully imported to Private Vault",
                runServiceUntilDialog("Import Successful"));
        assertEquals(2, count(album));
        assertEquals(2, grid().getAdapter().getItemCount());
        // Import copies: the originals stay on shared storage.
        assertTrue(shared("a.jpg").exists() && shared("b.jpg").exists());
        File[] copies = album.listFiles();
        // listFiles has no fixed order, so either copy may hold a's bytes.
        assertTrue(Arrays.equals(a, Files.readAllBytes(copies[0].toPath()))
                || Arrays.equals(a, Files.readAllBytes(copies[1].toPath())));
    }

    @Test
    public void moveInCopiesThenDeletesOriginals() throws Exception {
        write(shared("a.jpg"), 1 << 20);
        open();
        pickFromGallery(R.id.confirmation_layout_btnMove, shared("a.jpg"));

        assertEquals("Your photo has been successfully moved to Private Vault",
                runServiceUntilDialog("Move Successful"));
        assertEquals(1, count(album));
        // A move deletes the original after copying, and the no-photos view goes away.
        assertFalse(shared("a.jpg").exists());
        assertEquals(View.GONE, screen.findViewById(R.id.llNoImages).getVisibility());
    }

    @Test
    public void moveInOfSmallPhotosKeepsEveryCopy() throws Exception {
        // Twenty small photos of 10 to 29 bytes copy fast enough that several finish within the
        // same millisecond.
        File[] photos = new File[20];
        for (int i = 0; i < photos.length; i++) {
            write(photos[i] = shared(i + ".jpg"), 10 + i);
        }
        open();
        pickFromGallery(R.id.confirmation_layout_btnMove, photos);

        assertEquals("Your photos have been successfully moved to Private Vault",
                runServiceUntilDialog("Move Successful"));
        // copies within one millisecond keep their own names
        assertEquals(20, count(album));
    }

    @Test
    public void importWhileAwayPostsNotificationAndListReloadsOnReturn() throws Exception {
        // large enough that the copy outlasts the pause below
        shared("big.jpg").getParentFile().mkdirs();
        // setLength grows an empty file to 16 MiB without writing bytes.
        try (RandomAccessFile f = new RandomAccessFile(shared("big.jpg"), "rw")) {
            f.setLength(16 << 20);
        }
        open();
        pickFromGallery(R.id.confirmation_layout_btnImport, shared("big.jpg"));
        startService();
        ShadowLooper.idleMainLooper(); // connected: the copy starts
        // Leaving the screen mid-copy makes the service report through notification 1 instead of
        // the dialog.
        controller.pause().stop();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        // Polls up to 200 times at 50 ms until notification 1 carries a title ending in
        // "Successful".
        for (int i = 0; i < 200 && (n == null || !n.extras.getString(Notification.EXTRA_TITLE).endsWith("Successful")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            n = shadowOf(nm).getNotification(1);
        }
        assertEquals("Import Successful", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your photo has been successfully imported to Private Vault",
                n.extras.getString(Notification.EXTRA_TEXT));

        // Returning to the screen reloads the list, so the imported photo shows without reopening.
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid().getAdapter().getItemCount());
    }

    @Test
    public void galleryAsksStoragePermissionsOneAtATimeFirst() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        click(R.id.activity_images_directory_detailsFabGallery);
        // READ is asked first, then WRITE, each in a prompt of its own; the picker opens only
        // after both are granted.
        for (String permission : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            // the system's permission prompt answers "allow"
            Intent prompt = shadowOf(screen).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
            assertArrayEquals(new String[]{permission}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
            shadowOf(app).grantPermissions(permission);
            // The result carries the permission names and grant codes under the extra keys the
            // system's permission prompt uses.
            shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        }
        assertEquals(Gallery.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void importRefusedWhenStorageIsShort() throws Exception {
        // Far fewer available blocks than setUp reports, so the 1 MiB pick is refused with a toast
        // before any choice dialog and no service starts.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
        write(shared("a.jpg"), 1 << 20);
        open();
        pickFromGallery(0, shared("a.jpg"));
        assertEquals("You are short of storage space", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void cameraPhotoIsAddedAndCancelledShotLeavesNoFile() throws Exception {
        // Without a camera feature the camera button would have no camera to start.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        open();
        click(R.id.activity_images_directory_detailsFabCamera);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write through MyFileContentProvider; the test writes 3 bytes there
        // as a camera would, and RESULT_OK adds one 3-byte tile.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(MyFileContentProvider.CONTENT_URI, output);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid().getAdapter().getItemCount());
        assertEquals(3, album.listFiles()[0].length());

        // The short pause gives the second shot a file of its own; count 2 shows the screen
        // creates that file before the camera runs.
        Thread.sleep(5);
        click(R.id.activity_images_directory_detailsFabCamera);
        camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, count(album));
        // Back from the camera as the system returns: onStart (which sees the new file) first.
        controller.pause().stop().restart();
        // A cancelled shot deletes its file, leaving one photo and one tile.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertEquals(1, count(album));
        assertEquals("no tile for the deleted shot", 1, grid().getAdapter().getItemCount());
    }

    @Test
    public void selectionRulesSelectAllNoneAndCountLine() throws Exception {
        // 1 MiB and 512 KiB give "1.5 Mb" for both; tile 0 is 2000.jpg, the newer and smaller, so
        // deselecting it leaves "1 Mb".
        write(new File(album, "1000.jpg"), 1 << 20);
        write(new File(album, "2000.jpg"), 1 << 19);
        open();
        selectionMode();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_image_directory_details_llBottomView).getVisibility());
        assertEquals("0 photos selected, Size is 0 kb", countLine());
        // Export with nothing selected only shows a toast.
        click(R.id.activity_image_directory_details_tvExport);
        assertEquals("Select One Atleast", ShadowToast.getTextOfLatestToast());

        click(R.id.activity_image_directory_details_tvSelectAll);
        assertEquals("2 photos selected, Size is 1.5 Mb", countLine());
        tapPhoto(0, R.id.item_sub_dir_layout_ivSelected);
        assertEquals("1 photo selected, Size is 1 Mb", countLine());
        // In selection mode a tap on the image toggles selection back on instead of opening the
        // viewer.
        tapPhoto(0, R.id.item_sub_dir_layout_img);
        assertEquals("2 photos selected, Size is 1.5 Mb", countLine());
        // Select all acts as a toggle: with all selected it clears the selection.
        click(R.id.activity_image_directory_details_tvSelectAll);
        assertEquals("0 photos selected, Size is 0 kb", countLine());
    }

    @Test
    public void exportCopiesSelectionToPhonePictures() throws Exception {
        write(new File(album, "1000.jpg"), 1 << 20);
        write(new File(album, "2000.jpg"), 1 << 20);
        open();
        selectionMode();
        click(R.id.activity_image_directory_details_tvSelectAll);
        exportPanel();
        // Export to phone hides the panel and bottom bar; the service copies both photos out while
        // the album keeps them.
        click(R.id.llExportToPhone);
        assertEquals(View.GONE, screen.findViewById(R.id.llExportOptions).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_image_directory_details_llBottomView).getVisibility());

        assertEquals("Your photos have been successfully exported to Gallery",
                runServiceUntilDialog("Export Successful"));
        assertEquals(2, count(exports()));
        assertEquals(2, count(album));
    }

    @Test
    public void moveOutThenSelectAllStillSelectsEverything() throws Exception {
        write(new File(album, "1000.jpg"), 1 << 20);
        write(new File(album, "2000.jpg"), 1 << 20);
        write(new File(album, "3000.jpg"), 1 << 20);
        open();
        selectionMode();
        // Tile 0 is 3000.jpg, the newest, so that file leaves the album and one file lands in the
        // exports folder.
        tapPhoto(0, R.id.item_sub_dir_layout_img);
        click(R.id.activity_image_directory_details_tvMove);
        clickInDialog(R.id.btnAlertDialogYes);

        assertEquals("Your photo has been successfully moved to Gallery",
                runServiceUntilDialog("Move Successful"));
        assertEquals(1, count(exports()));
        assertFalse(new File(album, "3000.jpg").exists());
        assertEquals(2, grid().getAdapter().getItemCount());

        selectionMode();
        click(R.id.activity_image_directory_details_tvSelectAll);
        // Select all after the move covers the two remaining 1 MiB photos, giving "2 Mb".
        assertEquals("2 photos selected, Size is 2 Mb", countLine());
    }

    @Test
    public void deleteRemovesSelectionAndShowsNoPhotosView() throws Exception {
        write(new File(album, "1000.jpg"), 1 << 10);
        write(new File(album, "2000.jpg"), 1 << 10);
        open();
        selectionMode();
        click(R.id.activity_image_directory_details_tvSelectAll);
        click(R.id.activity_image_directory_details_tvDelete);
        // Delete removes the files outright: neither album nor exports folder holds them
        // afterwards.
        clickInDialog(R.id.btnAlertDialogYes);

        assertEquals("Your photos have been successfully deleted from Private Vault",
                runServiceUntilDialog("Delete Successful"));
        assertEquals(0, count(album));
        assertEquals(0, count(exports()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoImages).getVisibility());
    }

    @Test
    public void mailSendsProviderUrisOfSelection() throws Exception {
        byte[] data = write(new File(album, "1000.jpg"), 1 << 20);
        open();
        selectionMode();
        click(R.id.activity_image_directory_details_tvSelectAll);
        exportPanel();
        click(R.id.llExportToMail);

        // Mail sends ACTION_SEND_MULTIPLE with one provider URI per photo; reading the URI back
        // returns the album file's bytes.
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals(MyFileContentProvider.CONTENT_URI.getAuthority(), uris.get(0).getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uris.get(0))) {
            byte[] read = new byte[data.length];
            int n = 0;
            // read may return fewer bytes than asked, so the loop keeps reading until the buffer
            // is full or the stream ends.
            for (int r; n < read.length && (r = in.read(read, n, read.length - n)) > 0; ) {
                n += r;
            }
            assertArrayEquals(data, read);
        }
    }

    @Test
    public void mailRefusedForSelectionOver20Mb() throws Exception {
        File big = new File(album, "1000.jpg");
        // 21 MiB is over the 20 MB mail limit, so the mail is refused with a toast and nothing
        // starts.
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(21 << 20);
        }
        open();
        selectionMode();
        click(R.id.activity_image_directory_details_tvSelectAll);
        assertEquals("1 photo selected, Size is 21 Mb", countLine());
        exportPanel();
        click(R.id.llExportToMail);
        assertEquals("Size should be less then 20 MB", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "de")
    public void mailAllowedForSizeWrittenWithDecimalComma() throws Exception {
        // 3 << 19 bytes is 1.5 MiB, shown as "1,5" under the German locale; the mail still goes
        // out, so the size check reads the comma form correctly.
        write(new File(album, "1000.jpg"), 3 << 19);
        open();
        selectionMode();
        click(R.id.activity_image_directory_details_tvSelectAll);
        assertEquals("1 photo selected, Size is 1,5 Mb", countLine());
        exportPanel();
        click(R.id.llExportToMail);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
