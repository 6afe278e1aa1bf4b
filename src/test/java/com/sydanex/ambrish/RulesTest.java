/*
 * Robolectric tests of the rules under the screens: Validator's form checks, Utilities' progress
 * and time arithmetic for a player, DatabaseHelper's note table, and how screens behave offline or
 * when the server answers with an error or an empty list. The offline and error tests share a
 * pattern. Each sets up the condition once, builds the screens in turn from a table or list of
 * classes, presses a button where one is given, then asserts on toasts, the not-found image or the
 * web view. answered ties a press to its outcome by waiting until the latest dialog is hidden.
 */
package com.sydanex.ambrish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sydanex.ambrish.activity.AboutAcademyActivity;
import com.sydanex.ambrish.activity.AboutExamActivity;
import com.sydanex.ambrish.activity.CategoryListActivity;
import com.sydanex.ambrish.activity.ChangePasswordActivity;
import com.sydanex.ambrish.activity.EditProfileActivity;
import com.sydanex.ambrish.activity.GradingActivity;
import com.sydanex.ambrish.activity.HistoryActivity;
import com.sydanex.ambrish.activity.LoginActivity;
import com.sydanex.ambrish.activity.QuestionListActivity;
import com.sydanex.ambrish.activity.QuestionListPart2Activity;
import com.sydanex.ambrish.activity.TestListActivity;
import com.sydanex.ambrish.activity.ViewResultActivity;
import com.sydanex.ambrish.database.DatabaseHelper;
import com.sydanex.ambrish.database.model.Note;
import com.sydanex.ambrish.helper.Validator;
import com.sydanex.ambrish.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on: form checks, player arithmetic, the note store, going offline. */
public class RulesTest extends AppTestSupport {

    @Test
    public void validatorRules() {
        assertTrue(Validator.isValidName("Asha"));
        assertFalse(Validator.isValidName(" "));
        assertFalse(Validator.isValidName(null));
        // By the cases below, a password needs at least six characters with a letter, a digit and
        // a special character. "Pa@1x" has all three kinds but only five characters, so it fails
        // on length alone.
        assertTrue(Validator.isValidPassword("Pass@1"));
        assertFalse(Validator.isValidPassword("Pa@1x"));     // too short
        assertFalse(Validator.isValidPassword("Pass@word")); // no digit
        assertFalse(Validator.isValidPassword("1234@56"));   // no letter
        assertFalse(Validator.isValidPassword("Pass1234"));  // no special character
        // Ten digits pass with or without a +91 prefix. Five digits, or digits mixed with letters,
        // fail.
        assertTrue(Validator.isValidMobile("9876543210"));
        assertTrue(Validator.isValidMobile("+919876543210"));
        assertFalse(Validator.isValidMobile("98765"));
        assertFalse(Validator.isValidMobile("98765abcde"));
    }

    @Test
    public void playerProgressConversions() {
        Utilities u = new Utilities();
        // getProgressPercentage(current, total) gives current over total as a whole percent: 30000
        // of 120000 is 25. A zero total gives 0 rather than a division error, and a position past
        // the end is capped at 100.
        assertEquals(25, u.getProgressPercentage(30000, 120000));
        assertEquals(0, u.getProgressPercentage(5000, 0));
        assertEquals(100, u.getProgressPercentage(130000, 120000));
        // progressToTimer is the reverse: 25% of 120000 is 30000. In the next case, 75 ×
        // 2000000000 is 150000000000, far past Integer.MAX_VALUE, yet the result 1500000000 fits,
        // so the multiplication must be done in wider arithmetic.
        assertEquals(30000, u.progressToTimer(25, 120000));
        assertEquals(1500000000, u.progressToTimer(75, 2000000000)); // no int overflow
    }

