/*
 * Robolectric tests for the path from app start to the dashboard. The splash screen routes on
 * stored preferences, onboarding walks its slides, and login goes through a code that the stub
 * server issues for the mobile number. `startedFrom` reads the next intent an activity queued, and
 * `click` idles the main looper after each tap so that toasts and view changes can be asserted
 * right away.
 */
package com.tallevia.tinytours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tallevia.tinytours.activities.LoginActivity;
import com.tallevia.tinytours.activities.OnBoardingActivity;
import com.tallevia.tinytours.fragments.OnBoardFragment2;
import com.tallevia.tinytours.fragments.OnBoardFragment3;
import com.tallevia.tinytours.model.LoginResponse;
import com.tallevia.tinytours.widgets.SettingsPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends TestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    private String startedFrom(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call reads a different
        // start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private String launch() {
        // A fresh splash on each call, so preference changes made between calls take effect.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return startedFrom(splash);
    }

    @Test
    public void splashSendsFirstRunToOnboardingSignedInUserToDashboardElseLogin() {
        // The order matters: with no flag the splash opens onboarding, with the flag set it opens
        // login, and once a user is saved (even an empty one) it opens the dashboard.
        assertEquals(OnBoardingActivity.class.getName(), launch());
        SettingsPreferences.saveBoolean(app, "is_onboard_viewed", true);
        assertEquals(LoginActivity.class.getName(), launch());
        SettingsPreferences.saveUser(app, new LoginResponse());
        assertEquals(DashboardActivity.class.getName(), launch());
    }

    @Test
    public void onboardingNextWalksThreeSlidesThenLoginAndSkipOpensLogin() {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        onboarding.findViewById(R.id.iv_next).performClick();
        waitFor(() -> onboarding.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof OnBoardFragment2);
        onboarding.findViewById(R.id.iv_next).performClick();
        waitFor(() -> onboarding.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof OnBoardFragment3);
        // Next on the third slide opens login and finishes onboarding.
        onboarding.findViewById(R.id.iv_next).performClick();
        assertEquals(LoginActivity.class.getName(), startedFrom(onboarding));
        assertTrue(onboarding.isFinishing());

        // A new onboarding screen, so Skip is tested from the first slide.
        OnBoardingActivity again = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        again.findViewById(R.id.iv_skip).performClick();
        assertEquals(LoginActivity.class.getName(), startedFrom(again));
    }

    private LoginActivity fillLogin(String name, String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_mobile_number)).setText(mobile);
        return login;
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInWithThePrintedCodeSavesTheUserAndOpensDashboard() {
        LoginActivity login = fillLogin("Asha", "9876543210");
        click(login, R.id.btn_submit);
        // The verify button only appears once the stub has accepted the number and issued a code.
        waitFor(() -> login.findViewById(R.id.btn_verify_otp).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.et_verification)).setText(stub.lastCode("9876543210"));
        click(login, R.id.btn_verify_otp);
        // Saving the user is the sign that verification succeeded.
        waitFor(() -> SettingsPreferences.getUser(app) != null);

        LoginResponse user = SettingsPreferences.getUser(app);
        assertEquals("Asha", user.getUserName());
        assertEquals("9876543210", user.getMobileNo());
        assertTrue(user.getUserAccountID() > 0);
        assertEquals(DashboardActivity.class.getName(), startedFrom(login));
    }

    @Test
    public void emptyFieldsRefusalWrongCodeAndBackFromTheCodeStep() {
        // Name is checked before mobile, and both toasts appear as soon as the looper idles.
        LoginActivity login = fillLogin("", "");
        click(login, R.id.btn_submit);
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("Ravi");
        click(login, R.id.btn_submit);
        assertEquals("Please enter Mobile", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_mobile_number)).setText("12");
        click(login, R.id.btn_submit);
        // Polled because the toast for a too-short number may come after the click.
        waitFor(() -> "Invalid mobile number".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.et_mobile_number)).setText("9123456780");
        click(login, R.id.btn_submit);
        waitFor(() -> login.findViewById(R.id.btn_verify_otp).getVisibility() == View.VISIBLE);
        click(login, R.id.btn_verify_otp);
        assertEquals("Please enter Verification Code", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot match: if the stub issued "0000" the test types "1111",
        // otherwise "0000".
        String wrong = "0000".equals(stub.lastCode("9123456780")) ? "1111" : "0000";
        ((EditText) login.findViewById(R.id.et_verification)).setText(wrong);
        click(login, R.id.btn_verify_otp);
        waitFor(() -> app.getString(R.string.failed_to_verify_otp).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SettingsPreferences.getUser(app));

        // Back from the code step hides the code field, shows Submit again and makes the number
        // editable again.
        login.onBackPressed();
        assertEquals(View.GONE, login.findViewById(R.id.et_verification).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_submit).getVisibility());
        assertTrue(login.findViewById(R.id.et_mobile_number).isEnabled());
    }
}
