/*
 * Robolectric tests of the three HTML pages, profile editing and password changes. Each page
 * activity must load HTML containing its own heading into its WebView. Editing the profile starts
 * from the signed-in session's values, and a successful update writes the new values back into
 * SessionManager. Blank, short or weak inputs are refused with field errors and a toast, and
 * nothing is sent. A password refused by the server keeps the screen open, while an accepted one
 * closes it.
 */
package com.sydanex.ambrish;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.sydanex.ambrish.activity.AboutAcademyActivity;
import com.sydanex.ambrish.activity.AboutExamActivity;
import com.sydanex.ambrish.activity.ChangePasswordActivity;
import com.sydanex.ambrish.activity.EditProfileActivity;
import com.sydanex.ambrish.activity.GradingActivity;
import com.sydanex.ambrish.utils.Constant;
import com.sydanex.ambrish.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three pages, editing the profile, changing the password. */
public class PagesAndProfileTest extends AppTestSupport {

    @Test
    public void eachPageShowsItsHtml() throws Exception {
        // Each row pairs a page activity with a heading that its HTML must contain.
        Object[][] pages = {
                {AboutAcademyActivity.class, "<h3>About the Academy</h3>"},
                {AboutExamActivity.class, "<h3>About the Exam</h3>"},
                {GradingActivity.class, "<h3>Grading Criteria</h3>"}};
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) page[0]).setup().get();
            final WebView webView = screen.findViewById(R.id.webview);
            // Waits until loadDataWithBaseURL has been called before its data is read.
            waitUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains((String) page[1]));
        }
    }

    @Test
    public void editProfilePrefillsAndStoresTheNewValues() throws Exception {
        signIn();
        final EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // The fields start with the signed-in user's stored values.
        assertEquals("Asha", field(screen, R.id.et_fname).getText().toString());
        assertEquals("9876543210", field(screen, R.id.et_phone).getText().toString());
        assertEquals("student@example.com", field(screen, R.id.et_email).getText().toString());
        field(screen, R.id.et_fname).setText("Asha R");
        field(screen, R.id.et_phone).setText("9123456780");
        screen.findViewById(R.id.btn_update).performClick();
        // The screen finishes only after the update succeeds, so waiting on it orders the checks
        // after the reply.
        waitUntil(() -> screen.isFinishing());
        HashMap<String, String> user = new SessionManager(screen).getUserDetails();
        assertEquals("Asha R", user.get(Constant.KEY_USER_FNAME));
        // The last name was not edited, so it keeps its stored value.
        assertEquals("Verma", user.get(Constant.KEY_USER_LNAME));
        assertEquals("9123456780", user.get(Constant.KEY_USER_PHONE));
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editProfileRefusesBlankFirstNameOrBadMobile() throws Exception {
        signIn();
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // A single space counts as a blank first name.
        field(screen, R.id.et_fname).setText(" ");
        screen.findViewById(R.id.btn_update).performClick();
        assertNotNull(field(screen, R.id.et_fname).getError());
        field(screen, R.id.et_fname).setText("Asha");
        // A five-digit number is refused as a mobile number.
        field(screen, R.id.et_phone).setText("98765");
        screen.findViewById(R.id.btn_update).performClick();
        assertNotNull(field(screen, R.id.et_phone).getError());
        assertEquals("Please enter valid inputs", ShadowToast.getTextOfLatestToast());
        assertNothingSent();
    }

    @Test
    public void changePasswordShowsTheServersRefusalThenChangesIt() throws Exception {
        signIn();
        final ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        fillPasswords(screen, "Wrong@123", "New@4567", "New@4567");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // A wrong old password is refused by the server, and the screen stays open.
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        fillPasswords(screen, "Pass@123", "New@4567", "New@4567");
        waitUntil(() -> screen.isFinishing());
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordRefusesBlankOldWeakNewOrMismatch() throws Exception {
        signIn();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each case gives the old, new and confirm values, then the field that must carry the
        // error. newpass1 differs from New@4567 in having no upper-case letter and no symbol.
        Object[][] cases = {
                {" ", "New@4567", "New@4567", R.id.et_old_pass},
                {"Pass@123", "newpass1", "newpass1", R.id.et_new_password},
                {"Pass@123", "New@4567", "New@4568", R.id.et_confirm_password}};
        for (Object[] c : cases) {
            fillPasswords(screen, (String) c[0], (String) c[1], (String) c[2]);
            assertNotNull(field(screen, (Integer) c[3]).getError());
            // Clears the error so that the next case cannot pass on an error left over from this
            // one.
            field(screen, (Integer) c[3]).setError(null);
        }
        // One toast per refused case.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Please enter valid inputs", ShadowToast.getTextOfLatestToast());
        assertNothingSent();
    }

    private static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static void fillPasswords(Activity screen, String old, String password, String confirm) {
        field(screen, R.id.et_old_pass).setText(old);
        field(screen, R.id.et_new_password).setText(password);
        field(screen, R.id.et_confirm_password).setText(confirm);
        // Submits right after filling, so each call makes exactly one attempt.
        screen.findViewById(R.id.btn_change_pass).performClick();
    }
}
