/*
 * Drives MainActivity in list mode 0 and test mode 1 through its buttons and its SceneView. The
 * tests cover level stepping and replay, the penalty dialog and its optional sections, test
 * answers judged against the level with the good and bad bars, the debug panel's jumps and stored
 * options, and when ads appear. open stores the mode before building the activity, so the screen
 * comes up in that mode.
 */
package world.easysolution.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import world.easysolution.pddpenalty.utils.Settings;
import world.easysolution.pddpenalty.utils.Utils;

/** JOBS.md rows 8 to 12: the penalty list, its dialog, the test, the ads and the debug panel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity open(int mode) {
        Settings.setMode(context, mode);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SceneView scene(MainActivity main) {
        return (SceneView) main.findViewById(R.id.svCrossing);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int visibility(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    /** Draws frames until the level is complete; returns how many it took. */
    static int driveToCompletion(SceneView scene) {
        // The 2000-frame cap turns a level that never completes into a failure instead of an
        // endless loop.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        for (int frame = 1; frame <= 2000; frame++) {
            scene.draw(canvas);
            if (scene.checkLevelComplete()) {
                return frame;
            }
        }
        throw new AssertionError("the level never completed");
    }

    @Test
    public void penaltyListStepsWithWrappingAndEveryLevelPlaysAndReplays() throws Exception {
        MainActivity main = open(0);
        SceneView scene = scene(main);
        // List mode starts on level 1, which is level number 0.
        assertEquals("level 1", scene.getLevelInfo());

        // Prev from the first level wraps to level 25. The loop's first Next wraps back to level 1
        // and then visits every level in turn.
        main.btnPrev.performClick();
        assertEquals("level 25", scene.getLevelInfo());
        for (int level = 1; level <= 25; level++) {
            main.btnNext.performClick();
            assertEquals("level " + level, scene.getLevelInfo());
            assertFalse(scene.checkLevelComplete());
            // More than 100 frames shows that each level actually animates before it completes.
            assertTrue(driveToCompletion(scene) > 100);
        }

        // A second after all cars stopped the level replays.
        long until = System.currentTimeMillis() + 5000;
        while (scene.checkLevelComplete() && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(scene.checkLevelComplete());
        assertEquals("level 25", scene.getLevelInfo());
    }

    @Test
    @Config(qualifiers = "ru")
    public void penaltyDialogShowsOnlyTheLinesTheCommentHolds() {
        MainActivity main = open(0);
        assertEquals(View.VISIBLE, visibility(main, R.id.btnComments));

        main.btnComments.performClick();
        assertEquals(View.VISIBLE, visibility(main, R.id.dlgPenalty));
        assertEquals("ШТРАФ", text(main, R.id.dlgResult));
        String comment = Utils.readTextFromAssetsFile(context, "comments/comment01.txt");
        // The short description is the part before the first "====" and the full description is
        // the third part.
        assertEquals(comment.split("====")[0], text(main, R.id.dlgDescription));
        assertEquals(comment.split("====")[2], text(main, R.id.dlgDescriptionFull));
        // The first level shows only the money section, while the second shows the car, camera and
        // repeat sections.
        assertEquals(View.GONE, visibility(main, R.id.carPenaltyContainer));
        assertEquals(View.VISIBLE, visibility(main, R.id.moneyPenaltyContainer));
        assertEquals(View.GONE, visibility(main, R.id.cameraPenaltyContainer));
        assertEquals(View.GONE, visibility(main, R.id.repeatPenaltyContainer));
        assertTrue(text(main, R.id.moneyPenaltyText).startsWith("Предупреждение или штраф 500"));

        // Back hides the dialog as INVISIBLE, not GONE.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, visibility(main, R.id.dlgPenalty));

        main.btnNext.performClick();
        main.btnComments.performClick();
        assertEquals(View.VISIBLE, visibility(main, R.id.carPenaltyContainer));
        assertEquals(View.VISIBLE, visibility(main, R.id.cameraPenaltyContainer));
        assertEquals(View.VISIBLE, visibility(main, R.id.repeatPenaltyContainer));
        main.findViewById(R.id.dlgBtnNext).performClick();
        assertEquals(View.INVISIBLE, visibility(main, R.id.dlgPenalty));

        // Each traffic mode's text begins with the matching string resource.
        assertTrue(main.getTrafficMode(SceneView.TRAFFIC_LIGHT_NO_LIGHT).startsWith(main.getString(R.string.no_light)));
        assertTrue(main.getTrafficMode(SceneView.TRAFFIC_LIGHT_YELLOW_MODE).startsWith(main.getString(R.string.yellow_mode)));
    }

    @Test
    public void testAnswersAreJudgedByTheLevelAndAFullBadBarFails() {
        // The in-order setting makes the next level predictable.
        Settings.setOrder(context, Settings.ORDER_NEXT);
        MainActivity main = open(1);
        SceneView scene = scene(main);
        ProgressBar pbBad = (ProgressBar) main.findViewById(R.id.pbBad);
        ProgressBar pbLucky = (ProgressBar) main.findViewById(R.id.pbLucky);
        String levels = Utils.readTextFromAssetsFile(context, "comments/levels.txt");

        // A right answer.
        String level = scene.getLevelInfo();
        (scene.isHasPenalty() ? main.btnYES : main.btnNO).performClick();
        assertEquals("ВЕРНО!", text(main, R.id.dlgResult));
        // levels.txt holds each level's info followed by its description on the next line.
        assertTrue(levels.contains(level + "\n" + text(main, R.id.dlgDescription)));
        assertEquals(1, pbLucky.getProgress());
        assertEquals(1, Settings.getQuestionAnsweredCount(context));

        // The stored order is "in order": the next level follows this one.
        int number = scene.getCurrentLevelNumber();
        main.findViewById(R.id.dlgBtnNext).performClick();
        assertEquals(View.INVISIBLE, visibility(main, R.id.dlgPenalty));
        // The modulo wraps past the last of the 78 test levels back to 0.
        assertEquals((number + 1) % 78, scene.getCurrentLevelNumber());

        // Three wrong answers fill the bad bar; Back goes on as the dialog's button does.
        for (int wrong = 1; wrong <= 3; wrong++) {
            (scene.isHasPenalty() ? main.btnNO : main.btnYES).performClick();
            assertEquals("НЕВЕРНО!", text(main, R.id.dlgResult));
            assertEquals(wrong, pbBad.getProgress());
            // Back moves on to the next level, as the dialog's Next does.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        // Once the third wrong answer is dismissed, the dialog shows the fail result with a retry
        // button.
        assertEquals("НЕ СДАЛИ!", text(main, R.id.dlgResult));
        assertEquals("ЕЩЕ РАЗ!", text(main, R.id.dlgBtnNext));

        // Retry empties both bars and hides the dialog.
        main.findViewById(R.id.dlgBtnNext).performClick();
        assertEquals(0, pbBad.getProgress());
        assertEquals(0, pbLucky.getProgress());
        assertEquals(View.INVISIBLE, visibility(main, R.id.dlgPenalty));
    }

    @Test
    public void debugPanelJumpsAreClampedAndItsChoicesStored() {
        // The debug flag is stored before open so that the panel is shown.
        KeyStore.setDebugStatus(context, true);
        MainActivity main = open(0);
        SceneView scene = scene(main);
        assertEquals(View.VISIBLE, visibility(main, R.id.debugContainer));

        // Jumps are clamped, not wrapped: last gives 24 of 0 to 24, +1 stays at 24, -5 gives 19,
        // first gives 0, -1 stays at 0, and +5 gives 5.
        main.findViewById(R.id.btnGoToLast).performClick();
        assertEquals(24, scene.getCurrentLevelNumber());
        main.findViewById(R.id.btnPlus1).performClick();
        assertEquals(24, scene.getCurrentLevelNumber());
        main.findViewById(R.id.btnMinus5).performClick();
        assertEquals(19, scene.getCurrentLevelNumber());
        main.findViewById(R.id.btnGoToFirst).performClick();
        assertEquals(0, scene.getCurrentLevelNumber());
        main.findViewById(R.id.btnMinus1).performClick();
        assertEquals(0, scene.getCurrentLevelNumber());
        main.findViewById(R.id.btnPlus5).performClick();
        assertEquals(5, scene.getCurrentLevelNumber());

        ((CheckBox) main.findViewById(R.id.showLevelInfo)).setChecked(true);
        // The checkbox is saved in Settings and also copied to the scene's drawLevelInfo field.
        assertTrue(Settings.isDrawLevelInfo(context));
        assertTrue(scene.drawLevelInfo);

        ((RadioButton) main.findViewById(R.id.rbNextOrder)).setChecked(true);
        assertEquals(Settings.ORDER_NEXT, Settings.getOrder(context));
        // The two order buttons are exclusive, so checking in-order unchecks random.
        assertFalse(((RadioButton) main.findViewById(R.id.rbRNDOrder)).isChecked());
    }

    @Test
    public void lockedAppShowsTheBannerAndEveryTenthAnswerTheInterstitial() {
        MainActivity main = open(1);
        SceneView scene = scene(main);
        // Without a stored key the banner is visible.
        assertEquals(View.VISIBLE, visibility(main, R.id.adView));

        for (int answer = 1; answer <= 10; answer++) {
            // Checked before each answer: nothing is logged under InterstitialAd through the first
            // nine answers, and one entry appears after the tenth.
            assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
            (scene.isHasPenalty() ? main.btnYES : main.btnNO).performClick();
            main.findViewById(R.id.dlgBtnNext).performClick();
        }
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void unlockedAppHidesTheBanner() {
        Intent unlock = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        unlock.putExtra("Unlock", "world.easysolution.pddparking");
        // Launching with the companion extra stores the key, so the main screen opened next hides
        // its banner as GONE.
        Robolectric.buildActivity(StartActivity.class, unlock).setup();

        MainActivity main = open(0);
        assertEquals(View.GONE, visibility(main, R.id.adView));
    }
}
