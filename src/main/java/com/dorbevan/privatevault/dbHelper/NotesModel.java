/*
 * Holds a note's title, message and time as given to the constructor; noteId is not among them and
 * stays 0 until setNoteId is called.
 */
package com.dorbevan.privatevault.dbHelper;

/**
 * Private Vault NotesModel: one row of the Notes table.
 */

public class NotesModel {

    private int noteId;
    private String title;
    private String message;
    /**
     * Kept as a String exactly as passed in; nothing here parses it.
     */
    private String time;

    public NotesModel(String title, String message, String time)
    {
        this.title = title;
        this.message = message;
        this.time = time;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
