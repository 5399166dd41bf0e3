/*
 * Launches whatever activity the manifest marks as launcher, as on a fresh install, while an
 * ApiServer runs on loopback for the length of each test. The test checks that the intro pager has
 * four slides, starts on the first and shows skip. It then renders the decor view to
 * target/start/screen.png, writes every shown text to target/start/texts.txt and requires the Next
 * label among them.
 */
package com.dorbevan.privatevault;

import static com.dorbevan.privatevault.TestSupport.stopApi;
import static com.dorbevan.privatevault.TestSupport.startApi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorbevan.privatevault.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start of the app as a fresh install: the manifest's launcher activity, with the API
 * stand-in on loopback. Writes target/start/screen.png and target/start/texts.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    private ApiServer apiServer;

    @Before
    public void startApiStandIn() throws Exception {
        // startApi binds a free port and sets the privatevault.api.url system property to that
        // server.
        apiServer = startApi();
    }

    @After
    public void stopApiStandIn() {
        // Clearing the property keeps a stale URL from reaching later tests.
        stopApi(apiServer);
    }

    @Test
    public void launcherShowsIntroSliderWithFourSlides() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity is marked as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("manifest has a launcher", launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs posted layout and paging work before the pager is read.
        ShadowLooper.idleMainLooper();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_skip).getVisibility());

        View root = activity.getWindow().getDecorView();
        File dir = new File("target/start");
        dir.mkdirs();
        // Uses the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Files.write(new File(dir, "texts.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        // The failure message carries the full text dump.
        assertTrue(texts.toString(), texts.toString().contains(activity.getString(R.string.next)));
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Stops at views that are not shown, along with their whole subtree; the rest is walked
        // depth first.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
