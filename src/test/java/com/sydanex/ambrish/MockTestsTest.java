/*
 * Robolectric tests that run the mock-test screens end to end: the test list, the headset exam,
 * playback of saved recordings, submission, history and the scored result. Every test signs in
 * first, then builds its activities and moves the main looper's clock with idle, so that timed
 * speech, answer timers and playback steps happen in a fixed order. A MediaPlayer create listener
 * fills players before each test, and current() reads the newest player from it. recordings()
 * writes small files to external storage and registers each one as one second long, so idle(1000)
 * moves playback on to the next file.
 */
package com.sydanex.ambrish;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.sydanex.ambrish.activity.ExamActivityHeadset;
import com.sydanex.ambrish.activity.HistoryActivity;
import com.sydanex.ambrish.activity.TestListActivity;
import com.sydanex.ambrish.activity.ViewResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test list, taking a test, its recordings listened to and submitted, its history and a result. */
public class MockTestsTest extends AppTestSupport {

    /**
     * Filled in creation order by the listener set in watchPlayers. The listen test checks that
     * every entry except the last has reached END.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Kept so the listen test can pause and resume the list screen.
     */
    private ActivityController<TestListActivity> listController;
    /**
     * Kept so a test can destroy the exam activity and then check that its clock has stopped.
     */
    private ActivityController<ExamActivityHeadset> examController;

    @Before
    public void watchPlayers() {
        // Without this listener players stays empty, and current() throws on get(-1).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void testListShowsTheUsersTestsAndOpensOneAtATime() throws Exception {
        RecyclerView rv = testList().findViewById(R.id.rv_moketest);
        assertEquals("Test 1", text(row(rv, 0), R.id.tv_item_moketest));
        assertEquals("Test 2", text(row(rv, 1), R.id.tv_item_moketest));
        assertOpen(rv, false, false);
        // Tapping a row's title or its iv_below arrow opens that row's rltv_below panel and closes
        // any other open panel. Tapping the open row's title closes it again, as the assertOpen
        // checks that follow show.
        tapIn(rv, 0, R.id.tv_item_moketest);
        assertOpen(rv, true, false);
        tapIn(rv, 1, R.id.iv_below);
        assertOpen(rv, false, true);
        tapIn(rv, 1, R.id.tv_item_moketest);
        assertOpen(rv, false, false);
    }

    @Test
    public void takingATestSpeaksItsScriptTimesEachAnswerAndRecordsIt() throws Exception {
        ExamActivityHeadset exam = acceptedExam(true);
        View next = exam.findViewById(R.id.btn_next);
        View answering = exam.findViewById(R.id.question_progress);
        idle(4500); // a second before each item: part, category, title, then the first question
        // Read by reflection because the exam exposes no getter for its speech engine. The shadow
        // records each utterance in order.
        TextToSpeech tts = ReflectionHelpers.getField(exam, "tts");
        assertEquals(Arrays.asList("Part 1", "Hometown", "Your hometown", "Where do you live?"),
                shadowOf(tts).getSpokenTextList());
        assertEquals("0:03", text(exam, R.id.txt_timer));
        assertEquals("Part : 1", text(exam, R.id.txt_current_part));
        assertEquals(View.VISIBLE, answering.getVisibility());
        assertTrue(next.isEnabled());
        // The spoken question is saved as text in test_1_7.mp4. The recorder is aimed at the next
        // name, test_1_8.mp4, both under ielts/1 for test id 1.
        assertEquals("Where do you live?\n", read(storage("ielts/1/test_1_7.mp4")));
        MediaRecorder recorder = ReflectionHelpers.getField(exam, "recorder");
        assertEquals(storage("ielts/1/test_1_8.mp4").getPath(), shadowOf(recorder).getOutputPath());

        // Next hides the answering progress and stays disabled until the following question has
        // been asked.
        next.performClick();
        assertEquals(View.GONE, answering.getVisibility());
        assertFalse(next.isEnabled());
        idle(1000 + 26000 + 3500); // the second question's time runs out; part 2 starts
        // Part 2 opens its cue card as a dialog instead of asking a question.
        Dialog cueCard = ShadowDialog.getLatestDialog();
        assertEquals("You should say where it is, how often you go and why you like it.", text(cueCard, R.id.text));
        idle(60000); // the preparation minute
        assertEquals("Please answer now !!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Please record your answer", text(cueCard, R.id.txt_top_msg));
        View next2 = cueCard.findViewById(R.id.btn_next2);
        // btn_next2 stays disabled during the first 61 seconds of answering and becomes enabled
        // only after that span.
        assertFalse(next2.isEnabled());
        idle(61000);
        assertTrue(next2.isEnabled());
        next2.performClick();
        assertFalse(cueCard.isShowing());
        idle(4000 + 31000 + 1500); // part 3's first question and its time out, then the second
        assertTrue(next.isEnabled());
        next.performClick();
        idle(2000);
        // Part 2 speaks only its part and category. The cue-card text appears in the dialog and
        // never in the spoken list.
        assertEquals(Arrays.asList("Part 1", "Hometown", "Your hometown", "Where do you live?",
                "Do you like living there?", "This is the end of part 1 of the speaking test.", "Part 2", "A place",
                "This is the end of the part 2 of the speaking test.", "Part 3", "Cities",
                "Why do people move to cities?", "Are cities better for children?",
                "This is the end of your speaking test"), shadowOf(tts).getSpokenTextList());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congratulations !!", shadowOf(done).getTitle());
        // The field is read again so that the released-state check applies to whichever recorder
        // the exam holds at the end.
        recorder = ReflectionHelpers.getField(exam, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks that follow the positive click before checking that the activity is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exam.isFinishing());
    }

