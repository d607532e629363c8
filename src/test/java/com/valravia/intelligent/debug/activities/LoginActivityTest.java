/*
 * Walks the login screens from launch to MainActivity while Home's rule runs the servers around
 * each test. open() waits for the next activity the app asks for and builds it, or returns null
 * once a toast appears instead. logIn() fills id and text pairs, clears old toasts and taps
 * login_btn through open(). A failed login therefore returns null and leaves its toast to be
 * checked. MainActivityTest reuses choice, open and logIn.
 */
package com.valravia.intelligent.debug.activities;

import static com.valravia.intelligent.debug.Home.await;
import static com.valravia.intelligent.debug.Screens.shown;
import static com.valravia.intelligent.debug.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.intelligent.debug.Home;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerApi;
import com.valravia.intelligent.debug.dialog.SkipDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

/**
 * From the launcher activity through the login choice to the main screen, with the cloud
 * and mainframe stand-ins; the helpers here drive the login screens for MainActivityTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The phone the maintenance login asks the cloud to send a code to.
     */
    static final String PHONE = "13800138000";

    @Rule
    public final TestRule home = Home.rule(Home::start);

    @Test
    public void splashOpensTheLoginChoiceAndLocalLoginReachesTheMainframesRooms() {
        // The package's launch intent, so InitActivity starts from the same intent a launcher
        // would use.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(InitActivity.class, launch).setup().get();
        // Splash first, then the login choice, then the local login screen.
        Activity login = open(open(splash), R.id.local_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.local_login_layout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.internet_login_layout).getVisibility());

        Activity main = logIn(login, R.id.ipaddr, "127.0.0.1", R.id.mainframe_username, "admin", R.id.mainframe_password, "123456");
        assertTrue(main instanceof MainActivity);
        String screen = texts(main.getWindow().getDecorView());
        // The screen text is also the failure message, so a failure shows what was on screen.
        assertTrue(screen, screen.contains("Living Room") && screen.contains("Kids Room"));
    }

    @Test
    public void afterLocalLoginVoiceIsRefusedAndDoneLeadsBackToTheLoginChoice() {
        Activity main = logIn(open(choice(), R.id.local_login), R.id.ipaddr, "127.0.0.1",
                R.id.mainframe_username, "admin", R.id.mainframe_password, "123456");
        main.findViewById(R.id.main_tab_voice).performClick();
        assertEquals(main.getString(R.string.local_not_voice), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.title_right_btn).performClick();
        Dialog done = shown(SkipDialog.class);
        assertEquals(main.getString(R.string.complete_exit), text(done, R.id.dialog_title));
        done.findViewById(R.id.dialog_ok_btn).performClick();
        // Confirming Done opens the login choice and finishes the main screen.
        assertTrue(open(main) instanceof ChooseLoginActivity);
        assertTrue(main.isFinishing());
    }

    @Test
    public void internetAndMaintenanceLoginsReachTheMainScreen() {
        assertTrue(logIn(open(choice(), R.id.internet_login), R.id.mainframe_code, "MF1000000001") instanceof MainActivity);

        // The cloud must first issue a code (result 1) before CloudServer.verificationCode can
        // read it back for the maintenance form.
        assertEquals(1, ServerApi.getInstance().getVcode(PHONE, 2).getCode());
        Activity main = logIn(open(choice(), R.id.maintain_login), R.id.maintain_mainframe_code, "MF1000000002",
                R.id.maintain_phone, PHONE, R.id.maintain_code, CloudServer.verificationCode(PHONE));
        assertTrue(main instanceof MainActivity);
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordIsToldAndStaysOnTheLogin() {
        Activity login = open(choice(), R.id.local_login);
        // An empty IP gives a toast, so open() stops waiting and logIn() returns null.
        assertNull(logIn(login, R.id.ipaddr, "", R.id.mainframe_username, "admin", R.id.mainframe_password, "123456"));
        assertEquals(login.getString(R.string.login_ipaddress_empty_error), ShadowToast.getTextOfLatestToast());

        // The form still holds "admin" from the previous try; only the IP and the wrong password
        // are retyped.
        assertNull(logIn(login, R.id.ipaddr, "127.0.0.1", R.id.mainframe_password, "654321"));
        assertEquals(login.getString(R.string.ics_error_4), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A new login choice screen each time, so tests never share one.
     */
    static Activity choice() {
        return Robolectric.buildActivity(ChooseLoginActivity.class).setup().get();
    }

    /** Clicks a view and starts the activity that click started. */
    static Activity open(Activity from, int button) {
        from.findViewById(button).performClick();
        return open(from);
    }

    /** Starts the next activity the app started (waiting for it); null if a toast came instead. */
    @SuppressWarnings("unchecked")
    static Activity open(Activity from) {
        // A one-slot array lets the wait lambda keep the intent it took.
        Intent[] next = new Intent[1];
        // Waits until the app either asks for an activity or shows a toast; whichever comes first
        // decides the result.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null || ShadowToast.getLatestToast() != null);
        try {
            // The activity class comes from the intent's component name, and the intent itself is
            // passed on to it.
            return next[0] == null ? null : Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Fills the login fields (id, text pairs), taps the login button and opens what it reaches. */
    static Activity logIn(Activity login, Object... fields) {
        // Fields come as id, text pairs, so an odd count fails when it reaches fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) login.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // Clears earlier toasts so that open() stops early only on a toast from this tap.
        ShadowToast.reset();
        return open(login, R.id.login_btn);
    }

    /**
     * Joins the text of shown TextViews, one per line and depth first; hidden text is left out.
     */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
