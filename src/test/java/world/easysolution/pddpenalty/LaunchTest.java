/*
 * Starts StartActivity with the app's own launcher intent, optionally carrying an "Unlock" extra.
 * It checks that the activity forwards to HomeScreenActivity and finishes, and that it stores the
 * unlock key only when the extra names the companion package.
 */
package world.easysolution.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JOBS.md row 1: the launcher intent on StartActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private StartActivity launch(String unlock) {
        // The same intent a home-screen launcher would send for this package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (unlock != null) {
            intent.putExtra("Unlock", unlock);
        }
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    @Test
    public void launcherOpensHomeScreenAndFinishes() {
        StartActivity start = launch(null);

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertFalse(KeyStore.isKeyUnblocked(context));
    }

    @Test
    public void onlyTheCompanionPackageStoresTheUnlockKey() {
        // Both launches share preferences, so checking the other package first shows that it left
        // the key locked before the companion package unlocks it.
        launch("world.easysolution.other");
        assertFalse(KeyStore.isKeyUnblocked(context));

        launch("world.easysolution.pddparking");
        assertTrue(KeyStore.isKeyUnblocked(context));
    }
}