    @Test
    public void noteStoreStampsNotesAndListsNewestFirst() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // insertNote returns the new row's id, so a later insert gets a larger id.
        long first = db.insertNote("first");
        long second = db.insertNote("second");
        assertTrue(second > first);
        // The raw UPDATE moves the first note's timestamp a day ahead. That note now has the
        // smaller id but the later time, which tells ordering by time apart from ordering by id.
        db.getWritableDatabase().execSQL("UPDATE notes SET timestamp = datetime('now', 'localtime', '+1 day') WHERE note = 'first'");
        List<Note> notes = db.getAllNotes();
        assertEquals("first", notes.get(0).getNote()); // a later time beats a later insert
        assertEquals("second", notes.get(1).getNote());
        // Timestamps come back as text in yyyy-MM-dd HH:mm:ss form, the form SQLite's datetime()
        // produces.
        assertTrue(notes.get(1).getTimestamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void offlineEveryFetchingScreenToastsAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked DISCONNECTED on the shadow ConnectivityManager, so a
        // check of either network type sees no connection.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // The two toast texts differ in wording and punctuation. Each row of screens names the
        // text its activity must show. A nonzero third cell is a button to press first, for
        // screens that only fetch on submit.
        String is = "Internet is not available !";
        String not = "Internet not available !!";
        Object[][] screens = {
                {AboutAcademyActivity.class, is, 0}, {AboutExamActivity.class, is, 0}, {GradingActivity.class, is, 0},
                {CategoryListActivity.class, not, 0}, {QuestionListActivity.class, not, 0},
                {QuestionListPart2Activity.class, not, 0}, {TestListActivity.class, not, 0},
                {HistoryActivity.class, not, 0}, {ViewResultActivity.class, not, 0},
                {ChangePasswordActivity.class, is, R.id.btn_change_pass}, {LoginActivity.class, is, R.id.btn_login}};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) screens[i][0];
            // One Intent carries every extra these screens read, so a single builder serves the
            // whole table.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "1")
                    .putExtra("cat_id", "1").putExtra("test_id", "1").putExtra("ans_id", "1");
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            if ((Integer) screens[i][2] != 0) {
                activity.findViewById((Integer) screens[i][2]).performClick();
            }
            // The toast count must equal i + 1, so each screen adds exactly one toast. A screen
            // that toasts twice or not at all fails here, and the failure message is its simple
            // name.
            assertEquals(screen.getSimpleName(), i + 1, ShadowToast.shownToastCount());
            assertEquals(screen.getSimpleName(), screens[i][1], ShadowToast.getTextOfLatestToast());
        }
        // Called only after all eleven screens have run, so the check covers every one of them.
        assertNothingSent();
    }

    @Test
    public void anHttpErrorOrAnEmptyPageLeavesEachScreenStanding() throws Exception {
        // The server answers with HTTP 500 and the body "Server error". Login must toast "Internal
        // Server Error" rather than the body text.
        serverAnswers(500, "Server error");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("student@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("Pass@123");
        answered(login, R.id.btn_login);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        signIn();
        for (Class<? extends Activity> list : Arrays.asList(CategoryListActivity.class, HistoryActivity.class, ViewResultActivity.class)) {
            // The three list screens get test_id and button 0, so answered only waits for their
            // loading dialog. Each must end with iv_dnf visible.
            Activity screen = answered(Robolectric.buildActivity(list, new Intent().putExtra("test_id", "1")).setup().get(), 0);
            assertEquals(list.getSimpleName(), View.VISIBLE, screen.findViewById(R.id.iv_dnf).getVisibility());
        }
        Activity profile = answered(Robolectric.buildActivity(EditProfileActivity.class).setup().get(), R.id.btn_update);
        // A failed profile update must leave the screen open rather than finishing it.
        assertFalse(profile.isFinishing());
        Activity password = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) password.findViewById(R.id.et_old_pass)).setText("Pass@123");
        ((EditText) password.findViewById(R.id.et_new_password)).setText("New@4567");
        ((EditText) password.findViewById(R.id.et_confirm_password)).setText("New@4567");
        answered(password, R.id.btn_change_pass);
        assertFalse(password.isFinishing());
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());

        // The web pages are tried twice. The reply starting with "{" is served with status 200 and
        // code 100 with an empty data array; the other is served with status 500. In both cases
        // getLastLoadDataWithBaseURL must stay null, meaning nothing was loaded into the WebView.
        for (String reply : new String[] {"Server error", "{\"code\":100,\"data\":[]}"}) {
            serverAnswers(reply.startsWith("{") ? 200 : 500, reply);
            for (Class<? extends Activity> page : Arrays.asList(AboutAcademyActivity.class, AboutExamActivity.class, GradingActivity.class)) {
                Activity screen = answered(Robolectric.buildActivity(page).setup().get(), 0);
                assertNull(page.getSimpleName(), shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
            }
        }
    }

    /** Presses the button, if any, and waits for the screen's request to be answered. */
    private static Activity answered(Activity screen, int button) throws Exception {
        if (button != 0) {
            screen.findViewById(button).performClick();
        }
        // The latest dialog is read right after the press, so it must be the one the press or the
        // setup opened. Once it is no longer showing, the screen is taken to have handled the
        // reply.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil(() -> !wait.isShowing());
        return screen;
    }
}
