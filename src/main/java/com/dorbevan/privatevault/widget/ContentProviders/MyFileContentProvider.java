package com.dorbevan.privatevault.widget.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands vault files to other apps. The bare CONTENT_URI stands for the file set with setPath and
 * is opened for writing (the camera saves its shot or clip there). CONTENT_URI followed by an
 * absolute path opens that file read-only (mail attachments, outside players).
 */
public class MyFileContentProvider extends ContentProvider {
    public static Uri CONTENT_URI = Uri.parse("content://com.dorbevan.privatevault.provider");
    /**
     * Static: callers set it on an instance of their own, the instance the system made reads it.
     */
    private static String path;

    public MyFileContentProvider() {
    }

    public void setPath(String path) {
        MyFileContentProvider.path = path;
    }

    /**
     * Creates an empty file at the set path when none is there yet.
     */
    public void makeFile(Context context) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e("MyFileContentProvider", e.toString());
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String uriPath = uri.getPath();
        if (TextUtils.isEmpty(uriPath) || uriPath.equals("/")) {
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
        }
        return ParcelFileDescriptor.open(new File(uriPath), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String uriPath = uri.getPath();
        if (TextUtils.isEmpty(uriPath) || uriPath.equals("/")) {
            uriPath = path;
        }
        if (uriPath == null || uriPath.lastIndexOf('.') < 0) {
            return null;
        }
        String extension = uriPath.substring(uriPath.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