    @Test
    public void withoutEnInDataTheClockStillRunsAndStopsWhenTheTestIsLeft() throws Exception {
        ExamActivityHeadset exam = acceptedExam(false);
        idle(2500);
        // Without en-IN data the wait dialog still closes, and after 2.5 s the clock has reached
        // 0:01.
        assertFalse(((Dialog) ReflectionHelpers.getField(exam, "progressDialog")).isShowing());
        assertEquals("0:01", text(exam, R.id.txt_timer));
        exam.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After leaving is confirmed and the activity is destroyed, 3 more seconds leave the timer
        // at 0:01, so the clock stops together with the activity.
        examController.destroy();
        idle(3000);
        assertEquals("0:01", text(exam, R.id.txt_timer));
    }

    @Test
    public void cancelOnTheCueCardEndsTheTest() throws Exception {
        ExamActivityHeadset exam = acceptedExam(true);
        idle(4500);
        // Next is pressed at 4.5 s and again 1.5 s later, so the cue card opens 3.5 s after that
        // without waiting out the 26 s answer time.
        exam.findViewById(R.id.btn_next).performClick();
        idle(1500);
        exam.findViewById(R.id.btn_next).performClick();
        idle(3500);
        Dialog cueCard = ShadowDialog.getLatestDialog();
        assertTrue(cueCard.isShowing());
        exam.findViewById(R.id.btn_cancel).performClick();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congratulations !!", shadowOf(done).getTitle());
        assertEquals("Completed", text(exam, R.id.txt_timer));
        // 200 s later there is still no toast, so the cue card's "Please answer now !!!" timer
        // never fires, and no later dialog replaces the finish dialog.
        idle(200000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(done, ShadowDialog.getLatestDialog());
    }

    @Test
    public void listenPlaysATestsRecordingsInTurnOnThePlayerCard() throws Exception {
        // Three one-second files for test 1. The array follows listFiles order, so the assertions
        // index it instead of assuming test_1, test_2, test_3.
        File[] files = recordings("ielts/1", 3);
        TestListActivity list = testList();
        RecyclerView rv = list.findViewById(R.id.rv_moketest);
        View card = list.findViewById(R.id.player_view);
        tapIn(rv, 1, R.id.tv_item_moketest);
        tapIn(rv, 1, R.id.btn_listen_test); // test 2 has no recordings
        assertFalse(card.getVisibility() == View.VISIBLE);
        tapIn(rv, 0, R.id.tv_item_moketest);
        tapIn(rv, 0, R.id.btn_listen_test);
        assertPlaying(files[0]);
        // Prev on the first file stays on files[0].
        list.findViewById(R.id.img_player_control_prev).performClick();
        assertPlaying(files[0]);
        listController.pause().resume(); // the stopped player's card closes
        assertEquals(View.INVISIBLE, card.getVisibility());
        // The row's button reads Listen while nothing plays and Stop while its test plays.
        assertEquals("Listen", text(row(rv, 0), R.id.btn_listen_test));
        tapIn(rv, 0, R.id.btn_listen_test);
        assertPlaying(files[0]);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Test 1", text(list, R.id.txt_testname));
        assertEquals("Stop", text(row(rv, 0), R.id.btn_listen_test));
        // The first one-second file completes, and the next one starts on a new player.
        idle(1000);
        assertPlaying(files[1]);
        list.findViewById(R.id.img_player_control_next).performClick();
        assertPlaying(files[2]);
        // Next on the last file stays on files[2].
        list.findViewById(R.id.img_player_control_next).performClick();
        assertPlaying(files[2]);
        list.findViewById(R.id.img_player_control_prev).performClick();
        assertPlaying(files[1]);
        // Each player used earlier has reached END, so moving to another file releases the old
        // player.
        for (MediaPlayer earlier : players.subList(0, players.size() - 1)) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(earlier).getState());
        }

