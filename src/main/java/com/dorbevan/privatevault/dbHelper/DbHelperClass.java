/*
 * Sets up a single SQLite database with four tables and the methods that read and write them.
 * Types rows are parents of SubDirectory rows through type_id, and SubDirectory rows are parents
 * of Files rows through sb_id. Notes is a separate table whose titles must be unique, ignoring
 * case. Each data method opens its own connection, runs one insert, update, delete or query, and
 * closes the connection before returning. Query methods turn each cursor row into a model object
 * and return them in a list.
 */
package com.dorbevan.privatevault.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Private Vault database Helper Class
 */

public class DbHelperClass extends SQLiteOpenHelper
{

    //------------------------------table name------------------------------
    public static final String TABLE_TYPES = "Types";
    public static final String TABLE_SUBD = "SubDirectory";
    public static final String TABLE_FILES = "Files";
    public static final String TABLE_NOTES = "Notes";

    //------------------------------table columns------------------------------
    public static final String TYPE_ID_COLUMN = "type_id";
    public static final String TYPE_NAME_COLUMN = "name";
    public static final String TYPE_PATH_COLUMN = "path";

    public static final String SBID_COLUMN = "sb_id";
    /**
     * Several tables use the same column names ("name", "path", "type_id", "sb_id"), so a constant
     * from one table also matches the same column in another.
     */
    public static final String SBNAME_COLUMN = "name";
    public static final String SBTYPE_ID = "type_id";
    public static final String SBPATH_COLUMN = "path";
    public static final String SBPASS_COLUMN = "pass";

    public static final String FILES_ID_COLUMN = "file_id";
    public static final String FILES_SUB_ID = "sb_id";
    public static final String FILES_NAME_COLUMN = "name";
    public static final String FILES_PATH_COLUMN = "path";
    public static final String FILES_TYPE_COLUMN = "type";

    public static final String NOTES_ID_COLUMN = "note_id";
    public static final String NOTES_TITLE = "title";
    public static final String NOTES_MESSAGE = "message";
    public static final String NOTES_TIME = "time";

    public static final String DATABASE_NAME = "MyDBName.db";

    public DbHelperClass(Context context)
    {
        // The version is 1 and the cursor factory is null, so default cursors are used. Raising
        // the version runs onUpgrade, which wipes all stored data.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so ids only grow.
        db.execSQL(
                "CREATE TABLE " + TABLE_TYPES + "(" +
                        TYPE_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        TYPE_NAME_COLUMN + " text," + TYPE_PATH_COLUMN + " text);"
        );
        // type_id ties each sub directory to a Types row. SQLite only enforces FOREIGN KEY clauses
        // when foreign key support is on for the connection, and nothing in this class turns it
        // on.
        db.execSQL(
                "CREATE TABLE " + TABLE_SUBD + "    ( " +
                        SBID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        SBTYPE_ID + " integer, "+
                        SBNAME_COLUMN + " text," + SBPATH_COLUMN +
                        " text," + SBPASS_COLUMN + " text,"+"    FOREIGN KEY( "+SBTYPE_ID+") REFERENCES "+TABLE_TYPES+"("+TYPE_ID_COLUMN+" )"+");"
        );
        db.execSQL(
                "CREATE TABLE " + TABLE_FILES + "    ( " +
                        FILES_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        FILES_SUB_ID + " integer, "+
                        FILES_NAME_COLUMN + " text," + FILES_PATH_COLUMN +
                        " text," + FILES_TYPE_COLUMN + " integer,"+"    FOREIGN KEY("+FILES_SUB_ID+") REFERENCES "+TABLE_SUBD+"("+SBID_COLUMN+")"+");"
        );
        // UNIQUE COLLATE NOCASE treats "Work" and "work" as the same title. An insert with a
        // clashing title returns -1, and an update with one throws SQLiteConstraintException.
        db.execSQL(
                "CREATE TABLE " + TABLE_NOTES + "    ( " +
                        NOTES_ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        NOTES_TITLE + " text UNIQUE COLLATE NOCASE," + NOTES_MESSAGE +
                        " text,"+NOTES_TIME +" text"+");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Tables are dropped child first (Files, then SubDirectory, then Types) and then recreated
        // empty, so every row is lost. The old and new version numbers are ignored.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TYPES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTES);
        onCreate(db);
    }

    /*==================
    *add main type directories
    =======================*/
    public void addMainTypes(TypesModel typesModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(TYPE_NAME_COLUMN, typesModel.getName());
        contentValues.put(TYPE_PATH_COLUMN, typesModel.getPath());

        // insert returns the new row id, or -1 on failure. This method discards that value, so
        // callers cannot tell whether the row was stored.
        db.insert(TABLE_TYPES, null, contentValues);
        db.close();
    }

    public void addSubDirectoryTable(DirectoryModel directoryModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SBTYPE_ID, directoryModel.getTypeId());
        contentValues.put(SBNAME_COLUMN, directoryModel.getName());
        contentValues.put(SBPATH_COLUMN, directoryModel.getPath());
        contentValues.put(SBPASS_COLUMN, directoryModel.getPass());

        db.insert(TABLE_SUBD, null, contentValues);
        db.close();
    }

