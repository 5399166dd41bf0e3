/*
 * Displays one stored note and lets the user edit or delete it. onCreate reads the id and the
 * PathModel from the intent, bindUI wires the three buttons to onClick, and showNote fills the
 * fields from the note field. After an edit, onActivityResult replaces that field, so the screen
 * shows the saved text without reading the database again.
 */
package com.dorbevan.privatevault.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.dbHelper.PathModel;

/**
 * Shows one note. The PathModel under "path" carries time, message (as its path) and title; edit
 * hands the same extras to AddNotesActivity, and delete removes the note by "note_id". The notes
 * list reloads itself in onResume, so no result is set.
 */
public class DetailMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to recognise the edit screen's answer.
     */
    private static final int REQUEST_EDIT_NOTE = 1;

    TextView tvTitle;
    TextView tvMessage;
    TextView tvTime;

    /**
     * Set to -1 when the intent carries no "note_id"; it goes unchanged to the edit screen and to
     * deleteNote.
     */
    private int noteId;
    private PathModel note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_message);
        noteId = getIntent().getIntExtra("note_id", -1);
        note = getIntent().getParcelableExtra("path");
        bindUI();
        showNote();
    }

    private void bindUI() {
        tvTitle = findViewById(R.id.activity_detail_message_tvTitle);
        tvMessage = findViewById(R.id.activity_detail_message_tvMessage);
        tvTime = findViewById(R.id.activity_detail_message_tvTime);
        findViewById(R.id.iv_toolbar_back).setOnClickListener(this);
        findViewById(R.id.activity_detail_message_tvEdit).setOnClickListener(this);
        findViewById(R.id.activity_detail_message_tvDelete).setOnClickListener(this);
    }

    private void showNote() {
        tvTitle.setText(note.getTitle());
        tvMessage.setText(note.getPath());
        tvTime.setText(note.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_back:
                onBackPressed();
                break;

            // The current note object is forwarded, including any edit made during this visit, so
            // a second edit starts from the latest text.
            case R.id.activity_detail_message_tvEdit:
                Intent intent = new Intent(this, AddNotesActivity.class);
                intent.putExtra("note_id", noteId);
                intent.putExtra("path", note);
                startActivityForResult(intent, REQUEST_EDIT_NOTE);
                break;

            // The row is removed at once, with no confirmation, and finishing returns to the list.
            case R.id.activity_detail_message_tvDelete:
                dbHelperClass.deleteNote(noteId);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddNotesActivity answers with RESULT_FIRST_USER and the saved "title", "desc" and "time".
        if (requestCode == REQUEST_EDIT_NOTE && resultCode == RESULT_FIRST_USER && data != null) {
            // The constructor takes time, message and title in that order, matching the getTime,
            // getPath and getTitle getters that showNote reads.
            note = new PathModel(data.getStringExtra("time"), data.getStringExtra("desc"), data.getStringExtra("title"));
            showNote();
        }
    }
}
