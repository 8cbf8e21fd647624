/*
 * Checks which analytics events the app posts by reading the request lines that
 * RequestCatchingApplication collects in its static posts list. Each line's data field is decoded
 * the way the tracking server would decode it. One test goes from the home screen to a first
 * training answer and expects an install event and an answer-count event that share the stored
 * user id. The other wraps the context so the test-device flag reads true, then expects the
 * counters to change while nothing is posted.
 */
package world.easysolution.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import world.easysolution.pddpenalty.utils.Settings;

/** JOBS.md row 18: MixPanel milestone events, caught by RequestCatchingApplication. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The application context of the Robolectric run. Its shared preferences hold the counters and
     * the user id read below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Waits for the background posts and decodes their form field "data", base64 JSON, as a server does. */
    static List<JSONObject> posted(int count) throws Exception {
        // Polls for up to five seconds, checking every 20 ms, because the posts arrive from
        // background threads.
        long until = System.currentTimeMillis() + 5000;
        while (RequestCatchingApplication.posts.size() < count && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        // The extra 300 ms gives surplus posts time to arrive, so a caller that checks an exact
        // size also sees extra events. A count of 0 skips the loop and relies on this tail alone.
        Thread.sleep(300);
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (String post : RequestCatchingApplication.posts) {
            // Each caught post is the URL, a space, then the form body, which must begin with
            // "data=".
            assertTrue(post, post.startsWith("http://api.mixpanel.com/track/ data="));
            String data = post.substring(post.indexOf("data=") + 5);
            // The value may contain only URL-safe characters, so any '+', '/' or '=' from base64
            // must already be percent-encoded.
            assertTrue(post, data.matches("[A-Za-z0-9%*._-]+"));
            // Percent-decoding comes first because it restores the base64 text, which then decodes
            // to UTF-8 JSON.
            data = URLDecoder.decode(data, "UTF-8");
            events.add(new JSONObject(new String(Base64.decode(data, Base64.DEFAULT), "UTF-8")));
        }
        return events;
    }

    /** The same app, seen as a test device: all_devices_for_test reads true. */
    static Context testDevice(Context context) {
        // The wrapper keeps everything from the real context but supplies its own Resources.
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                Resources base = super.getResources();
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Returns true for all_devices_for_test whatever the real value is. Every
                        // other id falls through to the real resources.
                        return id == R.bool.all_devices_for_test || super.getBoolean(id);
                    }
                };
            }
        };
    }

    @Test
    public void installAndFirstAnswerArePostedWithOneDistinctId() throws Exception {
        // Opening the home screen first produces the event asserted below as the first, Country.
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        // Mode 1 is the mode that the Train button stores, so MainActivity opens in training.
        Settings.setMode(context, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.btnYES.performClick();

        // Waits for two posts; the 300 ms tail would also catch a third, which the size check
        // rejects.
        List<JSONObject> events = posted(2);
        assertEquals(2, events.size());
        assertEquals("Country", events.get(0).getString("event"));
        assertEquals("QuestionAnsweredCount", events.get(1).getString("event"));
        JSONObject properties = events.get(1).getJSONObject("properties");
        assertEquals("1", properties.getString("count"));
        assertEquals(context.getString(R.string.mixPanelToken), properties.getString("token"));
        // Both events must carry user_uid from the "settings" preferences as distinct_id, so the
        // install and the answer are tied to one user.
        String id = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("user_uid", null);
        assertEquals(id, properties.getString("distinct_id"));
        assertEquals(id, events.get(0).getJSONObject("properties").getString("distinct_id"));
    }

    @Test
    public void aTestDevicePostsNothing() throws Exception {
        Context device = testDevice(context);
        // All three calls use the wrapped context. The count is read back through the plain
        // context, which shares the same preferences, so the counter is stored even though nothing
        // is posted.
        Settings.addQuestionAnsweredCount(device);
        Settings.addPenaltyShowingCount(device);
        new Settings(device).setInstallDateAndVersion();

        assertEquals(1, Settings.getQuestionAnsweredCount(context));
        assertEquals(0, posted(0).size());
    }
}
