/*
 * Builds StartActivity from the manifest's launcher intent. It then builds the intent
 * StartActivity started as HomeScreenActivity and makes that visible. Next it idles the main
 * looper, so posted work finishes before the content view is measured and drawn into a bitmap.
 * printButtons then walks the view tree depth first and prints each shown button's label.
 */
package world.easysolution.pddpenalty;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start: launches the app as Android's launcher does, follows StartActivity to the home
 * screen, writes a picture of it to target/home.png and prints the labels of the buttons shown.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        Intent next = shadowOf(start).getNextStartedActivity();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().visible().get();
        // Without this, pending layout could leave the content at zero size, and
        // Bitmap.createBitmap throws for a zero width or height.
        shadowOf(Looper.getMainLooper()).idle();

        View content = home.findViewById(android.R.id.content);
        Bitmap picture = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Home screen (" + home.getClass().getSimpleName() + "), picture in target/home.png");
        printButtons(content);
    }

    private static void printButtons(View view) {
        // isShown is false when any ancestor is hidden, so buttons inside hidden groups are
        // skipped even though their groups are still walked.
        if (view instanceof Button && view.isShown()) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
