/*
 * Holds app-wide constants: a server base address, action codes for notes and file operations,
 * bundle and preference keys, and notification channel identifiers.
 */
package com.dorbevan.privatevault.Utils;

/**
 * Application Constants class.
 */
public class Constants {
    public static final String BASE_URL = "https://203.0.113.10:3000/";
    public static String shouldRefImageScreen = "refImageScreen";
    public static final int ACTION_NOTE_ADD = 1;
    public static final int ACTION_NOTE_UPDATE = 2;
    public static int EXPORT = 1;
    /**
     * Left unassigned, so it holds 0, which keeps it apart from EXPORT 1, MOVE 2 and DELETE 3.
     */
    public static int IMPORT;
    public static int MOVE = 2;
    public static int DELETE = 3;
    public static final int EXPORT_PHONE = 4;
    public static final int EXPORT_MAIL = 5;
    public static final String BUNDLE_KEY_NOTE_ADD = "add";
    public static final String BUNDLE_KEY_NOTE_UPDATE = "update";
    public static final String PREF_KEY_EMAIL = "PV_EMAIL";
    public static final String NOTIFICATION_CHANNEL_ID = "PV";
    public static final String NOTIFICATION_CHANNEL_NAME = "PrivateVault";
}
