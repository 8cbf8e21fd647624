/*
 * Opens HomeScreenActivity under Robolectric and checks what it records and what it starts. The
 * checks cover the install data and launch count in shared preferences, the click listeners, the
 * Support and Info buttons that depend on locale, keep-screen-on, the mode each main button
 * stores, the pages the buttons open, the rating prompt's thresholds and events, the language
 * dialog and the statistics dialog. Each open builds a fresh activity, but preferences persist
 * within a test, so later opens see what earlier ones stored.
 */
package world.easysolution.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.view.WindowManager;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import world.easysolution.pddpenalty.utils.Settings;

/** JOBS.md rows 2 to 7: the home screen, its buttons, the rating prompt and the statistics. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private HomeScreenActivity open() {
        // setup() runs create, start and resume, so onResume effects are already applied when the
        // activity is returned.
        return Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
    }

    private static int visibility(HomeScreenActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void homeScreenRecordsInstallCountsLaunchAndWiresButtons() {
        HomeScreenActivity home = open();

        // The install data lives in the "settings" file, while the launch count lives in the
        // separate "apprater" file.
        assertFalse(context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("install_date", "").isEmpty());
        assertEquals("1.0", context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("install_version", ""));
        // One open counts as one launch.
        assertEquals(1, context.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 0));
        for (View button : new View[] {home.btnTrain, home.btnPenalties, home.btnRate, home.btnPrivacyPolicy,
                home.btnInfo, home.btnRecommended, home.btnSupport, home.btnAbout, home.btnRemoveAds, home.btnLanguage}) {
            assertTrue(button.hasOnClickListeners());
        }
        // The default locale is English: Support and Info are hidden.
        assertEquals(View.GONE, visibility(home, R.id.btnSupport));
        assertEquals(View.GONE, visibility(home, R.id.btnInfo));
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
        // The setting is stored before the activity exists, so the flag must come from reading it
        // during resume.
        new Settings(context).setKeepScreen(true);

        HomeScreenActivity home = open();

        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void trainAndPenaltiesStoreTheirModeAndOpenMainActivity() {
        HomeScreenActivity home = open();

        home.btnTrain.performClick();
        assertEquals(1, Settings.getMode(context));
        // getNextStartedActivity removes the intent it returns, so the second check sees the
        // Penalties intent and not the Train one.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        home.btnPenalties.performClick();
        assertEquals(0, Settings.getMode(context));
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void assertLogged(String message) {
        // Searches every item logged so far under the TestUtils tag, so a message logged earlier
        // in the test also passes.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TestUtils")) {
            if (item.msg.equals(message)) {
                return;
            }
        }
        throw new AssertionError("not logged: " + message);
    }

    private String viewed(HomeScreenActivity home, View button) {
        // Clicks the button and returns the data URI of the view intent it started.
        button.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    @Test
    public void ratePromptShowsAfterSevenLaunchesAndThreeDaysAndItsButtonsFireTheirEvents() {
        HomeScreenActivity home = open();
        assertEquals("market://details?id=world.easysolution.pddpenalty", viewed(home, home.btnRate));

        int[] buttons = {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE};
        String[] events = {"appRaterEvent: remindLater", "appRaterEvent: dontReminder", "appRaterEvent: rateNow"};
        for (int i = 0; i < buttons.length; i++) {
            // Each round resets the rater file to five launches with a first launch of now, so the
            // open that follows is the sixth launch and shows no prompt.
            context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().clear()
                    .putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis()).commit();
            open();
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
            context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                    .putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
            home = open();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(prompt.isShowing());
            assertLogged("appRaterShow");

            // Each round presses a different button: neutral, negative, then positive. Idling the
            // main looper runs the click handling before the log is checked.
            prompt.getButton(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertLogged(events[i]);
            // Clears the dialog record so the next round's first check starts from null.
            ShadowAlertDialog.reset();
        }
        // The intent left by the last round's rate-now press opens the app's own market page.
        assertEquals("market://details?id=world.easysolution.pddpenalty", shadowOf(home).getNextStartedActivity().getDataString());
        // After rate now, a further launch shows no prompt.
        open();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "ru")
    public void linksOpenTheirPagesAndRemoveAdsFallsBackToTheWebStore() {
        HomeScreenActivity home = open();
        assertEquals(context.getString(R.string.privacy_policy_url), viewed(home, home.btnPrivacyPolicy));
        assertEquals("http://helpdesk.example", viewed(home, home.btnSupport));
        // By default Robolectric starts any intent, so the market link goes through.
        assertEquals("market://details?id=world.easysolution.pddpenalty.full", viewed(home, home.btnRemoveAds));

        String web = "http://play.google.com/store/apps/details?id=world.easysolution.pddpenalty.full";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, startActivity throws for intents that nothing resolves. Only
        // the web URL has a resolver, so the market intent fails and the button falls back to the
        // web store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, viewed(home, home.btnRemoveAds));
    }

    @Test
    public void languageChoiceIsStoredAppliedAndRecreatesTheScreen() {
        // Keeps the controller so that recreation can be seen: after idling, it holds a new
        // activity instance.
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        HomeScreenActivity home = controller.get();
        home.btnLanguage.performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(context.getString(R.string.choose_language), dialog.getTitle());

        // Item 1 is the Russian choice, as the assertions below show.
        dialog.clickOnItem(1);

        assertEquals("ru", new Settings(context).getLanguage());
        // The choice also changes the application's own resource configuration, not only the
        // activity's.
        assertEquals("ru", context.getResources().getConfiguration().locale.getLanguage());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get() != home);
    }

    @Test
    public void statisticsShowTheCountsTheTestRecorded() {
        Settings.setMode(context, 1);
        // Training mode. The answers given below are right, right, wrong, right.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SceneView scene = (SceneView) main.findViewById(R.id.svCrossing);
        (scene.isHasPenalty() ? main.btnYES : main.btnNO).performClick();
        main.findViewById(R.id.dlgBtnNext).performClick();
        (scene.isHasPenalty() ? main.btnYES : main.btnNO).performClick();
        main.findViewById(R.id.dlgBtnNext).performClick();
        (scene.isHasPenalty() ? main.btnNO : main.btnYES).performClick();
        main.findViewById(R.id.dlgBtnNext).performClick();
        (scene.isHasPenalty() ? main.btnYES : main.btnNO).performClick();

        HomeScreenActivity home = open();
        home.showStatDialog();

        TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        // Four answers with three right and one wrong give 3 / 4 = 75%.
        assertEquals(": 4\n: 3\n: 1\n: 75%", message.getText().toString());
    }
}
