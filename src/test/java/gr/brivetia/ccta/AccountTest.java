/*
 * Drives the log-in flow through Robolectric against the backend held by WithBackend: it fills the
 * real screen's fields, clicks its button and polls with Wait.until until either a new activity is
 * started or an AlertDialog appears. Success cases then build MainActivity and poll the local
 * database for what the sync wrote; failure cases check the alert's message and that no token
 * reached the default shared preferences. The two sync tests clear MiscUtils.firstSync before
 * MainActivity is built.
 */
package gr.brivetia.ccta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gr.brivetia.ccta.Activities.LoginActivity;
import gr.brivetia.ccta.Activities.LoginRestActivity;
import gr.brivetia.ccta.Activities.MainActivity;
import gr.brivetia.ccta.Database.DataBaseHelper;
import gr.brivetia.ccta.Utils.MiscUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in, log out and the activate / reset-password screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends WithBackend {

    static String token() {
        // An absent token reads as "", so an empty result means nobody is logged in.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", "");
    }

    static Intent logIn(String email, String password) {
        // setup runs create, start and resume, so onCreate has bound the views before they are
        // filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // Either outcome ends the wait; getNextStartedActivity then takes the started Intent, or
        // returns null when only the alert appeared.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return shadowOf(login).getNextStartedActivity();
    }

    static String alertText() {
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The message lives in the dialog's android.R.id.message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void logInStoresTheTokenOpensTheMainScreenAndRunsTheFreshSync() {
        MiscUtils.firstSync = false;
        Intent next = logIn("maria@example.org", "secret1");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(token().isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        assertEquals("Logout", nav.getMenu().findItem(R.id.logout).getTitle().toString());
        final DataBaseHelper db = new DataBaseHelper(main);
        // Waits for exactly one agenda item and a profile with a non-empty title;
        // saveProfile_Small never writes the title, so a title shows the full profile fetch ran.
        Wait.until(() -> db.getAgenda().size() == 1 && !db.getProfiles().isEmpty() && !db.getProfiles().get(0).getUserTitle().isEmpty());
        assertEquals("Robust Model Predictive Control", db.getAgenda().get(0).getPresentationTitle());
    }

    @Test
    public void freshSyncAfterLogInMarksTheNewAccountsOwnPresentations() {
        final DataBaseHelper db = new DataBaseHelper(Screens.main());
        // Before this account logs in, paper 201 is stored as not the user's own.
        assertEquals("false", db.getPresetationDetails("201").getMyPresentation());
        logIn("elena@example.org", "secret3");
        MiscUtils.firstSync = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        // After the fresh sync for this account, 201 turns "true" while 202 stays "false", so only
        // that account's own papers are marked.
        Wait.until(() -> db.getPresetationDetails("201").getMyPresentation().equals("true"));
        assertEquals("false", db.getPresetationDetails("202").getMyPresentation());
    }

    @Test
    public void wrongPasswordShowsInvalidEmailOrPassword() {
        // A null Intent means the failed log-in opened no screen.
        assertNull(logIn("maria@example.org", "wrong"));
        assertEquals("Invalid Email or Password", alertText());
        assertEquals("", token());
    }

    @Test
    public void offlineLogInShowsTheNoConnectionAlert() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the connectivity check fails before any request is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(logIn("maria@example.org", "secret1"));
        assertEquals("No internet connection", alertText());
    }

    @Test
    public void logInThatGetsNoAnswerClosesTheProgressAndShowsTheNoConnectionAlert() {
        // A stopped backend means a network is present but no answer arrives; the test still
        // requires the same alert and that every shown ProgressDialog has been dismissed.
        backend.stop();
        assertNull(logIn("maria@example.org", "secret1"));
        assertEquals("No internet connection", alertText());
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog) assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void logInLinksOpenTheActivateAndResetScreens() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.activate_account).performClick();
        // Each getNextStartedActivity call takes one Intent, so activate and reset are read in
        // click order.
        Intent activate = shadowOf(login).getNextStartedActivity();
        login.findViewById(R.id.forgot_password).performClick();
        Intent reset = shadowOf(login).getNextStartedActivity();

        Activity screen = Robolectric.buildActivity(LoginRestActivity.class, activate).setup().get();
        assertEquals("ACTIVATE", ((Button) screen.findViewById(R.id.activate)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.explainText)).getText().toString().startsWith("By clicking on 'Activate'"));
        screen = Robolectric.buildActivity(LoginRestActivity.class, reset).setup().get();
        assertEquals("SEND", ((Button) screen.findViewById(R.id.activate)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.explainText)).getText().toString().startsWith("By clicking on 'Send'"));
    }

    @Test
    public void logOutFromTheDrawerClearsTheTokenAndOpensLogIn() {
        logIn("maria@example.org", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Calls the drawer handler directly with the logout item instead of tapping the menu.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.logout));
        assertEquals("", token());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
