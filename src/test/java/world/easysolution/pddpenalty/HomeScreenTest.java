package world.easysolution.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import world.easysolution.pddpenalty.utils.Settings;

/** JOBS.md rows 2 and 3: the home screen and its Train and Penalties buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private HomeScreenActivity open() {
        return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    private static int visibility(HomeScreenActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void homeScreenRecordsInstallCountsLaunchAndWiresButtons() {
        HomeScreenActivity home = open();

        String installDate = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("install_date", "");
        assertFalse(installDate.isEmpty());
        assertEquals("1.0", context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("install_version", ""));
        assertEquals(1, context.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 0));
        for (View button : new View[] {home.btnTrain, home.btnPenalties, home.btnRate, home.btnPrivacyPolicy,
                home.btnInfo, home.btnRecommended, home.btnSupport, home.btnAbout, home.btnRemoveAds}) {
            assertTrue(button.hasOnClickListeners());
        }
        // The default locale is English: Support and Info are hidden.
        assertEquals(View.GONE, visibility(home, R.id.btnSupport));
        assertEquals(View.GONE, visibility(home, R.id.btnInfo));

        open();
        assertEquals(installDate, context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("install_date", ""));
    }

    @Test
    public void storedLanguageIsAppliedAndRussianShowsSupportAndInfo() {
        new Settings(context).setLanguage("ru");

        HomeScreenActivity home = open();

        assertEquals("ru", home.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.VISIBLE, visibility(home, R.id.btnSupport));
        assertEquals(View.VISIBLE, visibility(home, R.id.btnInfo));
    }

    @Test
    public void keepScreenOnIsAppliedOnResume() {
        new Settings(context).setKeepScreen(true);

        HomeScreenActivity home = open();

        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void trainAndPenaltiesStoreTheirModeAndOpenMainActivity() {
        HomeScreenActivity home = open();

        home.btnTrain.performClick();
        assertEquals(1, Settings.getMode(context));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        home.btnPenalties.performClick();
        assertEquals(0, Settings.getMode(context));
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
