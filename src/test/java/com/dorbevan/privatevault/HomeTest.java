/*
 * Robolectric tests that drive the home screen and its neighbouring screens through simulated
 * clicks. They check which activity each click starts, which dialogs appear, and which
 * preferences, toasts and server records result. A fresh ApiServer runs around every test, so
 * posted feedback can be read back with getFeedback. The open-count test relies on openApp, which
 * replays a launch by building WelComeNewActivity and then HomeActivity, and stores that
 * HomeActivity in the home field so that nextStarted(home) reads from the latest launch.
 * nextStarted idles the main looper before popping the next started intent, so work that a click
 * posts is seen.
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
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dorbevan.privatevault.dbHelper.DbHelperClass;
import com.dorbevan.privatevault.dbHelper.DirectoryModel;
import com.dorbevan.privatevault.stubs.ApiServer;
import com.dorbevan.privatevault.ui.activities.AhmedActivity;
import com.dorbevan.privatevault.ui.activities.FeedbackActivity;
import com.dorbevan.privatevault.ui.activities.GoProActivity;
import com.dorbevan.privatevault.ui.activities.HomeActivity;
import com.dorbevan.privatevault.ui.activities.SettingsActivity;
import com.dorbevan.privatevault.ui.activities.TermsConditionsActivity;
import com.dorbevan.privatevault.ui.activities.WelComeNewActivity;
import com.dorbevan.privatevault.ui.activities.WirelessPCTransfer;
import com.dorbevan.privatevault.ui.fragments.ImagesFragment;
import com.dorbevan.privatevault.ui.fragments.NotesFragment;
import com.dorbevan.privatevault.ui.fragments.VideoFragment;
import com.dorbevan.privatevault.widget.AppPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

/** Home grid, settings, Pro and Rate dialogs, Go Pro, feedback, terms. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The activities use this same Application, so a preference written through prefs is what the
     * screens read, and the reverse.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferenceManager prefs = new AppPreferenceManager(app);
    private ApiServer api;

    @Before
    public void startApiStandIn() throws Exception {
        api = startApi();
    }

    @After
    public void stopApiStandIn() {
        stopApi(api);
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        // Tiles are checked in adapter order, so the tile at position i must start screens[i]; the
        // classes are compared by name against the started intent's component.
        Class<?>[] screens = {ImagesFragment.class, VideoFragment.class, NotesFragment.class, GoProActivity.class};
        for (int i = 0; i < screens.length; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_category_layout_llMain).performClick();
            // nextStarted pops the intent, so each pass of the loop sees only the screen that its
            // own click started.
            assertEquals(screens[i].getName(), nextStarted(home));
        }
    }

    @Test
    public void settingsRowOpensSettingsWhoseRowsOpenTransferFeedbackAndTerms() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.llToolbarSetting).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(home));

        // Settings is built fresh rather than taken from the intent; the item count of 3 pins the
        // row order that screens maps to.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.activity_settings_rv);
        assertEquals(3, rows.getAdapter().getItemCount());
        Class<?>[] screens = {WirelessPCTransfer.class, FeedbackActivity.class, TermsConditionsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_setting_layout_llClick).performClick();
            assertEquals(screens[i].getName(), nextStarted(settings));
        }
    }

    @Test
    public void proAndRateDialogsFollowOpenCountAndTheirAnswers() {
        // Marking the first launch as done and setting the email flag lets each openApp count as a
        // later launch.
        prefs.setFirstTimeLaunch(false);
        prefs.setEmail(true);
        // The first two launches raise the count to 1 and 2 and show nothing; the third (count 3)
        // shows Go Pro, and the fifth (count 5) shows Rate Us.
        assertNull(openApp());
        assertNull(openApp());
        Dialog pro = openApp();
        assertEquals("Go Pro", title(pro));
        pro.findViewById(R.id.btnAlertDialogYes).performClick();
        // home is the field that the latest openApp set, so the intent started by the Yes click is
        // read from that activity.
        assertEquals(GoProActivity.class.getName(), nextStarted(home));
        assertNull(openApp());
        Dialog rate = openApp();
        assertEquals("Rate Us", title(rate));
        rate.findViewById(R.id.btnAlertDialogYes).performClick();
        // Yes on Rate Us starts an intent whose data is the store page for this app's own package
        // name.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        // Yes on the Pro dialog leaves it due at 10; No there stops it for good.
        setOpenCount(9);
        // After setOpenCount(9) the launch counts 10, and the Pro dialog shows again because the
        // earlier Yes did not end it.
        pro = openApp();
        assertEquals("Go Pro", title(pro));
        pro.findViewById(R.id.btnAlertDialogNo).performClick();
        assertFalse(pro.isShowing());
        // Count 11 becomes 12 on launch and shows nothing because rating was already answered;
        // count 19 becomes 20 and shows nothing because Pro was refused.
        setOpenCount(11);
        assertNull("rate already given", openApp());
        setOpenCount(19);
        assertNull("pro refused", openApp());

        // A rated Pro member is no longer counted.
        prefs.setProMemberShip(true);
        openApp();
        // The count is still the 20 left by the previous launch, so this launch by a rated Pro
        // member did not increment it.
        assertEquals(20, prefs.getIntPreference(app, AppPreferenceManager.PREF_KEY_TOTAL_OPEN_COUNT, 0));
    }

    @Test
    public void goProShowsMembershipAndUpgradeAndRestoreEndUnpaid() {
        GoProActivity goPro = Robolectric.buildActivity(GoProActivity.class).setup().get();
        // Idling runs the work that activity setup posts, so the panel visibility is checked after
        // it settles.
        ShadowLooper.idleMainLooper();
        assertOnlyVisible(goPro, R.id.llMembershipContent);

        // An upgrade that ends without a purchase returns to the membership panel and leaves the
        // Pro flag unset.
        goPro.findViewById(R.id.btnUpgradeToPro).performClick();
        ShadowLooper.idleMainLooper();
        assertOnlyVisible(goPro, R.id.llMembershipContent);
        assertFalse(prefs.isProMember());

        // Restore with nothing bought only shows a toast and leaves membership unset.
        goPro.findViewById(R.id.btnRestorePurchase).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Sorry, you have not purchased membership", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isProMember());
    }

    @Test
    public void purchaseHandedToListenerIsRefusedBySignatureCheck() throws Exception {
        GoProActivity goPro = Robolectric.buildActivity(GoProActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The listener is called directly with an OK response and one purchase; the checks below
        // show the purchase is not accepted, with no flag, no layout change and no toast.
        goPro.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(
                new Purchase("{\"productId\":\"privatevault.pro\"}", "c2lnbmF0dXJl")));
        assertFalse(prefs.isProMember());
        assertOnlyVisible(goPro, R.id.llMembershipContent);
        assertNull(ShadowToast.getTextOfLatestToast());

        // An OK response with a null purchase list is reported as an unpurchased item.
        goPro.onPurchasesUpdated(BillingClient.BillingResponse.OK, null);
        assertEquals("ITEM NOT PURCHASED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goProShowsProLayoutToMemberAndNeedsInternetToUpgrade() {
        // Clearing the active network makes the activity see no connection, so Upgrade stops at
        // the toast.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GoProActivity offline = Robolectric.buildActivity(GoProActivity.class).setup().get();
        assertOnlyVisible(offline, R.id.llMembershipContent);
        offline.findViewById(R.id.btnUpgradeToPro).performClick();
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());

        // With the preference marking a member, a new GoProActivity shows only the Pro layout.
        prefs.setProMemberShip(true);
        assertOnlyVisible(Robolectric.buildActivity(GoProActivity.class).setup().get(), R.id.llProLayout);
    }

    @Test
    public void upgradePromptAtFiveAlbumsOpensGoPro() {
        DbHelperClass db = new DbHelperClass(app);
        // Five albums, Album0 to Album4, each with its own path under the files dir, reach the
        // count at which the edit button prompts instead of continuing.
        for (int i = 0; i < 5; i++) {
            db.addSubDirectoryTable(new DirectoryModel("Album" + i, 1, app.getFilesDir() + "/a" + i, ""));
        }
        ImagesFragment albums = Robolectric.buildActivity(ImagesFragment.class).setup().get();
        albums.findViewById(R.id.fragment_images_layoutFabEdit).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Want to create more albums?", title(prompt));
        prompt.findViewById(R.id.btnAlertDialogYes).performClick();
        assertEquals(GoProActivity.class.getName(), nextStarted(albums));
    }

    @Test
    public void feedbackValidationNamesTheMissingOrMalformedField() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Each case has exactly one bad field; sendFeedback clears that field's error first, so a
        // stale error from an earlier case is never read.
        assertEquals("Name is required", sendFeedback(feedback, "", "a@example.com", "Hi", R.id.activity_feedback_etName));
        assertEquals("Email is required", sendFeedback(feedback, "Ann", "", "Hi", R.id.activity_feedback_etEmail));
        // "a@" is not empty but has nothing after the at sign, so it fails the format check rather
        // than the required check.
        assertEquals("Invalid email", sendFeedback(feedback, "Ann", "a@", "Hi", R.id.activity_feedback_etEmail));
        assertEquals("Message is required", sendFeedback(feedback, "Ann", "a@example.com", "", R.id.activity_feedback_etMessage));
        // After idling, the server holds no feedback and the screen is still open, which shows
        // validation stops before any request is sent.
        ShadowLooper.idleMainLooper();
        assertTrue(api.getFeedback().isEmpty());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void feedbackReachesTheServerAndThankYouClosesTheScreen() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        sendFeedback(feedback, "Ann", "a@example.com", "Nice app", R.id.activity_feedback_etMessage);
        // The reply arrives asynchronously, so the test waits until the activity is finishing
        // rather than idling once.
        waitFor(feedback::isFinishing);
        // The server records the form under the keys feedback_name, feedback_email and
        // feedback_description.
        Map<String, String> sent = api.getFeedback().get(0);
        assertEquals("Ann", sent.get("feedback_name"));
        assertEquals("a@example.com", sent.get("feedback_email"));
        assertEquals("Nice app", sent.get("feedback_description"));
        assertEquals("Thank you for your valuable feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusedByServerShowsRetryToastAndStays() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Blank passes the app's isEmpty check; the server refuses it.
        sendFeedback(feedback, "Ann", "a@example.com", "   ", R.id.activity_feedback_etMessage);
        // Waits for any toast, because the refusal arrives only after the server answers.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something strange happened, Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(api.getFeedback().isEmpty());
    }

    @Test
    public void termsPageLoadsInWebViewWithProgressDialog() {
        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
        WebView webView = terms.findViewById(R.id.webView);
        // The activity loads its terms page when it is created; the shadow records the last URL
        // the WebView was asked to load.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("https://www.termsdemo.example/terms-and-conditions/", url);

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calling the client's callbacks by hand simulates a page load: a start shows a
        // ProgressDialog, and a finish dismisses it.
        client.onPageStarted(webView, url, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        client.onPageFinished(webView, url);
        assertFalse(progress.isShowing());
        // A link stays inside the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.termsdemo.example/privacy/"));
        assertEquals("http://www.termsdemo.example/privacy/", shadowOf(webView).getLastLoadedUrl());
        // A missing image on the page leaves the page shown.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        // The error argument is null; the client must cope with that and keep the WebView visible.
        client.onReceivedError(webView, image, null);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void ahmedActivityShowsItsLayout() {
        AhmedActivity ahmed = Robolectric.buildActivity(AhmedActivity.class).setup().get();
        ViewGroup content = ahmed.findViewById(android.R.id.content);
        // The layout is expected to be a group whose first child is a TextView showing the app
        // name; the casts fail if that shape changes.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(ahmed.getString(R.string.app_name), text.getText().toString());
    }

    /**
     * Set by openApp; the dialog test reads the activity that the latest launch started from it.
     */
    private HomeActivity home;

    /** A later launch: WelComeNewActivity counts the open, then home shows; returns a new dialog. */
    private Dialog openApp() {
        // Counting shown dialogs before the launch lets openApp return only a dialog that this
        // launch showed; getLatestDialog alone would return an older one.
        int shown = ShadowDialog.getShownDialogs().size();
        // WelComeNewActivity is set up only for its effect on the open count and is then dropped.
        Robolectric.buildActivity(WelComeNewActivity.class).setup();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
    }

    private void setOpenCount(int count) {
        // Writes the count directly; the next openApp adds one to it.
        prefs.setIntPreference(app, AppPreferenceManager.PREF_KEY_TOTAL_OPEN_COUNT, count);
    }

    private static String title(Dialog dialog) {
        // Every dialog checked here uses a layout with tvDialogTitle; without it the call fails
        // with an exception.
        return ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString();
    }

    private static void assertOnlyVisible(Activity goPro, int shown) {
        // Of the three panels only the given id must be VISIBLE, and the other two must be GONE
        // rather than INVISIBLE.
        for (int id : new int[]{R.id.llMembershipContent, R.id.llWaitLayout, R.id.llProLayout}) {
            assertEquals(id == shown ? View.VISIBLE : View.GONE, goPro.findViewById(id).getVisibility());
        }
    }

    /** Fills the form, taps Send and returns the error shown on the field errorFieldId. */
    private static String sendFeedback(Activity screen, String name, String email, String message, int errorFieldId) {
        ((EditText) screen.findViewById(R.id.activity_feedback_etName)).setText(name);
        ((EditText) screen.findViewById(R.id.activity_feedback_etEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.activity_feedback_etMessage)).setText(message);
        ((EditText) screen.findViewById(errorFieldId)).setError(null);
        screen.findViewById(R.id.activity_feedback_btnSend).performClick();
        // Returns null when the click left no error on the named field, for example when the form
        // was sent.
        CharSequence error = ((EditText) screen.findViewById(errorFieldId)).getError();
        return error == null ? null : error.toString();
    }

    private static String nextStarted(Activity activity) {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started; otherwise it returns the class name of the
        // intent's component.
        return next == null ? null : next.getComponent().getClassName();
    }
}
