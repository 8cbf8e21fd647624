/*
 * Drives the info screens through Robolectric in the ru locale. follow clicks a button, turns the
 * intent it started into a real activity and runs that activity up to resumed. The HTML each
 * WebView was given is compared with the asset text that Utils reads. Back is checked two ways:
 * inside a page it must load index.html, and on the index it must finish the activity. About and
 * Recommended are reached from both the home and the main screen, and the companion button must
 * fire a market intent.
 */
package world.easysolution.pddpenalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import world.easysolution.pddpenalty.utils.Settings;
import world.easysolution.pddpenalty.utils.Utils;

/** JOBS.md rows 13 to 17: how-to, rules, crossing rules, About and Recommended. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Clicks the button and starts the activity its intent names, as Android would. */
    private static Activity follow(Activity from, int buttonId) throws Exception {
        // Under Robolectric a click only records the intent it starts, so the target class is
        // taken from the intent's component and built here with that same intent.
        from.findViewById(buttonId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String loaded(Activity activity) {
        WebView web = (WebView) activity.findViewById(R.id.wwInfo);
        // Gives the data of the latest loadDataWithBaseURL call; a page opened with loadUrl does
        // not change it.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static boolean back(Activity activity) {
        // Calls onKeyDown directly and returns its result, so Activity's default back handling on
        // key up never runs here.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private MainActivity main() {
        // Stores mode 0 before building, so MainActivity always starts in the same mode.
        Settings.setMode(context, 0);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void howToShowsItsPageAndBackLoadsTheIndex() throws Exception {
        Activity howTo = follow(main(), R.id.btnHowTo);
        assertEquals(Utils.readTextFromAssetsFile(context, "howto.html"), loaded(howTo));

        assertFalse(back(howTo));
        assertEquals(Utils.readTextFromAssetsFile(context, "index.html"), loaded(howTo));
    }

    @Test
    public void rulesShowTheIndexOpenLinksInsideAndBackOnTheIndexCloses() throws Exception {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        Activity rules = follow(home, R.id.btnInfo);
        String index = Utils.readTextFromAssetsFile(context, "index.html");
        assertEquals(index, loaded(rules));

        WebView web = (WebView) rules.findViewById(R.id.wwInfo);
        // false means the WebView loads the rule page itself, so links open inside the screen.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/pdd/8.html"));
        web.loadUrl("file:///android_asset/pdd/8.html");
        assertFalse(back(rules));
        assertEquals(index, loaded(rules));

        // A device's WebView reports about:blank for a page loaded as data; Robolectric's reports
        // the history URL, so the index is loaded here as a device would show it.
        web.loadDataWithBaseURL("file:///android_asset/", index, "text/html", "UTF-8", "about:blank");
        // Both the down and the up event go through dispatch, so Activity's default back handling
        // can run on key up; that is what finishes the activity here.
        rules.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        rules.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(rules.isFinishing());

        // The main screen's rules button must open PDDActivity.
        assertEquals(PDDActivity.class, follow(main(), R.id.btnPDD).getClass());
    }

    @Test
    public void crossingRulesShowTheirPageAndBackLoadsTheIndex() {
        PDDCrossingActivity crossing = Robolectric.buildActivity(PDDCrossingActivity.class).setup().get();
        // This screen opens straight on pdd/12.html, with no click needed.
        assertEquals(Utils.readTextFromAssetsFile(context, "pdd/12.html"), loaded(crossing));

        assertFalse(back(crossing));
        assertEquals(Utils.readTextFromAssetsFile(context, "index.html"), loaded(crossing));
    }

    @Test
    public void aboutShowsTheNameAndVersion() throws Exception {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        Activity about = follow(home, R.id.btnAbout);

        // The label is the localized version word, a space, then the version name 1.0.
        assertEquals(context.getString(R.string.version) + " 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(AboutActivity.class, follow(main(), R.id.btnAbout).getClass());
    }

    @Test
    public void recommendedOpensTheCompanionAppsMarketPage() throws Exception {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        Activity recommended = follow(home, R.id.btnRecommended);
        assertEquals(RecommendedActivity.class, follow(main(), R.id.btnRecommended).getClass());

        recommended.findViewById(R.id.btnCompanion).performClick();
        Intent market = shadowOf(recommended).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The companion button must start an ACTION_VIEW for the companion package's market page.
        assertEquals("market://details?id=world.easysolution.pddparking", market.getDataString());
    }
}
