/*
 * Checks SceneView's level list, its random picks and the frame on which a level completes, plus
 * TrafficGuardInfo's choice of pose. Each test stores a mode with Settings.setMode and then builds
 * a fresh SceneView. Car timings are measured by stepping a lone Car one drawCar call at a time on
 * a 10x10 bitmap canvas. They are then compared with the frame count that
 * MainActivityTest.driveToCompletion reports for the whole scene.
 */
package world.easysolution.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import world.easysolution.pddpenalty.utils.Settings;

/** The rules of SceneView's level list and of the traffic guard's poses. */
@RunWith(RobolectricTestRunner.class)
public class SceneViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The mode is stored before the view is built; the tests expect the new view to show that
     * mode's list.
     */
    private SceneView scene(int mode) {
        Settings.setMode(context, mode);
        return new SceneView(context);
    }

    /** The frame on which a car built as loadLevel builds it stops. */
    private int stopFrame(int carType, int pathType, int startDelay) {
        // The car side is 9% of the display width, cut to an int: a 480-pixel-wide display gives
        // 43.2, so 43.
        int carWH = (int) (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.09f);
        Car car = new Car(context, carType, pathType, 1, carWH, 10, 1);
        car.startAnimationAfterDelay(startDelay);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        int frame = 0;
        // Each pass is one frame, so the result is the number of drawCar calls made before the car
        // reports the stop state; a car that never stops keeps this loop running.
        while (car.getAnimState() != Car.ANIMATION_STATE_STOP) {
            car.drawCar(canvas, false);
            frame++;
        }
        return frame;
    }

    @Test
    public void penaltyListHas25LevelsAndTheTest78() {
        SceneView list = scene(SceneView.MODE_PENALTIES);
        // A jump far past the end lands on the last index, which is 0-based: 24 of 25 penalty
        // levels, and 77 of 78 in test mode.
        list.loadJumpLevel(99999);
        assertEquals(24, list.getCurrentLevelNumber());

        SceneView test = scene(SceneView.MODE_TEST);
        test.loadJumpLevel(99999);
        assertEquals(77, test.getCurrentLevelNumber());
    }

    @Test
    public void nextFirstJumpToMovesOnButNeverBelowItsTarget() {
        SceneView scene = scene(SceneView.MODE_PENALTIES);
        scene.loadJumpLevel(2);
        // From index 2 the next level would be 3, below the target, so the scene goes to 10; from
        // 12 it simply moves on to 13.
        scene.loadNextFirstJumpTo(10);
        assertEquals(10, scene.getCurrentLevelNumber());

        scene.loadJumpLevel(12);
        scene.loadNextFirstJumpTo(10);
        assertEquals(13, scene.getCurrentLevelNumber());
    }

    @Test
    public void randomLevelsNeverRepeatOneOfTheLast40() {
        SceneView scene = scene(SceneView.MODE_TEST);
        List<Integer> shown = new ArrayList<Integer>();
        for (int i = 0; i < 120; i++) {
            scene.loadRND();
            int level = scene.getCurrentLevelNumber();
            // The window is the last 40 entries of shown, or all of them while fewer than 40 have
            // been shown.
            assertFalse("level " + level + " again within 40", shown.subList(Math.max(0, shown.size() - 40), shown.size()).contains(level));
            shown.add(level);
            assertTrue(scene.levelMemory.size() <= 40);
        }
    }

    @Test
    public void randomPenaltyLevelsGoOnPastTheLevelCount() {
        SceneView list = scene(SceneView.MODE_PENALTIES);
        List<Integer> shown = new ArrayList<Integer>();
        // 50 picks from 25 levels: every level must turn up, so picking has to go on after each
        // level has been shown once.
        for (int i = 0; i < 50; i++) {
            list.loadRND();
            shown.add(list.getCurrentLevelNumber());
            // A memory holding all 25 levels would leave the next pick looping for ever.
            assertTrue(list.levelMemory.size() < 25);
        }
        assertEquals(25, shown.stream().distinct().count());
    }

    @Test
    public void aLevelCompletesOnlyWhenEveryCarHasStopped() {
        SceneView scene = scene(SceneView.MODE_PENALTIES);
        scene.loadJumpLevel(2);

        // Level 3: the main car waits 100 frames on path 3, the other starts after 5 on path 4.
        int main = stopFrame(Car.CAR_TYPE_CAR_MAIN, CarPath.PATH_TYPE_PENALTY_03, 100);
        int other = stopFrame(Car.CAR_TYPE_CAR24, CarPath.PATH_TYPE_PENALTY_03_SECOND_CAR, 5);
        // The second car stops later, so completion must wait for it rather than for the first car
        // to stop.
        assertTrue(main < other);
        assertEquals(other, MainActivityTest.driveToCompletion(scene));
    }

    @Test
    public void guardPosesStayWithinTheirGroup() {
        for (int i = 0; i < 100; i++) {
            // A no-light pose must be one of GUARD_1's values, and a red pose must be either 4 or
            // the red value itself; 20 comes back unchanged.
            int pose = TrafficGuardInfo.generateRNDPosition(TrafficLight.TRAFFIC_LIGHT_NO_LIGHT_270);
            assertTrue(Arrays.stream(TrafficGuardInfo.GUARD_1).anyMatch(p -> p == pose));
            int red = TrafficGuardInfo.generateRNDPosition(TrafficLight.TRAFFIC_LIGHT_RED_0);
            assertTrue(red == 4 || red == TrafficLight.TRAFFIC_LIGHT_RED_0);
        }
        assertEquals(20, TrafficGuardInfo.generateRNDPosition(20));
    }
}
