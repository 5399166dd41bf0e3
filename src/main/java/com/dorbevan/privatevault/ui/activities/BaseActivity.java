/*
 * Gives the app's activities their shared helpers. onCreate sets up the preference manager, the
 * Pro flag and the database helper that subclasses use, and onResume refreshes the Pro flag.
 * getClient builds a Retrofit APIService. showProgressDialog creates the loader dialog on first
 * use and reuses it after, and dissmissDialog hides it. The upgrade, Pro and Rate dialogs all come
 * from one custom_alert builder, and the Pro and Rate ones write their stop-asking flags through
 * prefManager, so they need onCreate to have run first.
 */
package com.dorbevan.privatevault.ui.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.Utils.Constants;
import com.dorbevan.privatevault.dbHelper.DbHelperClass;
import com.dorbevan.privatevault.service.APIService;
import com.dorbevan.privatevault.widget.AppPreferenceManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared helpers for activities: preferences, database helper, API client, loader dialog,
 * connectivity check and the upgrade / Pro / Rate dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * When this Java system property is set, its value replaces the base URL passed to getClient.
     */
    private static final String API_URL_PROPERTY = "privatevault.api.url";

    /**
     * Null until onCreate runs, so every dialog and flag helper that writes preferences must be
     * called after it.
     */
    protected AppPreferenceManager prefManager;
    protected boolean isProMember;
    protected DbHelperClass dbHelperClass;
    protected boolean isGalleryOpen, isCameraOpen, isEmailOpen;
    /**
     * Created by the first showProgressDialog call, which also fixes the context it is bound to;
     * later calls reuse it whatever context they pass.
     */
    Dialog loaderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so both are ready before a subclass's onCreate body runs.
        prefManager = new AppPreferenceManager(this);
        // A snapshot of the stored flag; subclasses read this field, not the preference, until
        // onResume refreshes it.
        isProMember = prefManager.isProMember();
        dbHelperClass = new DbHelperClass(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read, so a purchase made on another screen counts on return.
        isProMember = prefManager.isProMember();
    }

    /**
     * The property is read on every call, so it can change between calls; an empty value is
     * ignored and the argument is used.
     */
    public APIService getClient(String baseUrl) {
        String url = System.getProperty(API_URL_PROPERTY);
        if (url != null && !url.isEmpty()) {
            baseUrl = url;
        }
        // A base URL whose path does not end in "/" makes Retrofit's builder throw
        // IllegalArgumentException.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers go to the main thread (Retrofit does so by itself only on Dalvik).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        // Each call builds a new Retrofit instance and a new service proxy; none is cached on the
        // activity.
        return retrofit.create(APIService.class);
    }

    public void showProgressDialog(final Context context) {
        if (loaderDialog == null) {
            loaderDialog = new Dialog(context, android.R.style.Theme_Dialog);
            loaderDialog.setContentView(R.layout.custom_progressdialog);
            loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // With cancelable false, back does not close the loader, so every show needs a
            // matching dissmissDialog.
            loaderDialog.setCancelable(false);
        }
        loaderDialog.show();
    }

    public void dissmissDialog() {
        // A call made before any showProgressDialog does nothing.
        if (loaderDialog != null) {
            loaderDialog.dismiss();
        }
    }

    protected boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, so the null check must come before the two state
        // checks.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The network must be both available and connected; either one alone gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a custom_alert dialog with the given title and message; the caller sets the buttons.
     */
    private Dialog buildAlertDialog(Context context, String title, String message) {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_alert);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Centred, with the activity behind it dimmed to half.
        wlp.gravity = Gravity.CENTER;
        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.drawable.shape_rectangle_white_corners);
        // custom_alert must contain both text views, or setText throws NullPointerException.
        TextView tvDialogTitle = alertDialog.findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setText(title);
        TextView tvDialogMessage = alertDialog.findViewById(R.id.tvDialogMessage);
        tvDialogMessage.setText(message);
        return alertDialog;
    }

    /**
     * Upgrade prompt: Yes opens GoProActivity, No closes the dialog.
     */
    public void showAlertDialog(final Context context, String title, String message) {
        final Dialog alertDialog = buildAlertDialog(context, title, message);
        // No only closes the dialog and stores nothing, so this prompt can be shown again at any
        // time.
        alertDialog.findViewById(R.id.btnAlertDialogNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.btnAlertDialogYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the new screen starts, so it is not still showing when the user
                // comes back.
                alertDialog.dismiss();
                context.startActivity(new Intent(context, GoProActivity.class));
            }
        });
        alertDialog.show();
    }

    /**
     * Pro dialog: Yes opens GoProActivity; No stops it showing again. Closing it with back
     * leaves it due at the next interval.
     */
    public void showProAlertDialog(final Context context) {
        // The No button stores false under shouldShowProDialog; Yes leaves that key as it was.
        showAskOnceDialog(context, "Go Pro",
                "Upgrade to Pro for unlimited albums and notes? Tap No not to be asked again.",
                AppPreferenceManager.PREF_KEY_SHOULD_SHOW_PRO_DIALOG, new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(new Intent(context, GoProActivity.class));
                    }
                });
    }

    /**
     * Rate dialog: Yes records the rating and opens the store page; No stops it showing again.
     * Closing it with back leaves it due at the next interval.
     */
    public void showRateAlertDialog(final Context context) {
        showAskOnceDialog(context, "Rate Us",
                "Enjoying Private Vault? Would you like to rate it on the store? Tap No not to be asked again.",
                AppPreferenceManager.PREF_KEY_SHOULD_SHOW_RATE_DIALOG, new Runnable() {
                    @Override
                    public void run() {
                        // Stored before either launch, so the rating counts even if no app can
                        // open the store page.
                        prefManager.setBooleanPreference(AppPreferenceManager.PREF_KEY_IS_RATE_GIVEN, true);
                        String packageName = context.getPackageName();
                        // The market scheme needs a store app. Without one,
                        // ActivityNotFoundException falls back to the web page, and a failure
                        // there is not caught.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                });
    }

    /**
     * A custom_alert dialog whose No sets showAgainKey to false and whose Yes runs onYes.
     */
    private void showAskOnceDialog(Context context, String title, String message,
                                   final String showAgainKey, final Runnable onYes) {
        final Dialog alertDialog = buildAlertDialog(context, title, message);
        alertDialog.findViewById(R.id.btnAlertDialogNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only No writes showAgainKey; Yes and closing with back leave it unchanged.
                prefManager.setBooleanPreference(showAgainKey, false);
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.btnAlertDialogYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // onYes runs after the dismiss, so a screen it starts opens with the dialog
                // already gone.
                onYes.run();
            }
        });
        alertDialog.show();
    }

    /**
     * The match is exact on the fully qualified class name. From Android 8 on, getRunningServices
     * lists only the caller's own services.
     */
    public boolean isServiceRunning(String className) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isDeviceSupportCamera() {
        // True for a back, front or external camera, not only a rear one.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * True when another screen asked the image album screen to reload its list.
     */
    public boolean getFlagFprRefImageScreen() {
        // Uses the default preferences file, not PrivateVaultAppPrefs or Utility's PV file. It
        // reads false when the flag was never written.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean(Constants.shouldRefImageScreen, false);
    }

    /**
     * Writes to the same default file, but only the key Constants.shouldRefImageScreen reaches
     * getFlagFprRefImageScreen; any other key is stored where that method never looks.
     */
    public void setFlagForRefImagesScreen(String key, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putBoolean(key, value).apply();
    }
}
