/*
 * Robolectric tests that work the photo and video album screens through their views and check
 * three things together: the SubDirectory rows read by getImageTypeSub, the folders under the
 * app's private privateVault directory, and the list items shown. They cover adding albums through
 * AddAlbumActivity, its form checks, refusal of duplicate names, the album limit for non-Pro
 * users, and renaming and deleting behind a password or confirmation dialog. They also cover
 * opening an album with its row's extras, and how the video screen receives the local notice. The
 * private helpers share the repeated steps: save fills and submits the form, unlock answers the
 * newest dialog, and item lays out the list so a holder exists.
 */
package com.dorbevan.privatevault;

import static com.dorbevan.privatevault.TestSupport.text;
import static com.dorbevan.privatevault.TestSupport.giveBack;
import static com.dorbevan.privatevault.TestSupport.opened;
import static com.dorbevan.privatevault.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbevan.privatevault.adapter.DirectoryAdapter;
import com.dorbevan.privatevault.dbHelper.DbHelperClass;
import com.dorbevan.privatevault.dbHelper.DirectoryModel;
import com.dorbevan.privatevault.ui.activities.AddAlbumActivity;
import com.dorbevan.privatevault.ui.activities.ForgetPasscode;
import com.dorbevan.privatevault.ui.activities.GoProActivity;
import com.dorbevan.privatevault.ui.activities.ImageDirectoryDetails;
import com.dorbevan.privatevault.ui.activities.VideoDirectoryDetailsNew;
import com.dorbevan.privatevault.ui.fragments.ImagesFragment;
import com.dorbevan.privatevault.ui.fragments.VideoFragment;
import com.dorbevan.privatevault.widget.AppPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Photo (type 1) and video (type 2) albums, each a SubDirectory row and a private folder. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own
     * DbHelperClass over the application context.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final DbHelperClass db = new DbHelperClass(app);

    @Test
    public void addPhotoAndVideoAlbums() throws Exception {
        // setup() takes the screen through create, start and resume; an empty list shows
        // llNoAlbum.
        Activity photos = Robolectric.buildActivity(ImagesFragment.class).setup().get();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.llNoAlbum).getVisibility());
        // The toolbar icon that the later tests tap to show each item's edit and delete icons
        // stays hidden while there is no album.
        assertEquals(View.GONE, photos.findViewById(R.id.iv_toolbar_add).getVisibility());

        addAlbum(photos, "Trips", "1234");
        // Photo albums live in vault()/images/<name>; video albums live in vault()/videos/<name>.
        File trips = new File(vault(), "images/Trips");
        assertTrue(trips.isDirectory());
        List<DirectoryModel> rows = db.getImageTypeSub(1);
        assertEquals(1, rows.size());
        assertEquals("Trips", rows.get(0).getName());
        // The password is stored in the row exactly as typed.
        assertEquals("1234", rows.get(0).getPass());
        assertEquals(trips.getAbsolutePath(), rows.get(0).getPath());
        assertEquals(View.GONE, photos.findViewById(R.id.llNoAlbum).getVisibility());
        View item = item(photos, 0);
        assertEquals("Trips", text(item, R.id.item_sub_dir_layout_tvDirName));
        // An album with no files shows the empty placeholder instead of a thumbnail.
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_dir_layout_ivEmpty).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.item_dir_layout_ivFirstImg).getVisibility());

        // A filled album shows its newest file (largest numeric name) as thumbnail.
        new File(trips, "1700.jpg").createNewFile();
        new File(trips, "1800.jpg").createNewFile();
        // A fresh screen is built so the list reads the new files from disk.
        Activity again = Robolectric.buildActivity(ImagesFragment.class).setup().get();
        item = item(again, 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_dir_layout_ivFirstImg).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.item_dir_layout_ivEmpty).getVisibility());
        RecyclerView rv = again.findViewById(R.id.fragmentSubDirector_rv);
        // 1800 is larger than 1700, so 1800.jpg is chosen as the first image.
        assertEquals(new File(trips, "1800.jpg").getAbsolutePath(),
                ((DirectoryAdapter) rv.getAdapter()).getFirstImage(0));

        Activity videos = Robolectric.buildActivity(VideoFragment.class).setup().get();
        assertEquals(View.VISIBLE, videos.findViewById(R.id.llNoAlbum).getVisibility());
        // An empty password is accepted and is stored as "".
        addAlbum(videos, "Clips", "");
        assertTrue(new File(vault(), "videos/Clips").isDirectory());
        assertEquals("Clips", db.getImageTypeSub(2).get(0).getName());
        assertEquals("", db.getImageTypeSub(2).get(0).getPass());
        // The video album does not appear among the type 1 rows.
        assertEquals(1, db.getImageTypeSub(1).size());
        assertEquals("Clips", text(item(videos, 0), R.id.item_sub_dir_layout_tvDirName));
    }

    @Test
    public void addAlbumValidatesNameAndPassword() {
        // Extra action 1 opens an empty form; the edit case further down passes action 2 together
        // with the album's name and password.
        AddAlbumActivity add = Robolectric.buildActivity(AddAlbumActivity.class,
                new Intent(app, AddAlbumActivity.class).putExtra("action", 1)).setup().get();
        EditText pass = add.findViewById(R.id.activity_add_album_etPassword);
        EditText confirm = add.findViewById(R.id.activity_add_album_etCnfPassword);

        // Each save call breaks one rule, and each error shows on its own field: name first, then
        // password length, then a missing confirmation, then a mismatch.
        save(add, "", "", "");
        assertEquals("Please enter album name",
                ((TextView) add.findViewById(R.id.activity_add_album_etName)).getError().toString());
        // Three characters fail the length check, and the four-character 1234 passes it in the
        // next call.
        save(add, "Trips", "123", "123");
        assertEquals("Enter atleast 4 characters", pass.getError().toString());
        save(add, "Trips", "1234", "");
        assertEquals("Please confirm your password", confirm.getError().toString());
        save(add, "Trips", "1234", "1235");
        assertEquals(add.getString(R.string.passwordYouEnteredNotMatch), confirm.getError().toString());
        // After a failed check the form stays open.
        assertFalse(add.isFinishing());

        // The name is trimmed, so "  Trips " comes back as "Trips".
        save(add, "  Trips ", "1234", "1234");
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Trips", shadowOf(add).getResultIntent().getStringExtra("name"));
        assertEquals("1234", shadowOf(add).getResultIntent().getStringExtra("pass"));
        // A successful save clears the mismatch error left on the confirmation field.
        assertNull(confirm.getError());

        // Edit mode saved unchanged answers RESULT_CANCELED, so nothing is renamed.
        AddAlbumActivity edit = Robolectric.buildActivity(AddAlbumActivity.class, new Intent(app, AddAlbumActivity.class)
                .putExtra("action", 2).putExtra("subDirName", "Trips").putExtra("subDirPass", "1234")).setup().get();
        // The prefilled values are saved without any change.
        edit.findViewById(R.id.activity_add_album_btnSave).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }

    @Test
    public void duplicateAlbumNameIsRefused() {
        Activity photos = Robolectric.buildActivity(ImagesFragment.class).setup().get();
        addAlbum(photos, "Trips", "");
        // The second add with the same name only shows a toast, and the row count stays at 1.
        addAlbum(photos, "Trips", "");
        assertEquals("Album 'Trips' already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getImageTypeSub(1).size());

        // Renaming onto another album's name is refused too; the folder and row stay.
        addAlbum(photos, "Food", "");
        // This tap switches the list into edit mode so each item's edit icon can be tapped.
        photos.findViewById(R.id.iv_toolbar_add).performClick();
        // Position 1 is Food, which was added second.
        item(photos, 1).findViewById(R.id.item_dir_layout_ivEdit).performClick();
        AddAlbumActivity edit = opened(photos, AddAlbumActivity.class);
        save(edit, "Trips", "", "");
        // The refused rename leaves the Food folder and its row untouched.
        giveBack(photos, edit);
        assertEquals("Album 'Trips' already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(vault(), "images/Food").isDirectory());
        assertEquals("Food", db.getImageTypeSub(1).get(1).getName());
    }

    @Test
    public void nonProUserGetsUpgradePromptAtFiveAlbums() {
        for (int i = 0; i < 5; i++) {
            // The rows are inserted straight into the database with type 2, so five video albums
            // exist before the screen opens.
            db.addSubDirectoryTable(new DirectoryModel("A" + i, 2, new File(vault(), "videos/A" + i).getPath(), ""));
        }
        Activity videos = Robolectric.buildActivity(VideoFragment.class).setup().get();
        videos.findViewById(R.id.fragment_images_layoutFabEdit).performClick();
        // With five albums, a non-Pro user's add tap opens no AddAlbumActivity and shows the
        // prompt instead.
        assertNull(shadowOf(videos).getNextStartedActivityForResult());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Want to create more albums?", text(prompt.getWindow().getDecorView(), R.id.tvDialogTitle));
        prompt.findViewById(R.id.btnAlertDialogYes).performClick();
        assertEquals(GoProActivity.class.getName(),
                shadowOf(videos).getNextStartedActivity().getComponent().getClassName());

        // The flag is written to preferences, so the screen built next reads the Pro state.
        new AppPreferenceManager(app).setProMemberShip(true);
        Activity pro = Robolectric.buildActivity(VideoFragment.class).setup().get();
        pro.findViewById(R.id.fragment_images_layoutFabEdit).performClick();
        // With Pro set, the same tap reaches AddAlbumActivity despite the five albums.
        opened(pro, AddAlbumActivity.class);
    }

    @Test
    public void videoListTakesEachLocalNoticeOnceOnlyWhileResumed() {
        // The screen is set up and then paused, so the baseline count is taken while it is not
        // resumed.
        ActivityController<VideoFragment> videos = Robolectric.buildActivity(VideoFragment.class).setup().pause();
        int others = notices(); // screens left resumed by earlier tests
        // After resume, pause and resume, one broadcast must add exactly one toast; a receiver
        // left registered while paused, or registered twice, would give a different count.
        videos.resume().pause().resume();
        assertEquals(others + 1, notices());
    }

    private int notices() {
        // The difference in toast counts measures how many receivers reacted to a single
        // broadcast.
        int before = ShadowToast.shownToastCount();
        // sendBroadcastSync delivers to the registered receivers at once, on this thread.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("notifyActivity"));
        return ShadowToast.shownToastCount() - before;
    }

    @Test
    public void renameProtectedAlbumAfterPassword() {
        Activity photos = Robolectric.buildActivity(ImagesFragment.class).setup().get();
        addAlbum(photos, "Trips", "1234");
        photos.findViewById(R.id.iv_toolbar_add).performClick();
        View item = item(photos, 0);
        // Edit mode shows the item's editable layout.
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_dir_layout_llEditableLayout).getVisibility());
        item.findViewById(R.id.item_dir_layout_ivEdit).performClick();

        // A wrong password shows a toast and opens nothing.
        Dialog dialog = unlock("9999");
        assertEquals(app.getString(R.string.incorrectPassword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(photos).getNextStartedActivityForResult());
        unlock("1234");
        // The right password closes the dialog and opens the form.
        assertFalse(dialog.isShowing());

        AddAlbumActivity edit = opened(photos, AddAlbumActivity.class);
        assertEquals("Trips", text(edit.getWindow().getDecorView(), R.id.activity_add_album_etName));
        save(edit, "Holidays", "5678", "5678");
        // The rename moves the folder and updates the row's name, password and path together.
        giveBack(photos, edit);

        assertFalse(new File(vault(), "images/Trips").exists());
        assertTrue(new File(vault(), "images/Holidays").isDirectory());
        DirectoryModel row = db.getImageTypeSub(1).get(0);
        assertEquals("Holidays", row.getName());
        assertEquals("5678", row.getPass());
        assertEquals(new File(vault(), "images/Holidays").getAbsolutePath(), row.getPath());
        item = item(photos, 0);
        assertEquals("Holidays", text(item, R.id.item_sub_dir_layout_tvDirName));
        // After the rename, the list leaves edit mode.
        assertEquals(View.GONE, item.findViewById(R.id.item_dir_layout_llEditableLayout).getVisibility());
    }

    @Test
    public void deleteAlbumAfterConfirmationOrPassword() throws Exception {
        Activity videos = Robolectric.buildActivity(VideoFragment.class).setup().get();
        addAlbum(videos, "Clips", "");
        addAlbum(videos, "Secret", "4321");
        File clips = new File(vault(), "videos/Clips");
        new File(clips, "1700.mp4").createNewFile();
        videos.findViewById(R.id.iv_toolbar_add).performClick();

        item(videos, 0).findViewById(R.id.item_dir_layout_ivDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete Confirmation", text(confirm.getWindow().getDecorView(), R.id.tvDialogTitle));
        // No keeps the album and its folder.
        confirm.findViewById(R.id.btnAlertDialogNo).performClick();
        assertTrue(clips.isDirectory());
        item(videos, 0).findViewById(R.id.item_dir_layout_ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogYes).performClick();
        // The row count is awaited rather than asserted at once, because the delete may finish
        // after the click returns.
        waitFor(() -> db.getImageTypeSub(2).size() == 1);
        // The folder is removed together with the file inside it.
        assertFalse(clips.exists());
        assertEquals("Secret", db.getImageTypeSub(2).get(0).getName());
        // The album that moved up opens as itself.
        item(videos, 0).findViewById(R.id.item_dir_layout_llClickableLayout).performClick();
        // Secret has a password, so opening it asks for the password first.
        unlock("4321");
        assertAlbumOpened(shadowOf(videos).getNextStartedActivity(), VideoDirectoryDetailsNew.class, 2);

        // A protected album's delete asks for its password rather than for a confirmation.
        item(videos, 0).findViewById(R.id.item_dir_layout_ivDelete).performClick();
        unlock("4321");
        waitFor(() -> db.getImageTypeSub(2).isEmpty());
        assertFalse(new File(vault(), "videos/Secret").exists());
        // Removing the last album shows the empty view again.
        assertEquals(View.VISIBLE, videos.findViewById(R.id.llNoAlbum).getVisibility());
    }

    @Test
    public void openAlbumWithItsExtrasThroughPasswordWhenProtected() {
        Activity photos = Robolectric.buildActivity(ImagesFragment.class).setup().get();
        addAlbum(photos, "Trips", "");
        // An album without a password opens at once, with no dialog.
        item(photos, 0).findViewById(R.id.item_dir_layout_llClickableLayout).performClick();
        assertAlbumOpened(shadowOf(photos).getNextStartedActivity(), ImageDirectoryDetails.class, 1);

        Activity videos = Robolectric.buildActivity(VideoFragment.class).setup().get();
        addAlbum(videos, "Secret", "4321");
        item(videos, 0).findViewById(R.id.item_dir_layout_llClickableLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The forgot-passcode link passes on the album's name and passcode.
        dialog.findViewById(R.id.tv_forget_album_passcode).performClick();
        Intent forgot = shadowOf(videos).getNextStartedActivity();
        assertEquals(ForgetPasscode.class.getName(), forgot.getComponent().getClassName());
        assertEquals("Secret", forgot.getStringExtra("album_name"));
        assertEquals("4321", forgot.getStringExtra("album_passcode"));

        // A wrong password starts no activity.
        unlock("1111");
        assertEquals(app.getString(R.string.incorrectPassword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(videos).getNextStartedActivity());
        unlock("4321");
        assertAlbumOpened(shadowOf(videos).getNextStartedActivity(), VideoDirectoryDetailsNew.class, 2);
    }

    private void assertAlbumOpened(Intent intent, Class<?> screen, int type) {
        // The first row of the given type is the album expected; the intent must carry its path,
        // id and name as dirPath, dirId and dirName.
        DirectoryModel row = db.getImageTypeSub(type).get(0);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(row.getPath(), intent.getStringExtra("dirPath"));
        // The -1 default makes a missing dirId extra fail the check unless the row's own id is -1.
        assertEquals(row.getDirId(), intent.getIntExtra("dirId", -1));
        assertEquals(row.getName(), intent.getStringExtra("dirName"));
    }

    /** Taps add on an album screen, fills AddAlbumActivity and hands its result back. */
    private void addAlbum(Activity screen, String name, String pass) {
        screen.findViewById(R.id.fragment_images_layoutFabEdit).performClick();
        AddAlbumActivity add = opened(screen, AddAlbumActivity.class);
        save(add, name, pass, pass);
        giveBack(screen, add);
    }

    /**
     * The password and confirmation are filled separately so the tests can produce a mismatch.
     */
    private void save(AddAlbumActivity add, String name, String pass, String confirm) {
        ((TextView) add.findViewById(R.id.activity_add_album_etName)).setText(name);
        ((EditText) add.findViewById(R.id.activity_add_album_etPassword)).setText(pass);
        ((EditText) add.findViewById(R.id.activity_add_album_etCnfPassword)).setText(confirm);
        add.findViewById(R.id.activity_add_album_btnSave).performClick();
    }

    private Dialog unlock(String password) {
        // The password dialog must be the latest one shown when this is called.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_password_etPassword)).setText(password);
        dialog.findViewById(R.id.dialog_password_btnUnlock).performClick();
        return dialog;
    }

    private View item(Activity screen, int position) {
        // Pending main-thread work, such as list updates, runs first so the adapter holds the
        // current rows.
        ShadowLooper.idleMainLooper();
        RecyclerView rv = screen.findViewById(R.id.fragmentSubDirector_rv);
        // The list is measured and laid out at 1080x1920 so it creates view holders; without a
        // layout, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private File vault() {
        // getDir creates the privateVault directory when it does not exist yet; album folders sit
        // under its images and videos subfolders.
        return app.getDir("privateVault", Context.MODE_PRIVATE);
    }
}
