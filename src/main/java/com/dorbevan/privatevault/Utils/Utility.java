package com.dorbevan.privatevault.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Static helpers: string preferences, device name, dp conversion and the public export folders.
 */
public class Utility {

    private static final String PREF_NAME = "PV";
    private static final String FOLDER_NAME = "PrivateVault";

    public static void setStringPreference(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Manufacturer and model, e.g. "Samsung SM-G960F"; the model alone when it already starts
     * with the manufacturer.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Creates the public image and video export folders when they are missing.
     */
    public static void createFolderInPhone() {
        File imageFolder = new File(getImageDirectoryFolder());
        if (!imageFolder.exists()) {
            imageFolder.mkdirs();
        }
        File videoFolder = new File(getVideosDirectorFolder());
        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        }
    }

    /**
     * Public Pictures folder that image exports go to, without a trailing "/".
     */
    public static String getImageDirectoryFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/" + FOLDER_NAME;
    }

    /**
     * Public Movies folder that video exports go to, without a trailing "/".
     */
    public static String getVideosDirectorFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .getAbsolutePath() + "/" + FOLDER_NAME;
    }
}
