/*
 * Robolectric tests of the notes flow: NotesFragment, built as an activity, lists rows from
 * DbHelperClass, AddNotesActivity creates or edits a note, and DetailMessageActivity shows, edits
 * or deletes it. Screens do not start each other here; opened builds the activity that a click
 * started, and giveBack hands a finished screen's result to the screen that started it. row
 * measures and lays out the list before reading a row, so its view holders exist. Times are saved
 * in the form "yyyy-MM-dd hh:mm:ss aa", and the list turns them into labels such as "Just now",
 * "30 Minutes Ago", "1 Hours Ago" or a clock time.
 */
package com.dorbevan.privatevault;

import static com.dorbevan.privatevault.TestSupport.text;
import static com.dorbevan.privatevault.TestSupport.giveBack;
import static com.dorbevan.privatevault.TestSupport.opened;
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

import androidx.recyclerview.widget.RecyclerView;

import com.dorbevan.privatevault.dbHelper.DbHelperClass;
import com.dorbevan.privatevault.dbHelper.NotesModel;
import com.dorbevan.privatevault.ui.activities.AddNotesActivity;
import com.dorbevan.privatevault.ui.activities.DetailMessageActivity;
import com.dorbevan.privatevault.ui.fragments.NotesFragment;
import com.dorbevan.privatevault.widget.AppPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Notes in the Notes table, listed by NotesFragment, shown by DetailMessageActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The tests read this helper directly to check what the screens saved, on the same Application
     * the activities use.
     */
    private final DbHelperClass db = new DbHelperClass(app);

    @Test
    public void addNotesListsThemNewestFirst() {
        Activity list = Robolectric.buildActivity(NotesFragment.class).setup().get();
        // With an empty table the llNoNotes view is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoNotes).getVisibility());

        addNote(list, "Shopping", "milk");
        assertEquals("Added your note", ShadowToast.getTextOfLatestToast());
        addNote(list, "Ideas", "a vault");

        List<NotesModel> rows = db.getNotes();
        assertEquals(2, rows.size());
        // Index 0 holds the second note, so getNotes itself returns the newest note first.
        assertEquals("a vault", rows.get(0).getMessage());
        assertEquals(View.GONE, list.findViewById(R.id.llNoNotes).getVisibility());
        assertEquals("Ideas", text(row(list, 0), R.id.item_notes_layout_tvTitle));
        assertEquals("Just now", text(row(list, 0), R.id.item_notes_layout_tvTime));
        assertEquals("Shopping", text(row(list, 1), R.id.item_notes_layout_tvTitle));
    }

    @Test
    public void titleAndDescriptionAreRequired() {
        // The screen is built directly, with the reveal extra set to 0, instead of being opened
        // from the list.
        AddNotesActivity add = Robolectric.buildActivity(AddNotesActivity.class,
                new Intent(app, AddNotesActivity.class).putExtra("EXTRA_CIRCULAR_REVEAL_X", 0)).setup().get();
        save(add, "", "milk");
        assertEquals("Note title is required",
                ((EditText) add.findViewById(R.id.activity_add_notes_etTitle)).getError().toString());
        // The second save fills the title, so only the description error is new.
        save(add, "Shopping", "");
        assertEquals("Note description is required",
                ((EditText) add.findViewById(R.id.activity_add_notes_etDes)).getError().toString());
        assertFalse(add.isFinishing());
        // Neither save wrote a row, and the screen stayed open.
        assertTrue(db.getNotes().isEmpty());
    }

    @Test
    public void titleUsedInAnyCaseIsRefusedOnAddAndEdit() {
        Activity list = Robolectric.buildActivity(NotesFragment.class).setup().get();
        addNote(list, "Shopping", "milk");
        addNote(list, "Ideas", "a vault");

        list.findViewById(R.id.fragment_notes_layoutFabAdd).performClick();
        AddNotesActivity add = opened(list, AddNotesActivity.class);
        // "shopping" matches the stored "Shopping" regardless of case, and the toast repeats the
        // title as it was typed.
        save(add, "shopping", "bread");
        assertEquals("Note shopping already exist", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Row 0 is "Ideas", the newest note; renaming it to "SHOPPING" collides with the other
        // note, so both rows stay unchanged.
        row(list, 0).findViewById(R.id.item_notes_layout_llDetail).performClick();
        DetailMessageActivity detail = detail(list);
        detail.findViewById(R.id.activity_detail_message_tvEdit).performClick();
        AddNotesActivity edit = opened(detail, AddNotesActivity.class);
        save(edit, "SHOPPING", "a vault");
        assertEquals("Note SHOPPING already exist", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Ideas", db.getNotes().get(0).getTitle());
        assertEquals(2, db.getNotes().size());
    }

    @Test
    public void nonProUserGetsUpgradePromptAtFiveNotes() {
        // Saved in AddNotesActivity's format, 30 minutes ago.
        String time = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa").format(new Date(System.currentTimeMillis() - 1805000));
        for (int i = 0; i < 5; i++) {
            db.addDataToNotes(new NotesModel("N" + i, "m", time));
        }
        Activity list = Robolectric.buildActivity(NotesFragment.class).setup().get();
        // Five saved notes reach the count at which a non-member gets a prompt instead of the add
        // screen.
        assertEquals("30 Minutes Ago", text(row(list, 0), R.id.item_notes_layout_tvTime));
        list.findViewById(R.id.fragment_notes_layoutFabAdd).performClick();
        // No activity was started for a result; the dialog below takes its place.
        assertNull(shadowOf(list).getNextStartedActivityForResult());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Want to create more notes?", text(prompt.getWindow().getDecorView(), R.id.tvDialogTitle));

        // With the Pro flag set, a fresh list lets add open AddNotesActivity even with five notes.
        new AppPreferenceManager(app).setProMemberShip(true);
        Activity pro = Robolectric.buildActivity(NotesFragment.class).setup().get();
        pro.findViewById(R.id.fragment_notes_layoutFabAdd).performClick();
        opened(pro, AddNotesActivity.class);
    }

    @Test
    public void listReadsElapsedHoursAndDaysAndLogsNoNoteText() {
        SimpleDateFormat saved = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
        Date thirteenHoursAgo = new Date(System.currentTimeMillis() - 13 * 3600000L);
        db.addDataToNotes(new NotesModel("Old", "milk", saved.format(thirteenHoursAgo)));
        // 5405000 ms is 1 hour 30 minutes 5 seconds, shown as "1 Hours Ago" because only whole
        // hours count; the thirteen-hour note shows its clock time instead.
        db.addDataToNotes(new NotesModel("New", "bread", saved.format(new Date(System.currentTimeMillis() - 5405000))));
        Activity list = Robolectric.buildActivity(NotesFragment.class).setup().get();
        assertEquals("1 Hours Ago", text(row(list, 0), R.id.item_notes_layout_tvTime));
        assertEquals(new SimpleDateFormat("hh:mm aa").format(thirteenHoursAgo), text(row(list, 1), R.id.item_notes_layout_tvTime));
        // No log message may contain the text of a note.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("milk")));
    }

    @Test
    public void schemaUpgradeRebuildsTheTables() {
        db.addDataToNotes(new NotesModel("Shopping", "milk", "t"));
        // The upgrade is run on a table that holds data; a positive row id from the next insert
        // shows a working table after the rebuild.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertTrue(db.addDataToNotes(new NotesModel("Ideas", "a vault", "t")) > 0);
    }

    @Test
    public void tappedNoteShowsInFull() {
        Activity list = Robolectric.buildActivity(NotesFragment.class).setup().get();
        addNote(list, "Shopping", "milk and bread");
        row(list, 0).findViewById(R.id.item_notes_layout_llDetail).performClick();
        DetailMessageActivity detail = detail(list);
        View root = detail.getWindow().getDecorView();
        assertEquals("Shopping", text(root, R.id.activity_detail_message_tvTitle));
        assertEquals("milk and bread", text(root, R.id.activity_detail_message_tvMessage));
        assertEquals("Just now", text(root, R.id.activity_detail_message_tvTime));
    }

    @Test
    public void editedNoteShowsNewText() {
        Activity list = Robolectric.buildActivity(NotesFragment.class).setup().get();
        addNote(list, "Shopping", "milk");
        row(list, 0).findViewById(R.id.item_notes_layout_llDetail).performClick();
        DetailMessageActivity detail = detail(list);
        detail.findViewById(R.id.activity_detail_message_tvEdit).performClick();

        AddNotesActivity edit = opened(detail, AddNotesActivity.class);
        assertEquals("Edit Note", text(edit.getWindow().getDecorView(), R.id.tvToolbarTitle));
        assertEquals("Shopping", text(edit.getWindow().getDecorView(), R.id.activity_add_notes_etTitle));
        save(edit, "Groceries", "eggs");
        assertEquals("Updated your note", ShadowToast.getTextOfLatestToast());
        // The edit result goes back to the detail screen, which then shows the new title and text.
        giveBack(detail, edit);

        View root = detail.getWindow().getDecorView();
        assertEquals("Groceries", text(root, R.id.activity_detail_message_tvTitle));
        assertEquals("eggs", text(root, R.id.activity_detail_message_tvMessage));
        // The edit updates the row in place, so there is still one note.
        assertEquals(1, db.getNotes().size());
        assertEquals("Groceries", db.getNotes().get(0).getTitle());
    }

    @Test
    public void deletedNoteLeavesTheList() {
        ActivityController<NotesFragment> controller = Robolectric.buildActivity(NotesFragment.class).setup();
        Activity list = controller.get();
        addNote(list, "Shopping", "milk");
        row(list, 0).findViewById(R.id.item_notes_layout_llDetail).performClick();
        DetailMessageActivity detail = detail(list);
        // The list is paused while the detail screen is in front, as in real navigation; resuming
        // it makes it reread the table.
        controller.pause();
        detail.findViewById(R.id.activity_detail_message_tvDelete).performClick();
        // Delete removes the row and finishes the detail screen at once.
        assertTrue(detail.isFinishing());
        assertTrue(db.getNotes().isEmpty());

        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.fragmentNotesLayout_rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoNotes).getVisibility());
    }

    /** Taps add on the list, fills AddNotesActivity, saves and hands its result back. */
    private void addNote(Activity list, String title, String message) {
        list.findViewById(R.id.fragment_notes_layoutFabAdd).performClick();
        AddNotesActivity add = opened(list, AddNotesActivity.class);
        save(add, title, message);
        giveBack(list, add);
    }

    private void save(AddNotesActivity add, String title, String message) {
        ((EditText) add.findViewById(R.id.activity_add_notes_etTitle)).setText(title);
        ((EditText) add.findViewById(R.id.activity_add_notes_etDes)).setText(message);
        add.findViewById(R.id.activity_add_notes_btnSave).performClick();
    }

    private DetailMessageActivity detail(Activity list) {
        // Pops the intent that the row click started and builds DetailMessageActivity with it, so
        // the note's extras reach the screen.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailMessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailMessageActivity.class, intent).setup().get();
    }

    private View row(Activity list, int position) {
        // Idling runs pending adapter updates; the fixed 1080 by 1920 measure and layout give the
        // RecyclerView a size, without which findViewHolderForAdapterPosition would return null.
        ShadowLooper.idleMainLooper();
        RecyclerView rv = list.findViewById(R.id.fragmentNotesLayout_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
