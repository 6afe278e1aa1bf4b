/*
 * Robolectric tests of the practice screens: the home screen's lists and menu, the category list
 * of a part, and the question lists whose rows read a question aloud with TextToSpeech. Most tests
 * set the static Constant.PARTID, and where needed Constant.CATEID, before building the screen.
 * They then poll with waitUntil until the adapter holds the expected rows, and only then assert.
 * Reading aloud is driven by hand: play taps a row's button, then calls the newest TextToSpeech
 * instance's init listener with SUCCESS before the spoken text is checked. The list is re-laid out
 * with laidOut before row visibility is read.
 */
package com.sydanex.ambrish;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydanex.ambrish.activity.AboutAcademyActivity;
import com.sydanex.ambrish.activity.AboutExamActivity;
import com.sydanex.ambrish.activity.CategoryListActivity;
import com.sydanex.ambrish.activity.ChangePasswordActivity;
import com.sydanex.ambrish.activity.EditProfileActivity;
import com.sydanex.ambrish.activity.GradingActivity;
import com.sydanex.ambrish.activity.MainActivity;
import com.sydanex.ambrish.activity.NotificationsActivity;
import com.sydanex.ambrish.activity.QuestionListActivity;
import com.sydanex.ambrish.activity.QuestionListOfTestActivity;
import com.sydanex.ambrish.activity.QuestionListPart2Activity;
import com.sydanex.ambrish.activity.TestListActivity;
import com.sydanex.ambrish.adapters.TestAdapter;
import com.sydanex.ambrish.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, categories of a part, and questions read aloud. */
public class PracticeTest extends AppTestSupport {

    @Test
    public void homeOpensAPartsCategoriesItsSamplesAndTheMenuScreens() {
        // The home screen is built after signIn. Each Intent it starts is then fetched with
        // nextStarted and checked, one at a time, in the order of the taps.
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the row at position 1 of rv_sections gives part "2": the title extra,
        // Constant.PARTID and Constant.CATEID all read "2", which is one past the zero-based
        // position.
        tap((RecyclerView) home.findViewById(R.id.rv_sections), 1);
        Intent categories = nextStarted(home);
        assertEquals(CategoryListActivity.class.getName(), categories.getComponent().getClassName());
        assertEquals("2", categories.getStringExtra("title"));
        assertEquals("2", Constant.PARTID);
        assertEquals("2", Constant.CATEID);

        // The first row of rv_parts opens QuestionListOfTestActivity, the screen whose sample
        // questions sampleQuestionsOfAPartAreReadAloud checks.
        tap((RecyclerView) home.findViewById(R.id.rv_parts), 0);
        assertEquals(QuestionListOfTestActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // items and screens are parallel arrays: the menu item at index i must start the activity
        // at index i. An entry added to one array needs its partner at the same index in the
        // other.
        int[] items = {R.id.action_tests, R.id.action_notifications, R.id.action_about_exam, R.id.action_about_academy,
                R.id.action_grading, R.id.action_edit_profile, R.id.action_change_password};
        Class<?>[] screens = {TestListActivity.class, NotificationsActivity.class, AboutExamActivity.class, AboutAcademyActivity.class,
                GradingActivity.class, EditProfileActivity.class, ChangePasswordActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void categoriesAreNumberedWithCountsAndOpenTheirQuestions() throws Exception {
        // Part 1 gives two categories. The first, Hometown, has three questions; the second only
        // toasts when tapped.
        final RecyclerView rv = categoriesOfPart("1");
        View first = rv.getLayoutManager().findViewByPosition(0);
        // tv_sr_no shows the position plus one, so row 0 reads "1". The count reads the question
        // total followed by " questions".
        assertEquals("1", text(first, R.id.tv_sr_no));
        assertEquals("Hometown", text(first, R.id.cat_name));
        assertEquals("3 questions", text(first, R.id.tv_que_count));

        CategoryListActivity activity = (CategoryListActivity) rv.getContext();
        // A category without questions toasts and starts nothing, so nextStarted gives null. This
        // check comes before row 0 is tapped, so the Intent read afterwards can only be the one
        // row 0 started.
        tap(rv, 1);
        assertEquals("No questions available", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(activity));
        tap(rv, 0);
        Intent questions = nextStarted(activity);
        assertEquals(QuestionListActivity.class.getName(), questions.getComponent().getClassName());
        // Row 0 passes cat_id "1" and the title "Part 1", the same extras that
        // aCategorysQuestionsAreReadOneRowAtATime builds by hand for QuestionListActivity.
        assertEquals("1", questions.getStringExtra("cat_id"));
        assertEquals("Part 1", questions.getStringExtra("title"));
    }

    @Test
    public void partTwoLeavesTheCountBlankAndOpensTheCueCard() throws Exception {
        RecyclerView rv = categoriesOfPart("2");
        // For part 2 the count view is left empty rather than reading "N questions". Tapping a row
        // leads to QuestionListPart2Activity instead of QuestionListActivity.
        assertEquals("", text(rv.getLayoutManager().findViewByPosition(0), R.id.tv_que_count));
        tap(rv, 0);
        Intent cueCard = nextStarted((CategoryListActivity) rv.getContext());
        assertEquals(QuestionListPart2Activity.class.getName(), cueCard.getComponent().getClassName());

        // The cue-card screen is built from the very Intent the category list started, so it gets
        // the same extras. The test polls until the intro text has loaded before it checks that
        // the not-found image is hidden.
        final QuestionListPart2Activity part2 = Robolectric.buildActivity(QuestionListPart2Activity.class, cueCard).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(part2.getWindow().getDecorView(), R.id.txt_test_intro).startsWith("Describe a park");
            }
        });
        assertEquals(View.GONE, part2.findViewById(R.id.iv_dnf).getVisibility());
    }

