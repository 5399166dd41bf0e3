/*
 * A form screen for creating or editing a text note with a title and a description, which it saves
 * through the inherited dbHelperClass. onCreate binds the views, then reads any existing note from
 * the Intent to enter edit mode, then sets up the optional circular reveal. Saving validates both
 * fields and then either updates or inserts the note. On success it returns the values with
 * RESULT_FIRST_USER and finishes. On failure it shows a toast and stays open. Tapping a field or
 * pressing back clears that field's error marker.
 */
package com.dorbevan.privatevault.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.dbHelper.NotesModel;
import com.dorbevan.privatevault.dbHelper.PathModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddNotesActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.activity_add_notes_btnSave)
    FrameLayout btnSave;
    @BindView(R.id.activity_add_notes_etDes)
    EditText etDes;
    @BindView(R.id.activity_add_notes_etTitle)
    EditText etTitle;
    @BindView(R.id.root_layout)
    View rootLayout;
    @BindView(R.id.activity_add_notes_toolbar_btnSave)
    Button btnToolbarSave;
    @BindView(R.id.iv_toolbar_back)
    ImageView iv_toolbar_back;

    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;

    /**
     * The action field is ACTION_NOTE_UPDATE in edit mode and 0 otherwise.
     */
    private int noteID, action;
    private int revealX;
    private int revealY;

    @BindView(R.id.layout_adView)
    View mAdViewContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notes);
        bindUI();
        // populateValuesFromBundle needs the views bound first. It also decides the edit mode that
        // the toolbar title and the save path depend on.
        populateValuesFromBundle();
        makeAnimation();

    }

    private void populateValuesFromBundle() {
        // extras for editing: path, note_id; editing sets action = ACTION_NOTE_UPDATE
        Bundle bunlde = getIntent().getExtras();
        // The "path" Parcelable carries the existing note. Its title fills etTitle and its path
        // text fills etDes, and the "note_id" extra names the row to update. Without this extra
        // the screen stays in add mode with action 0.
        if (bunlde.containsKey("path")) {
            PathModel note = bunlde.getParcelable("path");
            noteID = bunlde.getInt("note_id");
            etTitle.setText(note.getTitle());
            etDes.setText(note.getPath());
            action = Constants.ACTION_NOTE_UPDATE;
        }
        if (action == Constants.ACTION_NOTE_UPDATE) {
            // The title changes only in edit mode. Add mode keeps the title set in the layout.
            tvToolbarTitle.setText("Edit Note");
        }

    }

    private void bindUI() {
        ButterKnife.bind(this);
        btnSave.setOnClickListener(this);
        etTitle.setOnClickListener(this);
        etDes.setOnClickListener(this);

        btnToolbarSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSave.callOnClick();
            }
        });

        iv_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void makeAnimation() {
        final Intent intent = getIntent();

        // The reveal runs only on Lollipop or later, and only when the caller sent both centre
        // coordinates. Otherwise the root is simply shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                intent.hasExtra("EXTRA_CIRCULAR_REVEAL_X") &&
                intent.hasExtra("EXTRA_CIRCULAR_REVEAL_Y")) {

            rootLayout.setVisibility(View.INVISIBLE);

            revealX = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_X", 0);
            revealY = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", 0);


            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        revealActivity(revealX, revealY);
                        // The listener removes itself after the first layout pass, so the reveal
                        // plays only once.
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }

    }

    protected void revealActivity(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is 1.1 times the larger side. For a 1080×1920 root this gives 1920 × 1.1
            // = 2112 px.
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

            // create the animator for this view (the start radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, finalRadius);
            circularReveal.setDuration(600);
            circularReveal.setInterpolator(new AccelerateInterpolator());

            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
        }
    }

    protected void unRevealActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout, revealX, revealY, finalRadius, 0);

            circularReveal.setDuration(400);
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rootLayout.setVisibility(View.INVISIBLE);
                }
            });

            circularReveal.start();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_add_notes_btnSave:
                saveDataToDatabase();
                break;
            case R.id.activity_add_notes_etTitle:
                // Tapping a field clears its error marker from an earlier failed save.
                etTitle.setError(null);
                break;
            case R.id.activity_add_notes_etDes:
                etDes.setError(null);
                break;
        }
    }

    private void saveDataToDatabase() {
        // Emptiness is checked on the raw text, but the values stored in NotesModel are trimmed.
        if (etTitle.getText().toString().isEmpty()) {
            etTitle.setError("Note title is required");
            etTitle.requestFocus();
            return;
        }
        if (etDes.getText().toString().isEmpty()) {
            etDes.setError("Note description is required");
            etDes.requestFocus();
            return;
        }

        NotesModel noteModel = new NotesModel(etTitle.getText().toString().trim(), etDes.getText().toString().trim(), getDate());
        if (action == Constants.ACTION_NOTE_UPDATE) {

            // A false result from updateNote is shown as a name clash. The method returns before
            // setResult, so the screen stays open for correction.
            if (dbHelperClass.updateNote(noteID, noteModel)) {
                Toast.makeText(this, "Updated your note", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(this, "Note " + etTitle.getText().toString() + " already exist", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            final long id = dbHelperClass.addDataToNotes(noteModel);
            // An id of -1 from addDataToNotes is treated as a duplicate title, and the screen
            // stays open.
            if (id == -1) {
                Toast.makeText(this, "Note " + etTitle.getText().toString() + " already exist", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Toast.makeText(this, "Added your note", Toast.LENGTH_SHORT).show();
            }

        }


        Intent intent = new Intent();
        intent.putExtra("title", etTitle.getText().toString());
        intent.putExtra("desc", etDes.getText().toString());
        // The result holds the untrimmed field text and a timestamp from a fresh getDate call,
        // which is separate from the one stored in noteModel above.
        intent.putExtra("time", getDate());
        // The result code is RESULT_FIRST_USER, not RESULT_OK, so the caller must check for it.
        setResult(RESULT_FIRST_USER, intent);
        ActivityCompat.finishAfterTransition(this);


    }

    private String getDate() {
        Calendar calendar = Calendar.getInstance();
        // hh is the 12-hour clock and aa the AM/PM marker, so 14:05:09 prints as "02:05:09 PM"
        // after the date part. No locale is passed, so the device default locale decides the
        // marker text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
        String date = format.format(calendar.getTime());
        return date;
    }

    @Override
    public void onBackPressed() {
        // The error markers are cleared before the default back handling finishes the activity.
        etTitle.setError(null);
        etDes.setError(null);
        super.onBackPressed();
    }
}