    /**
     * The model's directory id is stored in sb_id, which links the file to its SubDirectory row.
     */
    public void addFilesTable(FilesModel filesModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(FILES_NAME_COLUMN, filesModel.getName());
        contentValues.put(FILES_SUB_ID, filesModel.getDirId());
        contentValues.put(FILES_PATH_COLUMN, filesModel.getPath());
        contentValues.put(FILES_TYPE_COLUMN, filesModel.getType());

        db.insert(TABLE_FILES, null, contentValues);
        db.close();
    }

    /**
     * Removes only the SubDirectory row with this id and returns true when at least one row was
     * deleted. Files rows that point at it are left as they are.
     */
    public boolean deleteImageDir(int imageDirId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The int id is placed straight into the where clause, so an id of 5 gives "sb_id=5".
        boolean isDelete=db.delete(TABLE_SUBD,SBID_COLUMN+"="+imageDirId,null)>0;
        db.close();
        return isDelete;
    }

    /**
     * Overwrites all four columns of the matching row, including type_id, so the model must carry
     * every value, not just the changed ones. Returns false when no row has this id.
     */
    public boolean updateImageDir(int imageDirId,DirectoryModel directoryModel)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(SBTYPE_ID, directoryModel.getTypeId());
        contentValues.put(SBNAME_COLUMN, directoryModel.getName());
        contentValues.put(SBPATH_COLUMN, directoryModel.getPath());
        contentValues.put(SBPASS_COLUMN, directoryModel.getPass());

        boolean isUpdate=db.update(TABLE_SUBD,contentValues,SBID_COLUMN+"="+imageDirId,null)>0;
        db.close();
        return isUpdate;
    }

    public boolean deleteNote(int noteId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean isDelete=db.delete(TABLE_NOTES,NOTES_ID_COLUMN+"="+noteId,null)>0;
        db.close();
        return isDelete;
    }

    /**
     * Returns every sub directory whose type_id equals typeId, or an empty list when there is
     * none.
     */
    public ArrayList<DirectoryModel> getImageTypeSub(int typeId){
        ArrayList<DirectoryModel> directoryModels=new ArrayList<DirectoryModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_SUBD+" where "+SBTYPE_ID+"="+typeId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty result, which skips the loop.
        if (cursor.moveToFirst()) {
            do {
                // The query uses SELECT *, so each column is found by name rather than by
                // position.
                String name = cursor.getString(cursor.getColumnIndex(SBNAME_COLUMN));
                int type = cursor.getInt(cursor.getColumnIndex(SBTYPE_ID));
                String path = cursor.getString(cursor.getColumnIndex(SBPATH_COLUMN));
                String pass = cursor.getString(cursor.getColumnIndex(SBPASS_COLUMN));
                int dirID = cursor.getInt(cursor.getColumnIndex(SBID_COLUMN));
                DirectoryModel directoryModel=new DirectoryModel(name,type,path,pass);
                // The model constructor takes no id, so the row id is set afterwards. It is needed
                // later by updateImageDir and deleteImageDir.
                directoryModel.setDirId(dirID);
                directoryModels.add(directoryModel);
                Log.d("-------Name-------",name);

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return directoryModels;
    }

    public ArrayList<NotesModel> getNotes(){
        ArrayList<NotesModel> notesModels=new ArrayList<>();
        // Ids only grow, so sorting by id in descending order lists the newest note first.
        String selectQuery = "SELECT  * FROM " + TABLE_NOTES + " ORDER BY "+NOTES_ID_COLUMN+" desc";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                int noteId = cursor.getInt(cursor.getColumnIndex(NOTES_ID_COLUMN));
                String noteTitle = cursor.getString(cursor.getColumnIndex(NOTES_TITLE));
                String noteMessage = cursor.getString(cursor.getColumnIndex(NOTES_MESSAGE));
                String noteTime = cursor.getString(cursor.getColumnIndex(NOTES_TIME));
                NotesModel notesModel=new NotesModel(noteTitle,noteMessage,noteTime);
                notesModel.setNoteId(noteId);
                notesModels.add(notesModel);
                Log.d("-------Note-------",""+noteId);

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return notesModels;
    }

    /**
     * Returns the new note id, or -1 when the insert fails, for example when the title clashes
     * with an existing one ignoring case.
     */
    public long addDataToNotes(NotesModel notesModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NOTES_MESSAGE, notesModel.getMessage());
        contentValues.put(NOTES_TITLE, notesModel.getTitle());
        contentValues.put(NOTES_TIME, notesModel.getTime());
        long id=db.insert(TABLE_NOTES, null, contentValues);
        db.close();
        return id;
    }

    /**
     * Returns true when a note with noteID was changed. It returns false when no note has that id,
     * or when the new title clashes with another note, in which case the constraint exception is
     * caught.
     */
    public boolean updateNote(int noteID,NotesModel notesModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NOTES_MESSAGE, notesModel.getMessage());
        contentValues.put(NOTES_TITLE, notesModel.getTitle());
        contentValues.put(NOTES_TIME, notesModel.getTime());
        try {
            boolean isUpdate=db.update(TABLE_NOTES,contentValues, NOTES_ID_COLUMN+"="+noteID,null)>0;
            db.close();
            return isUpdate;
        }catch (SQLiteConstraintException e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
