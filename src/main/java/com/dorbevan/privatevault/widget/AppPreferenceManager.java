package com.dorbevan.privatevault.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags (first launch, email, membership, open count and the Pro / Rate dialog state),
 * all kept in one SharedPreferences file.
 */
public class AppPreferenceManager {

    public static final String PREF_KEY_IS_RATE_GIVEN = "isRateGiven";
    public static final String PREF_KEY_TOTAL_OPEN_COUNT = "totalOpenCount";
    public static final String PREF_KEY_SHOULD_SHOW_PRO_DIALOG = "shouldShowProDialog";
    public static final String PREF_KEY_SHOULD_SHOW_RATE_DIALOG = "shouldShowRateDialog";

    private static final String PREF_NAME = "PrivateVaultAppPrefs";
    private static final String IS_FIRST_TIME_LAUNCH = "isFirstTimeLaunch";
    private static final String IS_EMAIL_PROVIDED = "isEmailProvided";
    private static final String IS_EMAIL_REGISTERED = "isEmailRegistered";
    private static final String IS_PRO_MEMBER = "isProMember";

    private final SharedPreferences pref;

    public AppPreferenceManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return pref.getBoolean(key, defaultValue);
    }

    public void setBooleanPreference(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    /**
     * The context argument is not read; the value comes from this manager's file.
     */
    public int getIntPreference(Context context, String key, int defaultValue) {
        return pref.getInt(key, defaultValue);
    }

    /**
     * The context argument is not read; the value goes to this manager's file.
     */
    public void setIntPreference(Context context, String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public boolean isProMember() {
        return pref.getBoolean(IS_PRO_MEMBER, false);
    }

    public void setProMemberShip(boolean isProMember) {
        pref.edit().putBoolean(IS_PRO_MEMBER, isProMember).apply();
    }

    /**
     * True on a fresh install, until setFirstTimeLaunch(false) is called.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isEmailProvided() {
        return pref.getBoolean(IS_EMAIL_PROVIDED, false);
    }

    public void setEmail(boolean isProvided) {
        pref.edit().putBoolean(IS_EMAIL_PROVIDED, isProvided).apply();
    }

    public void setEmailRegistered(boolean isRegistered) {
        pref.edit().putBoolean(IS_EMAIL_REGISTERED, isRegistered).apply();
    }
}
