/*
 * Robolectric tests of start-up and sign-in. The launch Intent resolves to LoginActivity, a stored
 * session sends the user straight to MainActivity, and signInWith drives the login form by filling
 * email and password and clicking btn_login. After the click, each test either polls for the
 * reply's effect (the activity finishing, or a toast appearing) or, for a blank field, checks at
 * once that nothing was sent.
 */
package com.sydanex.ambrish;

import android.content.Intent;
import android.widget.EditText;

import com.sydanex.ambrish.activity.ForgotPasswordActivity;
import com.sydanex.ambrish.activity.LoginActivity;
import com.sydanex.ambrish.activity.MainActivity;
import com.sydanex.ambrish.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start, signing in, and the way to the forgot-password screen. */
public class StartAndSignInTest extends AppTestSupport {

    @Test
    public void startLoadsFontsAndOpensTheLauncher() {
        // ROBOTO_THIN_BOLD is already set before any activity is built. The launch Intent is then
        // looked up by package name through the PackageManager.
        assertNotNull(MyApplication.ROBOTO_THIN_BOLD);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sydanex.ambrish");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(login.findViewById(R.id.btn_login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedSessionSkipsSignIn() {
        signIn();
        // With a session already saved by signIn, building LoginActivity alone starts MainActivity
        // and finishes the login screen, with no click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInStoresTheUserAndOpensHome() throws Exception {
        final LoginActivity login = signInWith("student@example.com", "Pass@123");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        SessionManager session = new SessionManager(login);
        assertEquals("1", session.getUserID());
        assertEquals("Asha", session.getUserDetails().get(com.sydanex.ambrish.utils.Constant.KEY_USER_FNAME));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = signInWith("student@example.com", "wrong");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in leaves no session behind.
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void blankFieldIsRefusedOnTheForm() throws Exception {
        // A password of one space counts as blank: the form sets an error on et_password, sends no
        // request, shows no toast and starts no screen.
        LoginActivity login = signInWith("student@example.com", " ");
        assertNothingSent();
        assertNotNull(((EditText) login.findViewById(R.id.et_password)).getError());
        assertNull(ShadowToast.getLatestToast());
        assertNull(nextStarted(login));
    }

    @Test
    public void forgotPasswordOpensFromSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot_password).performClick();
        Intent next = nextStarted(login);
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        assertNotNull(forgot.findViewById(R.id.et_email_forgot));
    }

    /**
     * Returns right after the click without waiting, so each caller decides what to wait for.
     */
    private static LoginActivity signInWith(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }
}
