package com.dorbevan.privatevault;

import static org.junit.Assert.assertTrue;

import com.dorbevan.privatevault.stubs.ApiServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What several test classes share: the API stand-in on loopback with the app pointed at it, and
 * waiting for work that ends on the main looper.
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
}
