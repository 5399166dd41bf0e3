/*
 * Keeps one static flag current from activity lifecycle events. onCreate registers the app for
 * every activity's callbacks, the resume and pause callbacks set or clear the flag for
 * VideoDirectoryDetails only, and isInterestingActivityVisible lets other code read it at any
 * time. The other callbacks do nothing.
 */
package com.dorbevan.privatevault;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorbevan.privatevault.ui.activities.VideoDirectoryDetails;

/**
 * The Application. Tracks, through activity lifecycle callbacks, whether the video album screen
 * that BackGroundService serves (VideoDirectoryDetails) is in front.
 */
public class PrivateVaultApp extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so any component can read it without holding a reference to the Application.
     */
    private static boolean interestingActivityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here, before any activity starts, means no resume of VideoDirectoryDetails
        // is missed.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * True from VideoDirectoryDetails' onResume until its onPause.
     */
    public static boolean isInterestingActivityVisible() {
        return interestingActivityVisible;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof VideoDirectoryDetails) {
            interestingActivityVisible = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof VideoDirectoryDetails) {
            interestingActivityVisible = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