        SeekBar bar = list.findViewById(R.id.songProgressBar);
        // Touches 40% of the way along the track between the paddings. On a 1000 ms file that
        // seeks to 400 ms.
        touch(bar, bar.getPaddingLeft() + 0.4f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), bar.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(400, current().getCurrentPosition());
        idle(300);
        // 300 ms after the seek the position is 700 of 1000 ms, and the bar reads 70.
        assertEquals(70, bar.getProgress());
        idle(300);
        // At 1000 ms files[1] ends and files[2] starts on its own.
        assertPlaying(files[2]);
        idle(1000);
        // When the last file ends there is no next file, so the card hides.
        assertEquals(View.INVISIBLE, card.getVisibility());
    }

    @Test
    public void submitZipsAndUploadsTheRecordingsThenKeepsThemUnderTheAnswer() throws Exception {
        // Two recordings for test 2, which is row 1 in the list.
        File[] files = recordings("ielts/2", 2);
        TestListActivity list = testList();
        RecyclerView rv = list.findViewById(R.id.rv_moketest);
        tapIn(rv, 1, R.id.tv_item_moketest);
        // The latest dialog is kept as a ProgressDialog so its message can be sampled after each
        // task while the upload runs.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        touchIn(rv, 1, R.id.btn_submit_test); // then the main looper runs task by task, noting the dialog's message
        List<String> messages = new ArrayList<>();
        // Wall-clock limit of 10 s. When the looper is idle the loop sleeps 10 ms so background
        // work can post back; otherwise it runs one task and records the dialog's message.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                messages.add(String.valueOf(shadowOf(progress).getMessage()));
            }
        }
        assertEquals("Answer submitted successfully", ShadowToast.getTextOfLatestToast());
        // Progress must pass through "100% Completed" and end on "sent..". The full list is
        // printed if the check fails.
        assertTrue(messages.toString(), messages.contains("100% Completed"));
        assertEquals("sent..", messages.get(messages.size() - 1));
        assertFalse(progress.isShowing());
        idle(1000);
        // After a successful upload, row 1 shows its history button.
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.btn_history).getVisibility());
        ZipFile zip = new ZipFile(storage("ziptest/zipped_filetest.zip"));
        // The zip holds exactly the recordings, each under its own file name. A copy of each is
        // also kept under ielts-submited/2/2.
        assertEquals(files.length, zip.size());
        for (File f : files) {
            assertEquals(read(f), read(storage("ielts-submited/2/2/" + f.getName())));
            assertTrue(zip.getEntry(f.getName()) != null);
        }

        tapIn(rv, 0, R.id.tv_item_moketest);
        tapIn(rv, 0, R.id.btn_submit_test);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        // Test 1 has no recordings, so submitting it is refused with a toast. This is the second
        // toast shown.
        assertEquals("You haven't taken test", ShadowToast.getTextOfLatestToast());

        storage("ielts-submited/2/3/" + files[0].getName()).mkdirs(); // the backup can't be written
        tapIn(rv, 1, R.id.tv_item_moketest);
        // Even with the backup copy blocked by a directory, the submit still reports success.
        tapIn(rv, 1, R.id.btn_submit_test);
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Answer submitted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyOfAnAnsweredTestListsItsScoredAnswerAndPlaysItsFiles() throws Exception {
        TestListActivity list = testList();
        RecyclerView rv = list.findViewById(R.id.rv_moketest);
        // Before any submission, row 1 has no history button.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.btn_history).getVisibility());
        tapIn(rv, 0, R.id.tv_item_moketest);
        tapIn(rv, 0, R.id.btn_history);
        Intent intent = nextStarted(list);
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        RecyclerView answers = history.findViewById(R.id.recycler_view);
        // The server's history for test 1 holds one answer, scored 6.5, with its result link
        // visible.
        waitUntil(() -> answers.getAdapter().getItemCount() == 1);
        assertEquals("Test 1", text(row(answers, 0), R.id.cat_name));
        assertEquals("6.5", text(row(answers, 0), R.id.tv_sr_no));
        assertEquals(View.VISIBLE, row(answers, 0).findViewById(R.id.txt_result).getVisibility());

        tapIn(answers, 0, R.id.img_play);
        // No files exist under ielts-submited/1/1 yet, so play is refused with a toast.
        assertEquals("No Files to Play", ShadowToast.getTextOfLatestToast());
        File[] files = recordings("ielts-submited/1/1", 2);
        tapIn(answers, 0, R.id.img_play);
        assertEquals(View.VISIBLE, history.findViewById(R.id.player_view).getVisibility());
        assertEquals("Test 1", text(history, R.id.txt_testname));
        assertPlaying(files[0]);
        MediaPlayer first = current();
        idle(1000);
        assertPlaying(files[1]);
        // When the second file starts, the first player has already reached END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void aScoredAnswerShowsItsResultUnderTheFourCriteria() throws Exception {
        signIn();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("test_id", "1")).setup().get();
        RecyclerView answers = history.findViewById(R.id.recycler_view);
        waitUntil(() -> answers.getAdapter().getItemCount() == 1);
        tapIn(answers, 0, R.id.txt_result);
        Intent intent = nextStarted(history);
        assertEquals(ViewResultActivity.class.getName(), intent.getComponent().getClassName());
        ViewResultActivity result = Robolectric.buildActivity(ViewResultActivity.class, intent).setup().get();
        RecyclerView rows = result.findViewById(R.id.rv_result);
        // Four rows, one per criterion, in the order that titles and feedback list them.
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("Test 1", text(result, R.id.txt_testname));
        String[] titles = {"Fluency and coherence", "Pronunciation", "Lexical resource", "Grammatical range and accuracy"};
        String[] feedback = {"Speaks at length with some hesitation.", "Generally clear, with some mispronounced words.",
                "Good range of vocabulary on familiar topics.", "Mix of simple and complex sentences, a few errors."};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], text(row(rows, i), R.id.title));
            assertEquals(feedback[i], text(row(rows, i), R.id.tv_item_que));
        }
    }

    @Test
    public void aServerRefusalShowsNothingToActOn() throws Exception {
        signIn();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("test_id", "2")).setup().get();
        // For test 2 the server's refusal shows the iv_dnf image and hides the list.
        waitUntil(() -> history.findViewById(R.id.iv_dnf).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.recycler_view).getVisibility());

        ExamActivityHeadset exam = Robolectric.buildActivity(ExamActivityHeadset.class,
                new Intent().putExtra("testid", "9").putExtra("testname", "Test 9")).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        // For test 9 the wait dialog closes, yet start stays disabled, so the exam cannot begin.
        waitUntil(() -> !wait.isShowing());
        assertFalse(exam.findViewById(R.id.btn_start).isEnabled());
    }

    // ---- helpers ----

    private TestListActivity testList() throws Exception {
        signIn();
        listController = Robolectric.buildActivity(TestListActivity.class).setup();
        TestListActivity list = listController.get();
        RecyclerView rv = list.findViewById(R.id.rv_moketest);
        // Waits until both of the user's tests are listed before any row is touched.
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        return list;
    }

    /** Opens test 1 from its row, plays both speech engines reporting ready (with or without en-IN data), and accepts the start. */
    private ExamActivityHeadset acceptedExam(boolean enIn) throws Exception {
        TestListActivity list = testList();
        RecyclerView rv = list.findViewById(R.id.rv_moketest);
        tapIn(rv, 0, R.id.tv_item_moketest);
        tapIn(rv, 0, R.id.btn_take_test);
        Intent intent = nextStarted(list);
        assertEquals("1", intent.getStringExtra("testid"));
        examController = Robolectric.buildActivity(ExamActivityHeadset.class, intent).setup();
        ExamActivityHeadset exam = examController.get();
        // Animations off, as on a test device: while they play, idleFor runs the clock past the time asked.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        View start = exam.findViewById(R.id.btn_start);
        waitUntil(start::isEnabled);
        if (enIn) {
            // Added before onInit runs, so the exam's language check can find en-IN.
            ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "IN"));
        }
        // The last TextToSpeech created supplies the listener, and both success calls go to that
        // one listener.
        TextToSpeech.OnInitListener engines = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener();
        engines.onInit(TextToSpeech.SUCCESS);
        engines.onInit(TextToSpeech.SUCCESS);
        start.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm", shadowOf(confirm).getTitle());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks that follow the confirm click before the exam is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return exam;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static String read(File f) throws Exception {
        // Reads the whole file as UTF-8 text, for comparing saved question text or copied
        // recordings.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Plays the recorder's part: n recordings of a second each in the folder, in the order listFiles gives. */
    private static File[] recordings(String folder, int n) throws Exception {
        File dir = storage(folder);
        dir.mkdirs();
        for (int i = 1; i <= n; i++) {
            File f = new File(dir, "test_" + i + ".mp4");
            Files.write(f.toPath(), ("answer " + i).getBytes("UTF-8"));
            // A MediaInfo with a 1000 ms duration lets the shadow player prepare this path and
            // finish it after one second.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        return dir.listFiles();
    }

    private MediaPlayer current() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    private void assertPlaying(File file) {
        // Passes only when the newest player uses this file and is playing.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(current()).getDataSource());
        assertTrue(current().isPlaying());
    }

    /**
     * Checks rows 0 to open.length - 1 only. Rows beyond that are not checked.
     */
    private static void assertOpen(RecyclerView rv, boolean... open) {
        for (int i = 0; i < open.length; i++) {
            assertEquals(open[i] ? View.VISIBLE : View.GONE, row(rv, i).findViewById(R.id.rltv_below).getVisibility());
        }
    }
}