    @Test
    public void aPartWithoutCategoriesShowsTheNotFoundImage() throws Exception {
        // The chained assignment sets both statics to "9". The test expects part 9 to give no
        // categories, so the screen must show iv_dnf and hide recycler_view.
        Constant.PARTID = Constant.CATEID = "9";
        final CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class,
                new Intent().putExtra("title", "9")).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.iv_dnf).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void aCategorysQuestionsAreReadOneRowAtATime() throws Exception {
        // PARTID is set by hand because this test opens QuestionListActivity directly instead of
        // going through the category list.
        Constant.PARTID = "1";
        Intent intent = new Intent().putExtra("cat_id", "1").putExtra("title", "Part 1");
        final QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.rv_test);
        // The test polls until the adapter holds the three questions of category 1, since the rows
        // are not there right after setup.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 3;
            }
        });
        // Playing row 0 speaks its question and makes that row's pb_playing visible.
        TextToSpeech first = play(rv, 0);
        assertEquals("Where is your hometown?", shadowOf(first).getLastSpokenText());
        assertEquals(View.VISIBLE, laidOut(rv).getLayoutManager().findViewByPosition(0).findViewById(R.id.pb_playing).getVisibility());

        // Starting row 1 stops the engine that was reading row 0 and moves pb_playing from row 0
        // to row 1, so at most one row shows it.
        TextToSpeech second = play(rv, 1);
        assertTrue(shadowOf(first).isStopped());
        assertEquals("What do you like about it?", shadowOf(second).getLastSpokenText());
        laidOut(rv);
        assertEquals(View.GONE, rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.pb_playing).getVisibility());
        assertEquals(View.VISIBLE, rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.pb_playing).getVisibility());

        // A second press stops the reading.
        tapIn(rv, 1, R.id.iv_play);
        assertTrue(shadowOf(second).isStopped());
        laidOut(rv);
        assertEquals(View.GONE, rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.pb_playing).getVisibility());

        // A listener registered on the adapter hears a press of a row's play button.
        final int[] pressed = {-1};
        ((TestAdapter) rv.getAdapter()).setOnRvItemClickListener(position -> pressed[0] = position);
        // This click on row 2's iv_play reaches the registered listener, which changes pressed
        // from its -1 sentinel to the position 2.
        row(rv, 2).findViewById(R.id.iv_play).performClick();
        assertEquals(2, pressed[0]);
    }

    @Test
    public void readingEndsByItselfAndClearsThePlayingRow() throws Exception {
        Constant.PARTID = "1";
        final QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class,
                new Intent().putExtra("cat_id", "1")).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.rv_test);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 3;
            }
        });
        // Nothing stops the reading here. The condition holds only once row 2's pb_playing returns
        // to GONE by itself after the speech ends.
        play(rv, 2);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return laidOut(rv).getLayoutManager().findViewByPosition(2).findViewById(R.id.pb_playing).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void sampleQuestionsOfAPartAreReadAloud() {
        // No polling is needed here: the test asserts five sample rows right after setup and
        // layout, unlike the lists loaded per category.
        QuestionListOfTestActivity activity = Robolectric.buildActivity(QuestionListOfTestActivity.class,
                new Intent().putExtra("title", "1")).setup().get();
        RecyclerView rv = laidOut((RecyclerView) activity.findViewById(R.id.rv_test));
        assertEquals(5, rv.getAdapter().getItemCount());
        View row = rv.getLayoutManager().findViewByPosition(2);
        // Row 2 holds "What is question 3 ?", so the question number is the position plus one.
        assertEquals("What is question 3 ?", text(row, R.id.tv_item_que));
        row.findViewById(R.id.iv_play).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("What is question 3 ?", shadowOf(tts).getLastSpokenText());

        // Pressing another row's play button stops the engine that is already speaking. The same
        // tts instance from row 2 is checked here.
        rv.getLayoutManager().findViewByPosition(4).findViewById(R.id.iv_play).performClick();
        assertTrue(shadowOf(tts).isStopped());
    }

    /** Taps a row's play button and plays the engine's start. */
    private static TextToSpeech play(RecyclerView rv, int position) {
        tapIn(rv, position, R.id.iv_play);
        // The newest TextToSpeech instance is taken as the one the tap created, so no other engine
        // may be created between the tap and this call.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private RecyclerView categoriesOfPart(String part) throws Exception {
        // Sets both statics to the part and opens the list with that title. It returns the list
        // laid out once the adapter holds two rows, so any part passed here must have exactly two
        // categories or the wait condition stays false.
        Constant.PARTID = Constant.CATEID = part;
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class,
                new Intent().putExtra("title", part)).setup().get();
        final RecyclerView rv = activity.findViewById(R.id.recycler_view);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 2;
            }
        });
        return laidOut(rv);
    }
}
