/*
 * Covers how the app starts: the landing screen's routing with and without stored credentials, the
 * login form's validation, success and failure against the StandIn server, the forgot,
 * customer-care and sign-up links, and RegisterActivity's JavaScript bridge, which returns the new
 * id as a result. Credentials and the last loyalty id are held by the CommissaryRewardsApplication
 * singleton, which Robolectric creates afresh for each test. Login and loading finish
 * asynchronously, so those tests wait with waitFor before reading dialogs or started intents, and
 * they use peek so the intent stays queued for the assertion.
 */
package com.dralenix.android.apps.deca.activity;

import static com.dralenix.android.apps.deca.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.dralenix.android.apps.deca.R;
import com.dralenix.android.apps.deca.StandIn;
import com.dralenix.android.apps.deca.application.CommissaryRewardsApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LandingAndLoginTest {

    /**
     * Eleven characters, the id length the login button requires.
     */
    private static final String ID = "12345678901";
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Clicks the button and returns the class of the activity it started, so callers compare Class
     * objects. If nothing was started, the chained call throws.
     */
    private static Class<?> clickOpens(Activity activity, int buttonId) throws ClassNotFoundException {
        activity.findViewById(buttonId).performClick();
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only fills both fields and does not press login, so a test can check the button state or
     * click it itself.
     */
    private static LoginActivity loginWith(String id, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.rewardsIdInput)).setText(id);
        ((EditText) login.findViewById(R.id.passwordInput)).setText(password);
        return login;
    }

    @Test
    public void landingWithNothingStoredOffersItsThreeScreens() throws Exception {
        // With no credentials stored, the landing screen stays open (not finishing) and offers its
        // three buttons.
        LandingPageActivity landing = Robolectric.setupActivity(LandingPageActivity.class);
        assertFalse(landing.isFinishing());
        assertEquals(LoginActivity.class, clickOpens(landing, R.id.landingLoginButton));
        // Browse is checked through its intent rather than through clickOpens, because its GUEST
        // extra matters as well.
        landing.findViewById(R.id.landingBrowseButton).performClick();
        Intent browse = shadowOf(landing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), browse.getComponent().getClassName());
        assertTrue(browse.getBooleanExtra("GUEST", false));
        assertEquals(StoresActivity.class, clickOpens(landing, R.id.landingStoresButton));
    }

    @Test
    public void landingWithCredentialsGoesToLoading() {
        // The credentials are set before the activity is created, so the landing screen forwards
        // at once to loading and finishes itself.
        CommissaryRewardsApplication.getInstance().setCredentials(ID, "secret1");
        LandingPageActivity landing = Robolectric.setupActivity(LandingPageActivity.class);
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void loginButtonNeedsElevenCharacterIdAndPassword() {
        // "1234567890" is ten characters, so the button stays disabled even with a password. The
        // eleven-character ID enables it, and emptying the password disables it again, which shows
        // the check runs on every text change.
        LoginActivity login = loginWith("1234567890", "secret1");
        Button button = (Button) login.findViewById(R.id.loginButton);
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.rewardsIdInput)).setText(ID);
        assertTrue(button.isEnabled());
        ((EditText) login.findViewById(R.id.passwordInput)).setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void wrongPasswordShowsLoginFailedAndClearsCredentials() throws Exception {
        LoginActivity login = loginWith(ID, "wrong");
        login.findViewById(R.id.loginButton).performClick();
        // The failure dialog appears only after the login request answers, hence the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.login_failed), shadowOf(dialog).getTitle().toString());
        // A failed login leaves the stored credentials as the empty string, and
        // peekNextStartedActivity shows no screen was opened.
        assertEquals("", CommissaryRewardsApplication.getInstance().getCredentials());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void rightPasswordLoadsAndTheIdIsOfferedAfterLogout() throws Exception {
        LoginActivity login = loginWith(ID, "secret1");
        login.findViewById(R.id.loginButton).performClick();
        ShadowActivity shadowLogin = shadowOf(login);
        // The wait uses peek, so the intent stays queued for getNextStartedActivity below.
        waitFor(() -> shadowLogin.peekNextStartedActivity() != null);
        Intent loading = shadowLogin.getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());

        // The loading screen keeps the id once it has signed in.
        LoadingActivity loadingActivity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        ShadowActivity shadowLoading = shadowOf(loadingActivity);
        waitFor(() -> shadowLoading.peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowLoading.getNextStartedActivity().getComponent().getClassName());
        // After the loading screen signs in, the application reports ID as the last loyalty id.
        assertEquals(ID, CommissaryRewardsApplication.getInstance().getLastLoyaltyId());

        // clearUser removes the user but not the last id: a new login screen comes up with ID
        // already filled in.
        CommissaryRewardsApplication.getInstance().clearUser();
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(ID, ((EditText) again.findViewById(R.id.rewardsIdInput)).getText().toString());
    }

    @Test
    public void forgotLinksOpenTheirPages() throws Exception {
        CommissaryRewardsApplication application = CommissaryRewardsApplication.getInstance();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.forgotIdButton).performClick();
        Intent forgotId = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotActivity.class.getName(), forgotId.getComponent().getClassName());
        // Forgot-id and forgot-password both open ForgotActivity. The page to show goes in the URL
        // extra, taken from the application's getters.
        assertEquals(application.getLoyaltyRemindUrl(), forgotId.getStringExtra("URL"));
        login.findViewById(R.id.forgotPasswordButton).performClick();
        assertEquals(application.getPasswordResetUrl(), shadowOf(login).getNextStartedActivity().getStringExtra("URL"));

        // Built from the forgot-id intent, the screen shows the forgotLoyaltyID title and loads
        // that URL into its WebView.
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class, forgotId).setup().get();
        assertEquals(login.getString(R.string.forgotLoyaltyID), forgot.getTitle().toString());
        ShadowWebView webView = shadowOf((WebView) forgot.findViewById(R.id.forgotWebView));
        assertEquals(application.getLoyaltyRemindUrl(), webView.getLastLoadedUrl());
    }

    @Test
    public void customerCareOpensTheDialer() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.customerCareButton).performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is "tel:" followed by the customer-service number with surrounding
        // whitespace trimmed.
        assertEquals("tel:" + login.getString(R.string.customer_service_phone).trim(), dial.getDataString());
    }

    @Test
    public void signUpResultFillsTheIdIn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.signUpButton).performClick();
        // Sign-up is started for a result, and that result is what fills the id in.
        ShadowActivity.IntentForResult register = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        // As on return from another screen: the result comes before onResume.
        controller.pause().stop();
        // receiveResult hands the result to the activity's onActivityResult, with the new id in
        // the LoyaltyID extra.
        shadowOf(login).receiveResult(register.intent, Activity.RESULT_OK, new Intent().putExtra("LoyaltyID", ID));
        // The check runs after resume, so the id must still be in the field after onResume runs.
        controller.restart().start().resume();
        assertEquals(ID, ((EditText) login.findViewById(R.id.rewardsIdInput)).getText().toString());
    }

    @Test
    public void registerBridgeKeepsTheIdForTheResult() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        WebView webView = (WebView) register.findViewById(R.id.registerWebView);
        // getJavascriptInterface returns the object the activity registered under the name
        // HTMLOUT.
        RegisterActivity.RegisterHtmlBridge bridge =
                (RegisterActivity.RegisterHtmlBridge) shadowOf(webView).getJavascriptInterface("HTMLOUT");
        // The scripts as they run on the registration page, then on the page that confirms it.
        for (String loyaltyIdScriptResult : new String[] {"undefined", ID}) {
            // Each pass calls processHTML, finish, then processHTML again. The first pass's id
            // result is "undefined" and the second's is ID, and the bridge must end up holding ID.
            bridge.processHTML("<head>[object Object]</head>");
            bridge.finish("<head>[object Object]</head>");
            bridge.processHTML("<head>" + loyaltyIdScriptResult + "</head>");
        }
        // Finishing a page load at the logout URL is what makes the screen set RESULT_OK with the
        // kept LoyaltyID and finish.
        shadowOf(webView).getWebViewClient().onPageFinished(webView,
                CommissaryRewardsApplication.getInstance().getLogoutUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(ID, shadowOf(register).getResultIntent().getStringExtra("LoyaltyID"));
        assertTrue(register.isFinishing());
    }
}
