/*
 * Shows the saved notes as a list in an activity and lets the user add and delete them. Each time
 * the screen resumes or the add screen returns, getDataForNotes reloads every note from the
 * inherited database helper and swaps each stored timestamp for a label relative to now, built by
 * getDate and printDifference. The adapter shares mNotesList, so the list is refilled in place and
 * never replaced. The add button opens AddNotesActivity unless the list already holds five notes
 * and the user lacks the pro flag, and deletes go through the adapter's interaction callback.
 */
package com.dorbevan.privatevault.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.adapter.NotesAdapter;
import com.dorbevan.privatevault.dbHelper.NotesModel;
import com.dorbevan.privatevault.ui.activities.AddNotesActivity;
import com.dorbevan.privatevault.ui.activities.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NotesFragment extends BaseActivity implements View.OnClickListener, NotesAdapter.OnHideLayoutInteraction {

    ArrayList<NotesModel> mNotesList;
    NotesAdapter mAdapter;

    @BindView(R.id.fragment_notes_layoutFabAdd)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;
    @BindView(R.id.fragmentNotesLayout_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.llNoNotes)
    LinearLayout llNoNotes;
    @BindView(R.id.layout_adView)
    View mAdViewContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notes_layout);
        bindUI();
        setUpRecyclerView();

    }


    /**
     * Must run after setContentView so ButterKnife can find the views, and before
     * setUpRecyclerView because that hands mNotesList to the adapter.
     */
    private void bindUI() {
        ButterKnife.bind(this);
        mNotesList = new ArrayList<>();
        floatingActionButton.setOnClickListener(this);
        iv_toolbar_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void setUpRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same list object, which is why later reloads clear and refill it
        // rather than assign a new one.
        mAdapter = new NotesAdapter(mNotesList, this, 1);
        mAdapter.setListenerForInteraction(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getDataForNotes() {
        mNotesList.clear();
        // Rows from the database replace the whole list, so nothing shown earlier survives a
        // reload.
        mNotesList.addAll(dbHelperClass.getNotes());
        for (int i = 0; i < mNotesList.size(); i++) {
            NotesModel note = mNotesList.get(i);
            // The copy carries the relative label in place of the raw time, and the id is set
            // separately because this constructor does not take one.
            NotesModel temp = new NotesModel(note.getTitle(), note.getMessage(), getDate(note.getTime()));
            System.out.println("Saved Time"+note.getTime());
            temp.setNoteId(note.getNoteId());
            mNotesList.set(i, temp);
        }
        // The empty-state layout is shown only when no notes were loaded.
        mAdapter.notifyDataSetChanged();
        if (mNotesList.size() > 0) {
            llNoNotes.setVisibility(View.GONE);
        } else {
            llNoNotes.setVisibility(View.VISIBLE);
        }
    }

    // Turns a saved timestamp into a label relative to the current time
    String getDate(String date2) {
        Calendar cal = Calendar.getInstance();
        // The current time is formatted and parsed back with the stored pattern, so both dates
        // drop milliseconds and are compared at the same precision.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
        String string1 = sdf1.format(cal.getTime());
        Date parse1 = null;
        Date parse2 = null;

        try {
            parse1 = sdf1.parse(string1);
            parse2 = sdf1.parse(date2);
            System.out.println(parse1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return printDifference(parse1, parse2);
    }

    /**
     * Splits the gap into whole days, hours, minutes and seconds by successive division and
     * remainder, then picks a label from the largest unit. For a gap of 90,061,000 ms this gives 1
     * day, 1 hour, 1 minute and 1 second, and the result is "Yesterday".
     */
    public String printDifference(Date endDate, Date startDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        // Days count full 24-hour spans, not calendar days, so a note from 23 hours ago still
        // falls in the same-day branch.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;

        System.out.printf(
                "%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);

        System.out.println("***Elapsed Day*****%d days"+elapsedDays);

        // Within the first day, a note under a minute old reads "Just now", one with only
        // minutes reads "N Minutes Ago", and one of one or two whole hours reads "N Hours Ago".
        // One three or more hours old shows its clock time.
        if (elapsedDays == 0) {
            if (elapsedHours <= 2 && elapsedHours != 0) {
                return elapsedHours + " Hours Ago";
            } else if (elapsedHours > 2) {
                SimpleDateFormat df = new SimpleDateFormat("hh:mm aa");
                String dateString = df.format(startDate);
                return dateString;
            } else if (elapsedMinutes > 0) {
                return elapsedMinutes + " Minutes Ago";
            } else {
                return "Just now";
            }
        } else if (elapsedDays == 1) {
            return "Yesterday";
        } else if (elapsedDays < 7) {
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
            Log.d("-----Day----", "" + simpleDateformat.format(startDate));
            return simpleDateformat.format(startDate);

        } else {
            // A week or more shows the full date and clock time.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
            String dateString = df.format(startDate);
            return dateString;
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_notes_layoutFabAdd) {
            // Without the pro flag, creation stops once five notes exist, and a dialog offers the
            // upgrade instead.
            if (mNotesList.size() >= 5 && !isProMember) {
                showAlertDialog(this, "Want to create more notes?", "Upgrade to pro and create unlimited notes!");
            } else {

                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(this, view, "transition");

                // The centre of the tapped button is passed on so the add screen can start its
                // reveal from that point.
                int x = (int) (view.getX() + view.getWidth() / 2);
                int y = (int) (view.getY() + view.getHeight() / 2);

                Intent intent = new Intent(this, AddNotesActivity.class);
                intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", x);
                intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", y);
                // Request code 1 is the one onActivityResult checks to trigger a reload.
                startActivityForResult(intent, 1, options.toBundle());

            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload happens whatever the result code, so a cancelled add also refreshes the list.
        if (requestCode == 1) {
            getDataForNotes();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        getDataForNotes();
    }

    @Override
    public void onInteract(int id, int adapterPosition) {
        // The row leaves the list only if the database reports that the delete succeeded, so the
        // screen matches the stored notes.
        boolean res = dbHelperClass.deleteNote(id);
        if (res) removeItem(adapterPosition);
    }

    /**
     * The position must be a valid index in mNotesList, and the adapter is told about the one
     * removed row so it can animate the removal.
     */
    public void removeItem(int position) {
        mNotesList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }
}
