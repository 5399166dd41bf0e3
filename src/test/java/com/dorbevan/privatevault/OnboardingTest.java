/*
 * Robolectric tests that drive the first-run flow through the intro slider, email registration,
 * PIN setup and unlock, fingerprint unlock and the forgotten-passcode mail, against a local
 * ApiServer started before and stopped after each test. Each test builds activities, clicks their
 * views and reads which screen was started through nextStarted. nextStarted also records the
 * intent in lastStarted, so a test must call it before building ForgetPasscode from lastStarted.
 * The test reads and writes saved state straight from SharedPreferences files ("PV",
 * "PrivateVaultAppPrefs") and through AppPreferenceManager, so it sees the same values the
 * activities use.
 */
package com.dorbevan.privatevault;

import static com.dorbevan.privatevault.TestSupport.stopApi;
import static com.dorbevan.privatevault.TestSupport.startApi;
import static com.dorbevan.privatevault.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorbevan.privatevault.Utils.Utility;
import com.dorbevan.privatevault.dbHelper.DbHelperClass;
import com.dorbevan.privatevault.dbHelper.DirectoryModel;
import com.dorbevan.privatevault.stubs.ApiServer;
import com.dorbevan.privatevault.ui.activities.EmailActivity;
import com.dorbevan.privatevault.ui.activities.ForgetPasscode;
import com.dorbevan.privatevault.ui.activities.HomeActivity;
import com.dorbevan.privatevault.ui.activities.PinActivity;
import com.dorbevan.privatevault.ui.activities.WelComeNewActivity;
import com.dorbevan.privatevault.ui.fragments.ImagesFragment;
import com.dorbevan.privatevault.widget.AppPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Intro slider, email registration, PIN lock, fingerprint and forgotten passcode. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Indexed by digit value, so type can turn a character into its button; the order must stay
     * btn0 to btn9 for '0' to '9' to press the right key.
     */
    private static final int[] DIGITS = {R.id.activity_pin_layout_btn0, R.id.activity_pin_layout_btn1,
            R.id.activity_pin_layout_btn2, R.id.activity_pin_layout_btn3, R.id.activity_pin_layout_btn4,
            R.id.activity_pin_layout_btn5, R.id.activity_pin_layout_btn6, R.id.activity_pin_layout_btn7,
            R.id.activity_pin_layout_btn8, R.id.activity_pin_layout_btn9};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wraps the same Application the activities run in, so flags set here (first launch, email
     * provided) are the ones the screens read.
     */
    private final AppPreferenceManager prefs = new AppPreferenceManager(app);
    private ApiServer api;
    /** The intent nextStarted last took. */
    private static Intent lastStarted;

    @Before
    public void startApiStandIn() throws Exception {
        // A server per test lets each test assert on only the requests its own screens sent, such
        // as an empty getEmails list.
        api = startApi();
    }

    @After
    public void stopApiStandIn() {
        // Runs after every test, including a failed one, so the next test's server starts cleanly.
        stopApi(api);
    }

    @Test
    public void introNextWalksFourSlidesThenStartOpensEmail() {
        WelComeNewActivity intro = Robolectric.buildActivity(WelComeNewActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        TextView next = intro.findViewById(R.id.btn_next);
        // Three clicks move the pager from slide 0 to slide 3; after each click the current item
        // equals the click count and no screen has been started yet.
        for (int page = 1; page <= 3; page++) {
            next.performClick();
            // The frame pass that runs the slide animation.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            pager.computeScroll();
            assertEquals(page, pager.getCurrentItem());
            assertNull(shadowOf(intro).getNextStartedActivity());
        }
        // On the last slide the next button reads "start" and skip is hidden.
        assertEquals(intro.getString(R.string.start), next.getText().toString());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.btn_skip).getVisibility());

        // A fourth click on the last slide opens EmailActivity, finishes the intro and clears the
        // first-launch flag.
        next.performClick();
        assertEquals(EmailActivity.class.getName(), nextStarted(intro));
        assertTrue(intro.isFinishing());
        assertFalse(prefs.isFirstTimeLaunch());

        // Skip on the first slide goes the same way.
        prefs.setFirstTimeLaunch(true);
        // With the first-launch flag set again, the intro shows its slides once more, so skip can
        // be pressed on slide 0.
        WelComeNewActivity again = Robolectric.buildActivity(WelComeNewActivity.class).setup().get();
        again.findViewById(R.id.btn_skip).performClick();
        assertEquals(EmailActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void laterLaunchGoesToEmailUntilGivenThenToPinCountingOpens() {
        // Not the first launch and no email yet: the launch goes straight to EmailActivity and the
        // open count stays 0.
        prefs.setFirstTimeLaunch(false);
        WelComeNewActivity launch = Robolectric.buildActivity(WelComeNewActivity.class).setup().get();
        assertEquals(EmailActivity.class.getName(), nextStarted(launch));
        assertEquals(0, openCount());

        prefs.setEmail(true);
        // Once an email is recorded, each launch goes to PinActivity and counts one open, so the
        // count reads 1 and then 2.
        for (int open = 1; open <= 2; open++) {
            launch = Robolectric.buildActivity(WelComeNewActivity.class).setup().get();
            assertEquals(PinActivity.class.getName(), nextStarted(launch));
            assertEquals(open, openCount());
        }
    }

    @Test
    public void emailValidationRejectsEmptyAndMalformed() {
        EmailActivity screen = Robolectric.buildActivity(EmailActivity.class).setup().get();
        EditText email = screen.findViewById(R.id.activity_email_etEmail);
        // Whitespace-only input gets the "required" error rather than "invalid", and "user@" gets
        // the "invalid" error.
        email.setText("   ");
        screen.findViewById(R.id.activity_email_register).performClick();
        assertEquals("Email is required", email.getError().toString());
        email.setText("user@");
        screen.findViewById(R.id.activity_email_register).performClick();
        assertEquals("Invalid email", email.getError().toString());

        // Posted work runs first, so the checks below prove nothing was started, stored or sent
        // rather than only not yet.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("", Utility.getStringPreference(app, "PV_EMAIL", ""));
        assertTrue(api.getEmails().isEmpty());
    }

    @Test
    public void validEmailIsStoredPostedAndPinFollows() {
        // Surrounding spaces are trimmed before the address is stored; the server's copy is
        // trimmed by the test, so only the stored preference is checked for an exact match.
        EmailActivity screen = register(" user@example.com ");
        assertEquals(PinActivity.class.getName(), nextStarted(screen));
        assertEquals("user@example.com", Utility.getStringPreference(app, "PV_EMAIL", ""));
        assertEquals("user@example.com", api.getEmails().get(0).trim());
        assertTrue(prefs.isEmailProvided());
        // isEmailRegistered is true only after the server accepted the address, unlike
        // isEmailProvided.
        assertTrue(registered());
    }

    @Test
    public void pinFollowsEmailWhenServerRefusesIsUnreachableOrOffline() {
        // An answer that is not status 1 (the route does not exist under this base).
        System.setProperty("privatevault.api.url", api.getBaseUrl() + "missing/");
        // The PIN screen still follows and the registered flag stays false.
        assertEquals(PinActivity.class.getName(), nextStarted(register("a@example.com")));
        assertFalse(registered());

        // Nothing listens on port 1 on loopback, so the request fails to connect.
        System.setProperty("privatevault.api.url", "http://127.0.0.1:1/");
        assertEquals(PinActivity.class.getName(), nextStarted(register("b@example.com")));
        assertFalse(registered());

        // With no active network the address is still saved and marked provided; the real base URL
        // is restored, so an empty getEmails list shows that no request was sent.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        System.setProperty("privatevault.api.url", api.getBaseUrl());
        assertEquals(PinActivity.class.getName(), nextStarted(register("c@example.com")));
        assertEquals("c@example.com", Utility.getStringPreference(app, "PV_EMAIL", ""));
        assertTrue(prefs.isEmailProvided());
        assertTrue(api.getEmails().isEmpty());
    }

    @Test
    public void pinIsSetTwiceThenUnlocksHome() {
        // With no stored passcode the screen asks to set one; four digits switch it to confirm,
        // and a matching second entry stores the PIN and opens home.
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        TextView title = pin.findViewById(R.id.activity_pin_layout_tvPinTitle);
        assertEquals("Set PIN", title.getText().toString());
        type(pin, "1234");
        assertEquals("Confirm PIN", title.getText().toString());
        type(pin, "1234");
        assertEquals("1234", passcode());
        assertEquals(HomeActivity.class.getName(), nextStarted(pin));

        PinActivity relaunch = Robolectric.buildActivity(PinActivity.class).setup().get();
        assertEquals("Enter PIN", ((TextView) relaunch.findViewById(R.id.activity_pin_layout_tvPinTitle)).getText().toString());
        // The delete key takes back the last digit.
        type(relaunch, "129");
        // "129" minus its last digit leaves "12", and "34" then completes "1234".
        relaunch.findViewById(R.id.activity_pin_layout_btnDelete).performClick();
        type(relaunch, "34");
        assertEquals(HomeActivity.class.getName(), nextStarted(relaunch));
        assertTrue(relaunch.isFinishing());
    }

    @Test
    public void wrongPinAndMismatchedConfirmationAreRefused() {
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        // A different confirmation shows the mismatch toast, returns to "Set PIN" and stores
        // nothing.
        type(pin, "1234");
        type(pin, "4321");
        assertEquals(pin.getString(R.string.passwordYouEnteredNotMatch), ShadowToast.getTextOfLatestToast());
        assertEquals("Set PIN", ((TextView) pin.findViewById(R.id.activity_pin_layout_tvPinTitle)).getText().toString());
        assertEquals("", passcode());

        // Writing the passcode directly makes the next PinActivity open in unlock mode.
        setPasscode("1234");
        PinActivity lock = Robolectric.buildActivity(PinActivity.class).setup().get();
        // A wrong PIN shows a toast and leaves the screen open; the right PIN afterwards still
        // opens home.
        type(lock, "9999");
        assertEquals(lock.getString(R.string.incorrectPassword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        type(lock, "1234");
        assertEquals(HomeActivity.class.getName(), nextStarted(lock));
    }

    @Test
    public void recognisedFingerprintOpensHome() {
        setPasscode("1234");
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // Hardware present and one enrolled fingerprint, so PinActivity starts listening for a
        // finger when it is set up.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        // A failed match changes the title and starts nothing; a later match opens home.
        fingerprints.authenticationFails();
        assertEquals("Fingerprint not recognized",
                ((TextView) pin.findViewById(R.id.activity_pin_layout_tvPinTitle)).getText().toString());
        assertNull(shadowOf(pin).getNextStartedActivity());
        fingerprints.authenticationSucceeds();
        assertEquals(HomeActivity.class.getName(), nextStarted(pin));
    }

    @Test
    public void forgotLinkMailsAppPinToTheRegisteredEmailOnly() {
        setPasscode("2468");
        Utility.setStringPreference(app, "PV_EMAIL", "user@example.com");
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        pin.findViewById(R.id.activity_pin_layout_tvForgot).performClick();
        assertEquals(ForgetPasscode.class.getName(), nextStarted(pin));

        // Built from the intent PinActivity sent, so it gets that intent's extras; this relies on
        // nextStarted having just stored lastStarted.
        ForgetPasscode screen = Robolectric.buildActivity(ForgetPasscode.class, lastStarted).setup().get();
        // An address other than the registered one is refused by a toast, and no mail reaches the
        // server.
        send(screen, "other@example.com");
        assertEquals("Entered email does not match to registered email", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertTrue(api.getPasscodeMails().isEmpty());

        send(screen, "user@example.com");
        // The screen finishes after the server answers; the mail carries kind "app" and the app
        // PIN to the registered address.
        waitFor(screen::isFinishing);
        ApiServer.PasscodeMail mail = api.getPasscodeMails().get(0);
        assertEquals("app", mail.kind);
        assertEquals("2468", mail.passcode);
        assertEquals("user@example.com", mail.to);
        assertEquals("Please check your email for the PIN", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotLinkOfAlbumPasswordDialogMailsAlbumPasscode() {
        setPasscode("2468");
        Utility.setStringPreference(app, "PV_EMAIL", "user@example.com");
        File dir = new File(app.getFilesDir(), "album");
        dir.mkdirs();
        // One album row with passcode "7777" and a real folder, so the album list has a tile to
        // tap.
        new DbHelperClass(app).addSubDirectoryTable(new DirectoryModel("Trips", 1, dir.getPath(), "7777"));

        ImagesFragment albums = Robolectric.buildActivity(ImagesFragment.class).setup().get();
        RecyclerView list = albums.findViewById(R.id.fragmentSubDirector_rv);
        // Tapping the album opens its password dialog, whose forgot link starts ForgetPasscode.
        list.getChildAt(0).findViewById(R.id.item_dir_layout_llClickableLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget_album_passcode).performClick();
        assertEquals(ForgetPasscode.class.getName(), nextStarted(albums));

        send(Robolectric.buildActivity(ForgetPasscode.class, lastStarted).setup().get(), "user@example.com");
        // Here the test waits for the mail itself, which carries kind "album", the album name and
        // that album's passcode.
        waitFor(() -> !api.getPasscodeMails().isEmpty());
        ApiServer.PasscodeMail mail = api.getPasscodeMails().get(0);
        assertEquals("album", mail.kind);
        assertEquals("Trips", mail.albumName);
        assertEquals("7777", mail.passcode);
    }

    @Test
    public void forgotPasscodeRefusedByServerShowsRetryToast() {
        // No PIN set yet: the server refuses a request without a passcode.
        Utility.setStringPreference(app, "PV_EMAIL", "user@example.com");
        ForgetPasscode screen = Robolectric.buildActivity(ForgetPasscode.class).setup().get();
        send(screen, "user@example.com");
        // The toast comes after the server's answer, so the test waits for it; the screen stays
        // open for another try.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong, Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(api.getPasscodeMails().isEmpty());
    }

    /**
     * Types the address, presses register and waits until the screen finishes, which happens in
     * the success, refused, unreachable and offline cases alike.
     */
    private EmailActivity register(String email) {
        EmailActivity screen = Robolectric.buildActivity(EmailActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.activity_email_etEmail)).setText(email);
        screen.findViewById(R.id.activity_email_register).performClick();
        waitFor(screen::isFinishing);
        return screen;
    }

    private static void send(ForgetPasscode screen, String email) {
        ((EditText) screen.findViewById(R.id.activity_forget_passcode_email)).setText(email);
        screen.findViewById(R.id.activity_forget_passcode_send).performClick();
    }

    /**
     * Each character minus '0' gives the DIGITS index, so '7' presses btn7; a non-digit character
     * would go out of the array's range.
     */
    private static void type(Activity pin, String digits) {
        for (char c : digits.toCharArray()) {
            pin.findViewById(DIGITS[c - '0']).performClick();
        }
    }

    /**
     * Idles the main looper first so posted startActivity calls have run; getNextStartedActivity
     * consumes the intent, and null is returned when none was started.
     */
    private static String nextStarted(Activity activity) {
        ShadowLooper.idleMainLooper();
        lastStarted = shadowOf(activity).getNextStartedActivity();
        return lastStarted == null ? null : lastStarted.getComponent().getClassName();
    }

    private int openCount() {
        // Counter the launch screen raises on each launch after an email is provided; 0 when never
        // set.
        return prefs.getIntPreference(app, AppPreferenceManager.PREF_KEY_TOTAL_OPEN_COUNT, 0);
    }

    private boolean registered() {
        // Read directly from the preferences file, where only a server-accepted registration sets
        // this flag.
        return app.getSharedPreferences("PrivateVaultAppPrefs", 0).getBoolean("isEmailRegistered", false);
    }

    private String passcode() {
        // Empty string when no PIN has been stored.
        return app.getSharedPreferences("PV", 0).getString("PASSCODE", "");
    }

    private void setPasscode(String pin) {
        // commit writes synchronously, so an activity built right after sees the PIN.
        app.getSharedPreferences("PV", 0).edit().putString("PASSCODE", pin).commit();
    }
}
