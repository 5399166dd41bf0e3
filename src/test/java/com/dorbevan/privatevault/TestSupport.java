package com.dorbevan.privatevault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.privatevault.stubs.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What several test classes share: the API stand-in on loopback with the app pointed at it,
 * waiting for work that ends on the main looper, and playing the system's part when one screen
 * starts another for a result.
 */
final class TestSupport {

    static final String API_URL_PROPERTY = "privatevault.api.url";

    private TestSupport() {
    }

    /** Starts the API stand-in on a free loopback port and points BaseActivity.getClient at it. */
    static ApiServer startApi() throws IOException {
        ApiServer api = new ApiServer(0);
        api.start();
        System.setProperty(API_URL_PROPERTY, api.getBaseUrl());
        return api;
    }

    static void stopApi(ApiServer api) {
        api.stop();
        System.clearProperty(API_URL_PROPERTY);
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen that from started for a result, built with the intent from sent. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity(); // the same start, off the plain list too
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void giveBack(Activity screen, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(screen).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
