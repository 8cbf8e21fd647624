/*
 * Drives Car and CarPath directly on offscreen canvases to pin down their frame-by-frame rules.
 * These cover blink changes switching the sprite, the step timing of the accelerated type and path
 * type 62, a single OnStop, start delays, polygon contact, and path points that are offset, scaled
 * to the display width or reversed. Every Car comes from car(), which counts OnStop callbacks in
 * the shared stops field.
 */
package world.easysolution.pddpenalty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules of Car and CarPath. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A 10-pixel bitmap suffices where only the car's state matters, not what it draws.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
    /**
     * Counts OnStop calls from every car built by car(). JUnit creates a new test object for each
     * test, so the count starts at zero in each one.
     */
    private int stops = 0;

    private Car car(int carType, int pathType) {
        Car car = new Car(context, carType, pathType, 1, 30);
        car.setOnCarStateChanged(new Car.OnCarStateChanged() {
            public void OnStop(Car c) {
                stops++;
            }
        });
        return car;
    }

    /** Frames drawn from the start until the car stops. */
    private int framesToStop(Car car) {
        // The frame that first reports STOP is the one counted. A car that stops on its 180th draw
        // returns 180.
        car.startAnimation();
        for (int frame = 1; frame < 2000; frame++) {
            car.drawCar(canvas, false);
            if (car.getAnimState() == Car.ANIMATION_STATE_STOP) {
                return frame;
            }
        }
        throw new AssertionError("the car never stopped");
    }

    /** The colour most of the car's drawn pixels have: the sprite it drew this frame. */
    private static int drawnColour(Car car, int width) {
        // Draws one frame on a bitmap as wide as the display, so the scaled path fits on it.
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        car.drawCar(new Canvas(bitmap), true);
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        int best = 0;
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                // Only fully opaque pixels are counted, which leaves out anti-aliased edges and
                // the empty background.
                if (Color.alpha(pixel) == 255) {
                    counts.merge(pixel, 1, Integer::sum);
                    // best starts at 0, which is transparent and so never counted, so the first
                    // opaque pixel becomes the first best. A later colour must have strictly more
                    // pixels to replace it, so ties keep the earlier colour.
                    if (best == 0 || counts.get(pixel) > counts.get(best)) {
                        best = pixel;
                    }
                }
            }
        }
        return best;
    }

    private int displayWidth() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @Test
    public void blinkChangesSwitchTheIndicatorsFromTheirSteps() {
        Car car = car(Car.CAR_TYPE_CAR1, CarPath.PATH_TYPE_PENALTY_01);
        // Changes at steps 12, 14, 16 and 18 set left, right, both and then off. The expected
        // array shows each change two draws after the previous one, starting at the fourth draw.
        car.blinkChanges.add(new BlinkChange(12, 1));
        car.blinkChanges.add(new BlinkChange(14, 2));
        car.blinkChanges.add(new BlinkChange(16, 3));
        car.blinkChanges.add(new BlinkChange(18, 0));
        car.startAnimation();

        // Each indicator mode is told apart by the distinct colour its sprite draws.
        int none = Color.parseColor("#1E88E5"), left = Color.parseColor("#FB8C00");
        int right = Color.parseColor("#FDD835"), all = Color.parseColor("#8E24AA");
        int[] expected = {none, none, none, left, left, right, right, all, all, none};
        int[] drawn = new int[expected.length];
        for (int step = 0; step < expected.length; step++) {
            drawn[step] = drawnColour(car, displayWidth());
        }
        assertArrayEquals(expected, drawn);
    }

    @Test
    public void acceleratedTypeAndPathTypeSixtyTwoTiming() {
        // The plain car needs one frame per step over the path's 180 steps.
        int plain = framesToStop(car(Car.CAR_TYPE_CAR2, CarPath.PATH_TYPE_PENALTY_01));

        // The accelerated type takes two steps a frame after step 100 of 180.
        assertEquals(plain - 40, framesToStop(car(Car.CAR_TYPE_CAR_ACCELERATED, CarPath.PATH_TYPE_PENALTY_01)));
        // On path type 62 the car waits 100 frames at step 70.
        assertEquals(plain + 100, framesToStop(car(Car.CAR_TYPE_CAR2, CarPath.PATH_TYPE_PENALTY_72_SECOND_CAR)));
    }

    @Test
    public void onStopFiresOnceAndAStartDelayEndsOnItsFrame() {
        Car car = car(Car.CAR_TYPE_CAR1, CarPath.PATH_TYPE_PENALTY_01);
        // Fifty more draws after the stop must not fire OnStop a second time.
        framesToStop(car);
        for (int frame = 0; frame < 50; frame++) {
            car.drawCar(canvas, false);
        }
        assertEquals(1, stops);

        car = car(Car.CAR_TYPE_CAR1, CarPath.PATH_TYPE_PENALTY_01);
        // With a delay of 3, the car stays in PREPARE through two draws and enters PLAY on the
        // third.
        car.startAnimationAfterDelay(3);
        car.drawCar(canvas, false);
        car.drawCar(canvas, false);
        assertEquals(Car.ANIMATION_STATE_PREPARE, car.getAnimState());
        car.drawCar(canvas, false);
        assertEquals(Car.ANIMATION_STATE_PLAY, car.getAnimState());
    }

    @Test
    public void polygonsApartTouchingAndOverlapping() {
        // The square spans 0 to 10 on both axes.
        List<PointF> square = Car.arrToList(new float[] {0, 0, 10, 0, 10, 10, 0, 10});
        // A gap of 10 units between the squares means no intersection.
        assertFalse(Car.isPolygonsIntersecting(square, Car.arrToList(new float[] {20, 0, 30, 0, 30, 10, 20, 10})));
        // The shared edge at x = 10 counts as intersecting.
        assertTrue(Car.isPolygonsIntersecting(square, Car.arrToList(new float[] {10, 0, 20, 0, 20, 10, 10, 10})));
        // A quarter of each square overlaps.
        assertTrue(Car.isPolygonsIntersecting(square, Car.arrToList(new float[] {5, 5, 15, 5, 15, 15, 5, 15})));
    }

    @Test
    public void pathPointsAreOffsetScaledAndReversed() {
        // Path files use a 600-unit space that is scaled by width / 600.
        float width = displayWidth();
        // penalty03_path2 runs from (255, 0) to (255, 600); this type shifts it 10 units right.
        PointF last = new CarPath(context, CarPath.PATH_TYPE_PENALTY_05_SECOND_CAR).getLastPoint();
        // 255 + 10 = 265 units gives x = 265/600 of the width, and y = 600 scales to the full
        // width.
        assertEquals(265 / 600f * width, last.x, 0.01f);
        assertEquals(width, last.y, 0.01f);

        // This type reads the same file backwards, 120 units left.
        last = new CarPath(context, CarPath.PATH_TYPE_PENALTY_05_ADDITIONAL_CAR2).getLastPoint();
        assertEquals(135 / 600f * width, last.x, 0.01f);
        assertEquals(0, last.y, 0.01f);
    }

    @Test
    public void stepCountsOfTheScaledTypes() {
        // Each path type has a fixed step count: 180, 405, 72 and 108 for these four types.
        assertEquals(180, new CarPath(context, CarPath.PATH_TYPE_PENALTY_01).getMaxAnimationStep());
        assertEquals(405, new CarPath(context, CarPath.PATH_TYPE_PENALTY_03_SECOND_CAR).getMaxAnimationStep());
        assertEquals(72, new CarPath(context, CarPath.PATH_TYPE_PENALTY_42).getMaxAnimationStep());
        assertEquals(108, new CarPath(context, CarPath.PATH_TYPE_PENALTY_47).getMaxAnimationStep());

        CarPath path = new CarPath(context, CarPath.PATH_TYPE_PENALTY_09);
        // The segment length is the total path length divided by 450, so this type is traversed in
        // 450 steps.
        assertEquals(path.getPathMeasure().getLength() / 450, path.getSegmentLen(), 0.001f);
    }
}
