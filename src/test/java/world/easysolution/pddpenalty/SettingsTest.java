/*
 * Tests Settings and Utils with RequestCatchingApplication as the app, so analytics posts are
 * caught and counted, not sent. The counter test runs each AsyncTask inline, so any post a call
 * makes is already caught when the next check runs. AnalyticsTest.posted then gives the caught
 * events as JSON. Other tests read the settings shared preferences directly.
 */
package world.easysolution.pddpenalty;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import world.easysolution.pddpenalty.utils.Settings;
import world.easysolution.pddpenalty.utils.Utils;

/** The rules of Settings' counters, install record and language, and of Utils' readers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countersPostOnlyAtTheirMilestones() throws Exception {
        // Runnable::run executes each AsyncTask on the calling thread, so comparing sizes straight
        // after a call sees its post.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<Integer> answered = new ArrayList<Integer>();
        List<Integer> shown = new ArrayList<Integer>();
        for (int i = 1; i <= 120; i++) {
            int before = RequestCatchingApplication.posts.size();
            // Each call returns the new total, starting from 1 in a fresh test.
            assertEquals(i, Settings.addQuestionAnsweredCount(context));
            if (RequestCatchingApplication.posts.size() > before) {
                answered.add(i);
            }
            before = RequestCatchingApplication.posts.size();
            assertEquals(i, Settings.addPenaltyShowingCount(context));
            if (RequestCatchingApplication.posts.size() > before) {
                shown.add(i);
            }
        }

        // Ten milestones per counter make 20 posts. They alternate because each pass bumps the
        // question count first. For example, events 6 and 7 both carry 15, since 6 / 2 and 7 / 2
        // both give index 3.
        List<Integer> milestones = Arrays.asList(1, 5, 10, 15, 20, 30, 40, 50, 60, 120);
        assertEquals(milestones, answered);
        assertEquals(milestones, shown);
        List<JSONObject> events = AnalyticsTest.posted(20);
        for (int k = 0; k < events.size(); k++) {
            assertEquals(k % 2 == 0 ? "QuestionAnsweredCount" : "PenaltyShowingCount", events.get(k).getString("event"));
            // The count arrives as a string property, so the milestone is turned into a string
            // before comparing.
            assertEquals("" + milestones.get(k / 2), events.get(k).getJSONObject("properties").getString("count"));
        }
    }

    @Test
    public void installDateAndVersionAreRecordedOnce() throws Exception {
        Settings settings = new Settings(context);
        settings.setInstallDateAndVersion();
        String date = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("install_date", "");
        // A second call must keep the first date, store version 1.0 and post only one event in
        // all.
        settings.setInstallDateAndVersion();

        assertEquals(date, context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("install_date", ""));
        assertEquals("1.0", context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("install_version", ""));
        assertEquals(1, AnalyticsTest.posted(1).size());
    }

    @Test
    public void applyLanguageLowerCasesAndLeavesTheLocaleAloneForNull() {
        Settings settings = new Settings(context);
        settings.applyLanguage("RU");
        assertEquals("ru", context.getResources().getConfiguration().locale.getLanguage());

        // Uppercase RU is applied as ru, and a later null leaves the ru locale as it was.
        settings.applyLanguage(null);
        assertEquals("ru", context.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void readersGiveEveryLineWithItsNewlineAndNothingForAMissingFile() throws Exception {
        assertEquals("", Utils.readTextFromAssetsFile(context, "comments/comment0.txt"));
        // A missing asset gives an empty string, not an exception.
        assertEquals("", Utils.readTextFromAssetsFile(context, "no/such.txt"));
        // Three parts means two <li> tags, as in "a<li>b<li>c".
        assertEquals(3, Utils.readTextFromAssetsFile(context, "index.html").split("<li>").length);

        File file = new File(context.getFilesDir(), "lines.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("first\nsecond");
        }
        // A last line with no newline still gets one, so every line read ends with \n.
        assertEquals("first\nsecond\n", Utils.readTextFromFile(file));
        assertEquals("", Utils.readTextFromFile(new File(context.getFilesDir(), "missing.txt")));
    }
}
