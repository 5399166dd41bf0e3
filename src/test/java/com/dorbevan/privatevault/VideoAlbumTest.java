/*
 * Drives the video album screens end to end under Robolectric and plays the user's and the
 * system's part by hand. setUp grants storage and camera permissions, reports free space on shared
 * storage, and creates the Trip folder with its database row; openAlbum then reaches the album by
 * tapping the album list. Jobs started from the newer screen reach BackGroundServiceAIDL only
 * through serviceWillBind, which must run before the tap that leads to bindService. resultDialog
 * then polls until the job's outcome dialog appears. The copy-service tests skip the screens: they
 * build each service with a copyRequest intent and wait on the files, notifications or preferences
 * it leaves.
 */
package com.dorbevan.privatevault;

import static com.dorbevan.privatevault.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.Utils.Utility;
import com.dorbevan.privatevault.dbHelper.DbHelperClass;
import com.dorbevan.privatevault.dbHelper.DirectoryModel;
import com.dorbevan.privatevault.gallery.Gallery;
import com.dorbevan.privatevault.interfaces.BoundServiceListener;
import com.dorbevan.privatevault.service.BackGroundIntentService;
import com.dorbevan.privatevault.service.BackGroundService;
import com.dorbevan.privatevault.service.BackGroundServiceAIDL;
import com.dorbevan.privatevault.service.BackGroundServiceBound;
import com.dorbevan.privatevault.service.BackGroundServiceWithoutAIDL;
import com.dorbevan.privatevault.ui.activities.PlayVideoActivity;
import com.dorbevan.privatevault.ui.activities.VideoDirectoryDetails;
import com.dorbevan.privatevault.ui.activities.VideoDirectoryDetailsNew;
import com.dorbevan.privatevault.ui.fragments.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Videos inside an album. A video album "Trip" is made as VideoFragment makes one and
 * opened by tapping it in the album list. The test plays the system's part: it runs the picker
 * and the camera, and builds, starts and binds the services the screens ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumTest {

    private Application app;
    private File album;
    private File shared;
    /**
     * Set by openAlbum so a test can drive the open screen's lifecycle, as the recording test does
     * with pause, stop, restart and resume.
     */
    private ActivityController<VideoDirectoryDetailsNew> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens never stop to ask for storage or camera access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shared = Environment.getExternalStorageDirectory();
        // Free space on shared storage (StatFs reports none under Robolectric).
        ShadowStatFs.registerStats(shared, 1000, 1000, 1000);
        // The album lives under the app's private privateVault directory, in videos/Trip, the
        // layout WirelessTransferTest also uses for its video albums.
        album = new File(app.getDir("privateVault", Context.MODE_PRIVATE), "videos/Trip");
        album.mkdirs();
        // Type id 2 is the same value that WirelessTransferTest passes for its "videos" albums;
        // the empty last argument is kept as it stands.
        new DbHelperClass(app).addSubDirectoryTable(new DirectoryModel("Trip", 2, album.getAbsolutePath(), ""));
    }

    @Test
    public void importAndMoveInFromGalleryFillTheEmptyAlbum() throws Exception {
        File clip = video(new File(shared, "DCIM"), "clip.mp4");
        VideoDirectoryDetailsNew screen = openAlbum();
        // A fresh album has no files, so the placeholder and its "Add Some Videos" text show
        // before any import.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoImages).getVisibility());
        assertEquals("Add Some Videos", text(screen.findViewById(R.id.tvDefaultText)));

        addFromGallery(screen, R.id.confirmation_layout_btnImport);
        assertEquals("Importing Videos", ShadowToast.getTextOfLatestToast());
        resultDialog("Import Successful", "Your video has been successfully imported to Private Vault");
        assertTrue(clip.exists());
        // Import copies: the source stays on shared storage and the album's only file has the same
        // bytes.
        assertArrayEquals(bytes(clip), bytes(album.listFiles()[0]));
        assertEquals(1, grid(screen).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.llNoImages).getVisibility());

        // Read now because the move deletes clip, and its bytes are needed afterwards to check
        // both album files.
        byte[] content = bytes(clip);
        addFromGallery(screen, R.id.confirmation_layout_btnMove);
        resultDialog("Move Successful", "Your video has been successfully moved to Private Vault");
        assertFalse(clip.exists());
        // Importing and then moving the same clip leaves two album files; each must still hold the
        // clip's bytes, so the second copy did not overwrite the first.
        assertEquals(2, album.list().length);
        assertEquals(2, grid(screen).getAdapter().getItemCount());
        for (File f : album.listFiles()) {
            assertArrayEquals(content, bytes(f));
        }
    }

    @Test
    public void importNotOfferedForVideosLargerThanFreeSpace() throws Exception {
        // 1000 blocks with one free and available, so the 8 << 10 = 8192-byte clip written below
        // does not fit.
        ShadowStatFs.registerStats(shared, 1000, 1, 1); // one 4 Kb block free
        File dcim = new File(shared, "DCIM");
        dcim.mkdirs();
        Files.write(new File(dcim, "clip.mp4").toPath(), new byte[8 << 10]);
        VideoDirectoryDetailsNew screen = openAlbum();
        screen.findViewById(R.id.activity_images_directory_detailsFabGallery).performClick();
        pickAll(screen);
        // With the picked video too large, no import-or-move dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recordingGoesIntoAlbumThroughProviderAndCancelLeavesNothing() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        VideoDirectoryDetailsNew screen = openAlbum();
        View record = screen.findViewById(R.id.activity_images_directory_detailsFabCamera);

        record.performClick();
        // The capture intent is taken from the queue of started activities so it can be answered
        // below, first with a cancel.
        Intent capture = shadowOf(screen).getNextStartedActivity();
        // Returned as the system returns: onStart (which sees the new file) before the result.
        controller.pause().stop().restart();
        // With RESULT_CANCELED the screen must remove the file it prepared for the recording, so
        // both the folder and the grid end up empty.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled capture leaves no empty file", 0, album.list().length);
        assertEquals("no tile for the deleted recording", 0, grid(screen).getAdapter().getItemCount());
        // Brings the screen back to the foreground before the second recording.
        controller.resume();

        record.performClick();
        capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The screen hands the camera a content Uri from its provider, not a file path; the test
        // writes through that Uri as a camera app would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] recorded = "recorded clip".getBytes(StandardCharsets.UTF_8);
        // The camera's part. Streams through the provider stay open: closing their descriptor
        // needs java.io opened to Robolectric on Java 17.
        app.getContentResolver().openOutputStream(output).write(recorded);
        // An OK result with an empty intent, since the video already sits at EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());

        File[] files = album.listFiles();
        assertEquals(1, files.length);
        // The saved name is digits followed by .mp4, such as 123.mp4.
        assertTrue(files[0].getName().matches("\\d+\\.mp4"));
        assertArrayEquals(recorded, bytes(files[0]));
        assertEquals(1, grid(screen).getAdapter().getItemCount());
        // Once the album holds a video, the toolbar edit button that enters selection mode is
        // shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_toolbar_edit).getVisibility());
    }

    @Test
    public void exportCopiesTheSelectedNewestVideoToMoviesFolder() throws Exception {
        video(album, "1000.mp4");
        // Two videos whose names order them; the grid lists the newer one, 2000.mp4, first.
        File newer = video(album, "2000.mp4");
        VideoDirectoryDetailsNew screen = openAlbum();
        screen.findViewById(R.id.iv_toolbar_edit).performClick();
        // Position 0 is 2000.mp4, so only that video is selected for export.
        tap(screen, 0, R.id.itemVideoDirlayoutIv);
        assertEquals("1 video selected", text(screen.findViewById(R.id.activity_image_directory_details_tvSelectedPicsNbr)));

        runJob(screen, R.id.activity_image_directory_details_tvExport, "Export Confirmation",
                "Are you sure you want to export the selected videos?");
        resultDialog("Export Successful", "Your video has been successfully exported to Gallery");
        // Utility.getVideosDirectorFolder() is where export and move-out put files; it must hold
        // exactly the one exported video.
        File[] exported = new File(Utility.getVideosDirectorFolder()).listFiles();
        assertEquals(1, exported.length);
        assertArrayEquals("the first grid item is the newest video", bytes(newer), bytes(exported[0]));
        // Export copies, so both files stay in the album, and the bottom job bar closes when the
        // job ends.
        assertEquals(2, album.list().length);
        assertEquals(View.GONE, screen.findViewById(R.id.activity_image_directory_details_llBottomView).getVisibility());
    }

    @Test
    public void moveOutEmptiesAlbumIntoMoviesFolder() throws Exception {
        File only = video(album, "1000.mp4");
        // Saved before the move, which deletes the album file.
        byte[] content = bytes(only);
        VideoDirectoryDetailsNew screen = openAlbum();
        screen.findViewById(R.id.iv_toolbar_edit).performClick();
        // Select All with a single video selects that one.
        screen.findViewById(R.id.activity_image_directory_details_tvSelectAll).performClick();

        runJob(screen, R.id.activity_image_directory_details_tvMove, "Move Confirmation",
                "Are you sure you want to move the selected videos?");
        resultDialog("Move Successful", "Your video has been successfully moved to Gallery");
        assertFalse(only.exists());
        File[] moved = new File(Utility.getVideosDirectorFolder()).listFiles();
        assertEquals(1, moved.length);
        assertArrayEquals(content, bytes(moved[0]));
        // Moving the only video out empties the album, so the placeholder returns.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoImages).getVisibility());
    }

    @Test
    public void deleteRemovesSelectedVideosOnlyAfterYes() throws Exception {
        video(album, "1000.mp4");
        video(album, "2000.mp4");
        VideoDirectoryDetailsNew screen = openAlbum();
        screen.findViewById(R.id.iv_toolbar_edit).performClick();
        screen.findViewById(R.id.activity_image_directory_details_tvSelectAll).performClick();
        assertEquals("2 video selected", text(screen.findViewById(R.id.activity_image_directory_details_tvSelectedPicsNbr)));

        screen.findViewById(R.id.activity_image_directory_details_tvDelete).performClick();
        // Answering No must start no service and leave both files in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogNo).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(2, album.list().length);

        runJob(screen, R.id.activity_image_directory_details_tvDelete, "Delete Confirmation",
                "Are you sure you want to delete the selected videos?");
        // With two videos deleted the message says "videos have"; the selection test below deletes
        // one and expects "video has".
        resultDialog("Delete Successful", "Your videos have been successfully deleted from Private Vault");
        assertEquals(0, album.list().length);
        // Delete removes the files outright and puts nothing into the movies folder.
        assertEquals(0, new File(Utility.getVideosDirectorFolder()).list().length);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoImages).getVisibility());
    }

    /** Selection mode: taps, the mark, Select All / None, the count, and Select All after a job. */
    @Test
    public void selectionCountsTapsAndSelectAllWorksAgainAfterDelete() throws Exception {
        video(album, "1000.mp4");
        video(album, "2000.mp4");
        video(album, "3000.mp4");
        VideoDirectoryDetailsNew screen = openAlbum();
        TextView count = screen.findViewById(R.id.activity_image_directory_details_tvSelectedPicsNbr);
        TextView selectAll = screen.findViewById(R.id.activity_image_directory_details_tvSelectAll);
        screen.findViewById(R.id.iv_toolbar_edit).performClick();

        // A job tapped with nothing selected only shows a toast and opens no confirmation.
        screen.findViewById(R.id.activity_image_directory_details_tvExport).performClick();
        assertEquals("Select One Atleast", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        tap(screen, 0, R.id.itemVideoDirlayoutIv);
        tap(screen, 1, R.id.itemVideoDirlayoutIv);
        assertEquals("2 video selected", text(count));
        // Tapping the selection mark of a selected item deselects it, so 2 becomes 1.
        tap(screen, 0, R.id.item_sub_dir_layout_ivSelected);
        assertEquals("1 video selected", text(count));
        // Select All selects every item (3) and turns its label into Select None; a second tap
        // clears the whole selection (0).
        selectAll.performClick();
        assertEquals("3 video selected", text(count));
        assertEquals("Select None", text(selectAll));
        selectAll.performClick();
        assertEquals("0 video selected", text(count));

        // Only the third item is selected, so one file is deleted and two remain.
        tap(screen, 2, R.id.itemVideoDirlayoutIv);
        runJob(screen, R.id.activity_image_directory_details_tvDelete, "Delete Confirmation",
                "Are you sure you want to delete the selected videos?");
        resultDialog("Delete Successful", "Your video has been successfully deleted from Private Vault");
        assertEquals(2, album.list().length);

        // Selection mode is entered again after the job; Select All must count the two videos now
        // in the album, not the three from before.
        screen.findViewById(R.id.iv_toolbar_edit).performClick();
        selectAll.performClick();
        assertEquals("2 video selected", text(count));
    }

    @Test
    public void playHereOpensPlayVideoActivityWhichPlaysTheFile() throws Exception {
        File clip = video(album, "1000.mp4");
        VideoDirectoryDetailsNew screen = openAlbum();
        // Outside selection mode, tapping a thumbnail opens a chooser between playing in the app
        // and in another app.
        tap(screen, 0, R.id.itemVideoDirlayoutIv);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.appItself).performClick();
        // Choosing to play in the app dismisses the chooser.
        assertFalse(chooser.isShowing());

        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), play.getStringExtra("path"));
        // The player is built from the intent the screen started, so it receives the same "path"
        // extra.
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.activity_play_video_videoView));
        assertEquals(clip.getAbsolutePath(), video.getVideoPath());
        // The VideoView was given the album file's path and asked to start.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void playElsewhereOffersProviderUriReadableByOtherApp() throws Exception {
        File clip = video(album, "1000.mp4");
        VideoDirectoryDetailsNew screen = openAlbum();
        tap(screen, 0, R.id.itemVideoDirlayoutIv);
        // The other-app choice wraps a VIEW intent in a system chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.thirdPartyApp).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // The data Uri is the provider authority followed by the file's absolute path.
        assertEquals("content://com.dorbevan.privatevault.provider" + clip.getAbsolutePath(), view.getData().toString());
        // Reading that Uri through the content resolver returns the album file's bytes.
        assertArrayEquals(bytes(clip), app.getContentResolver().openInputStream(view.getData()).readAllBytes());
    }

    @Test
    public void olderScreenImportsThroughItsAddButtonAndBackGroundService() throws Exception {
        File clip = video(new File(shared, "DCIM"), "clip.mp4");
        video(album, "1000.mp4");
        // The older screen is opened directly with the album path in the "dirPath" extra.
        Intent open = new Intent(app, VideoDirectoryDetails.class).putExtra("dirPath", album.getAbsolutePath());
        VideoDirectoryDetails screen = Robolectric.buildActivity(VideoDirectoryDetails.class, open).setup().get();
        assertEquals(1, grid(screen).getAdapter().getItemCount());
        View add = screen.findViewById(R.id.iv_toolbar_add);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        pickAll(screen);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackGroundService.class.getName(), started.getComponent().getClassName());
        // Starts the service the screen queued, with start id 1.
        Robolectric.buildService(BackGroundService.class, started).create().startCommand(0, 1);
        // The service signals the end by writing 1 under "completed" in the "PV" preferences, so
        // the test polls for it.
        waitFor(() -> app.getSharedPreferences("PV", 0).getInt("completed", 0) == 1);

        // Import keeps the source and adds a second file next to 1000.mp4.
        assertTrue(clip.exists());
        assertEquals(2, album.list().length);
        // Lets the main looper run what is posted to it, so the completion dialog is showing
        // before it is read.
        ShadowLooper.idleMainLooper();
        Dialog imported = ShadowDialog.getLatestDialog();
        assertEquals("Files Imported to Private Vault", text(imported.findViewById(R.id.dialog_tvMessage)));
        imported.findViewById(R.id.forgot_password_layout_btnCancel).performClick();
        // Closing the dialog reloads the grid, which now shows two videos.
        assertEquals(2, grid(screen).getAdapter().getItemCount());
    }

    /**
     * BackGroundService started twice before either copy runs (the second file is gone by then),
     * then restarted by the system with no intent.
     */
    @Test
    public void backGroundServiceCopiesEachStartsOwnListAndTellsOfAFailedCopy() throws Exception {
        File first = new File(app.getFilesDir(), "a");
        File second = new File(app.getFilesDir(), "b");
        ArrayList<Runnable> copies = new ArrayList<>();
        // AsyncTask work is collected here instead of running, so each start's copy runs only when
        // the test calls it, after both starts.
        ShadowPausedAsyncTask.overrideExecutor(copies::add);
        Intent request = copyRequest(BackGroundService.class, video(new File(shared, "DCIM"), "clip.mp4"), first);
        ServiceController<BackGroundService> controller = Robolectric.buildService(BackGroundService.class, request)
                .create().startCommand(0, 1);
        BackGroundService service = controller.get();
        // The second start points at a source that does not exist, with start id 2 and its own
        // target folder.
        service.onStartCommand(copyRequest(BackGroundService.class, new File(shared, "gone.mp4"), second), 0, 2);
        // While a start is running, the service is in the foreground on the "PV" channel, and that
        // channel is registered with the notification manager.
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("PV", foreground.getChannelId());
        assertNotNull(foreground.getSmallIcon());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("PV"));

        // The first copy fills its own folder, and the service calls stopSelf with that start's
        // id, 1.
        copies.get(0).run();
        ShadowLooper.idleMainLooper();
        assertEquals(1, first.list().length);
        assertEquals(1, shadowOf(service).getStopSelfId());
        copies.get(1).run();
        ShadowLooper.idleMainLooper();
        // The failed copy leaves its folder empty, posts notification 1 titled "Import Failed" and
        // records 0 under "completed".
        assertEquals(0, second.list().length);
        assertEquals("Import Failed", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());
        assertEquals(0, app.getSharedPreferences("PV", 0).getInt("completed", -1));

        // A system restart brings a null intent; the service must answer START_NOT_STICKY.
        BackGroundService restarted = Robolectric.buildService(BackGroundService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 1));
    }

    /** BackGroundServiceWithoutAIDL (work starts on registerCallBack), Bound and IntentService. */
    @Test
    public void otherCopyServicesCopyListedFilesIntoGivenFolder() throws Exception {
        File clip = video(new File(shared, "DCIM"), "clip.mp4");
        File[] targets = {new File(app.getFilesDir(), "a"), new File(app.getFilesDir(), "b"), new File(app.getFilesDir(), "c")};

        // WithoutAIDL also reads a "type" extra, here Constants.IMPORT.
        Intent request = copyRequest(BackGroundServiceWithoutAIDL.class, clip, targets[0]).putExtra("type", Constants.IMPORT);
        BackGroundServiceWithoutAIDL withoutAidl = Robolectric.buildService(BackGroundServiceWithoutAIDL.class, request)
                .create().startCommand(0, 1).get();
        // A no-op callback; registering it is what starts this service's work.
        IMyAidlInterface.Stub.asInterface(withoutAidl.onBind(request)).registerCallBack(new IMyAidlInterfaceCallBack.Stub() {
            @Override
            public void fromService() {
            }
        });
        Robolectric.buildService(BackGroundServiceBound.class, copyRequest(BackGroundServiceBound.class, clip, targets[1]))
                .create().startCommand(0, 1);
        Robolectric.buildService(BackGroundIntentService.class, copyRequest(BackGroundIntentService.class, clip, targets[2]))
                .create().startCommand(0, 1);

        byte[] content = bytes(clip);
        for (File target : targets) {
            // Each target is polled until it holds exactly one file with the clip's bytes; a read
            // that fails counts as not yet.
            waitFor(() -> {
                File[] files = target.listFiles();
                try {
                    return files != null && files.length == 1 && Arrays.equals(content, bytes(files[0]));
                } catch (IOException e) {
                    return false;
                }
            });
        }
        // All three services copy, so the source remains.
        assertTrue(clip.exists());
    }

    /** BackGroundIntentService imports a video while the video screen is away. */
    @Test
    public void intentServiceNoticeOpensTheVideoScreen() throws Exception {
        // The older video screen is set up and then paused, so it is away when the import ends.
        Robolectric.buildActivity(VideoDirectoryDetails.class).setup().pause();
        // The album folder is the target, so the import lands in Trip.
        Intent request = copyRequest(BackGroundIntentService.class, video(new File(shared, "DCIM"), "clip.mp4"), album);
        ServiceController<BackGroundIntentService> controller = Robolectric.buildService(BackGroundIntentService.class, request)
                .create().startCommand(0, 1);
        // Waits until the service has stopped itself, after which its notice is posted.
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());

        assertEquals("PV", shadowOf(controller.get()).getLastForegroundNotification().getChannelId());
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Import Complete", shadowOf(notice).getContentTitle());
        // The notice's pending intent opens VideoDirectoryDetails.
        assertEquals(VideoDirectoryDetails.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Bound: a second start leaves the running task its own list and folder. */
    @Test
    public void boundServiceKeepsEachStartsFilesApart() throws Exception {
        // the older video screen in the background, so the end is notified
        Robolectric.buildActivity(VideoDirectoryDetails.class, new Intent().putExtra("dirPath", album.getAbsolutePath())).setup().pause();
        File dcim = new File(shared, "DCIM");
        File big = video(dcim, "big.mp4");
        // Overwritten with 4 << 20 = 4,194,304 bytes so the first task is still copying when the
        // second start arrives.
        Files.write(big.toPath(), new byte[4 << 20]);
        File[] targets = {new File(app.getFilesDir(), "a"), new File(app.getFilesDir(), "b")};
        Intent first = copyRequest(BackGroundServiceBound.class, big, targets[0]);
        // The first start lists two files, both meant for targets[0].
        first.getStringArrayListExtra("imageUrlList").add(video(dcim, "small.mp4").getAbsolutePath());
        // A one-element array so the anonymous listener can count finished tasks.
        int[] finished = {0};
        ServiceController<BackGroundServiceBound> bound = Robolectric.buildService(BackGroundServiceBound.class, first).create();
        ((BackGroundServiceBound.LocalBinder) bound.get().onBind(first)).setListener(new BoundServiceListener() {
            @Override
            public void sendProgress(double progress) {
            }

            @Override
            public void finishedDownloading() {
                finished[0]++;
            }
        });
        bound.startCommand(0, 1);
        // The second start, with start id 2, carries one file and a different folder.
        bound.withIntent(copyRequest(BackGroundServiceBound.class, video(dcim, "other.mp4"), targets[1])).startCommand(0, 2);
        assertEquals("PV", shadowOf(bound.get()).getLastForegroundNotification().getChannelId());

        // Each start finishes once, so the count reaches 2; each folder then holds only its own
        // start's files, two and one.
        waitFor(() -> finished[0] == 2);
        assertEquals(2, targets[0].list().length);
        assertEquals(1, targets[1].list().length);
        assertEquals("PV", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1).getChannelId());
        // a sticky restart brings no intent
        ServiceController<BackGroundServiceBound> restarted = Robolectric.buildService(BackGroundServiceBound.class).create();
        assertEquals(Service.START_NOT_STICKY, restarted.get().onStartCommand(null, 0, 1));
        // The restarted instance is destroyed so nothing it created outlives the test.
        restarted.destroy();
    }

    /** WithoutAIDL: copies within one millisecond keep their own names; a restart brings no intent. */
    @Test
    public void withoutAidlServiceKeepsEveryCopyAndEndsOnEmptyRestart() throws Exception {
        File dcim = new File(shared, "DCIM");
        File target = new File(app.getFilesDir(), "a");
        Intent request = copyRequest(BackGroundServiceWithoutAIDL.class, video(dcim, "0.mp4"), target).putExtra("type", Constants.IMPORT);
        // Ten sources, 0.mp4 to 9.mp4, in one request, copied fast enough to fall within one
        // millisecond.
        for (int i = 1; i < 10; i++) {
            request.getStringArrayListExtra("imageUrlList").add(video(dcim, i + ".mp4").getAbsolutePath());
        }
        BackGroundServiceWithoutAIDL service = Robolectric.buildService(BackGroundServiceWithoutAIDL.class, request)
                .create().startCommand(0, 1).get();
        assertEquals("PV", shadowOf(service).getLastForegroundNotification().getChannelId());
        IMyAidlInterface.Stub.asInterface(service.onBind(request)).registerCallBack(new IMyAidlInterfaceCallBack.Stub() {
            @Override
            public void fromService() {
            }
        });
        // The service leaves the foreground when it is done; all ten copies must exist, none
        // sharing a name.
        waitFor(() -> shadowOf(service).isForegroundStopped());
        assertEquals(10, target.list().length);
        // A later start with a null intent, as after a restart, returns START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
    }

    // ---- the system's and the user's part ----

    /** Taps the album in the video album list and opens the screen with the intent it sends. */
    private VideoDirectoryDetailsNew openAlbum() {
        // VideoFragment is built as an activity here, and its album list is laid out so its rows
        // exist.
        VideoFragment albums = Robolectric.buildActivity(VideoFragment.class).setup().get();
        RecyclerView list = albums.findViewById(R.id.fragmentSubDirector_rv);
        layout(list);
        // Child 0 is Trip, the only album setUp created.
        list.getChildAt(0).findViewById(R.id.item_dir_layout_llClickableLayout).performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        // The album is opened with exactly the intent the list sent, and its controller is kept.
        controller = Robolectric.buildActivity(VideoDirectoryDetailsNew.class, open).setup();
        return controller.get();
    }

    /** The gallery button, the picker, then the import-or-move choice. */
    private void addFromGallery(VideoDirectoryDetailsNew screen, int choice) {
        // Called first because the import-or-move choice is what binds the service.
        serviceWillBind();
        screen.findViewById(R.id.activity_images_directory_detailsFabGallery).performClick();
        pickAll(screen);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** Runs the video picker the screen started, ticks every video it lists and taps Done. */
    private void pickAll(Activity screen) {
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Gallery.class.getName(), pick.getComponent().getClassName());
        // The video screens start Gallery with the "action" extra 2.
        assertEquals(2, pick.getIntExtra("action", 0));
        Gallery gallery = Robolectric.buildActivity(Gallery.class, pick).setup().get();
        RecyclerView list = gallery.findViewById(R.id.gallery_rv);
        layout(list);
        // Each laid-out row is clicked once, ticking every video Gallery lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
        }
        gallery.findViewById(R.id.gallery_done).performClick();
        // Gallery's own result code and intent are delivered back to the screen that started it.
        shadowOf(screen).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** Taps a bottom-bar job and answers Yes to its confirmation. */
    private void runJob(VideoDirectoryDetailsNew screen, int job, String title, String message) {
        // The Yes answer starts the job, so the binder has to be in place first.
        serviceWillBind();
        screen.findViewById(job).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(title, text(confirm.findViewById(R.id.tvDialogTitle)));
        assertEquals(message, text(confirm.findViewById(R.id.tvDialogMessage)));
        confirm.findViewById(R.id.btnAlertDialogYes).performClick();
    }

    /**
     * For the next bindService: the system starts BackGroundServiceAIDL with the intent the screen
     * started, binds it and hands its binder to the screen's connection.
     */
    private void serviceWillBind() {
        // Builds the real service only on the first call through this binder, because the screen
        // starts the service before it calls the binder.
        IBinder binder = new IMyAidlInterface.Stub() {
            IMyAidlInterface service;

            private IMyAidlInterface service() {
                if (service == null) {
                    // The newest: Robolectric's queue also held an earlier copy of the previous intent.
                    Intent started = shadowOf(app).getNextStartedService();
                    for (Intent next = started; next != null; next = shadowOf(app).getNextStartedService()) {
                        started = next;
                    }
                    BackGroundServiceAIDL s = Robolectric.buildService(BackGroundServiceAIDL.class, started)
                            .create().startCommand(0, 1).get();
                    // The real service's binder is wrapped once and reused for every later call.
                    service = IMyAidlInterface.Stub.asInterface(s.onBind(started));
                }
                return service;
            }

            @Override
            public void fromActivity() throws android.os.RemoteException {
                service().fromActivity();
            }

            @Override
            public void registerCallBack(IMyAidlInterfaceCallBack cb) throws android.os.RemoteException {
                service().registerCallBack(cb);
            }
        };
        // Robolectric gives this binder to the next bindService for BackGroundServiceAIDL.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackGroundServiceAIDL.class), binder);
    }

    /** Waits for the album's result dialog, checks it and taps its button (which reloads the grid). */
    private void resultDialog(String title, String message) throws InterruptedException {
        // Confirmations use tvDialogTitle, so waiting for a dialog with dialog_tvTitle skips them
        // and stops at the result dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tvTitle) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(title, text(result.findViewById(R.id.dialog_tvTitle)));
        assertEquals(message, text(result.findViewById(R.id.dialog_tvMessage)));
        result.findViewById(R.id.forgot_password_layout_btnCancel).performClick();
    }


    private Intent copyRequest(Class<?> service, File source, File target) {
        ArrayList<String> list = new ArrayList<>();
        list.add(source.getAbsolutePath());
        // The services read these extras: "IsImages" false for video, "dirPath" as the target
        // folder with a trailing slash, and "imageUrlList" as the sources.
        return new Intent(app, service).putExtra("IsImages", false)
                .putExtra("dirPath", target.getAbsolutePath() + "/").putStringArrayListExtra("imageUrlList", list);
    }

    private static RecyclerView grid(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        // Asks for a new layout before laying out, so changes to the adapter are bound to views
        // before items are counted or tapped.
        grid.requestLayout();
        layout(grid);
        return grid;
    }

    /** Taps the thumbnail or the selection mark of the grid item at position, freshly bound. */
    private static void tap(Activity screen, int position, int viewId) {
        grid(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    private static void layout(View view) {
        // Measured and laid out at 1080 x 1920, so a RecyclerView creates its visible children
        // without a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static File video(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        // The name is part of the bytes, so "1000.mp4" holds "video 1000.mp4" and files with
        // different names differ in content.
        Files.write(file.toPath(), ("video " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static byte[] bytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
