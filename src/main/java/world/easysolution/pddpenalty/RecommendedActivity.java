/*
 * Shows a screen whose one button opens the store page of the companion package, logging an event
 * before it does. Like the about screen, it wraps each start and stop in a TestUtils session.
 */
package world.easysolution.pddpenalty;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.vervolph.testapi.TestUtils;

public class RecommendedActivity extends Activity {
    // The companion app, the same package that StartActivity accepts as the unlock key.
    private static final String COMPANION_PACKAGE = "world.easysolution.pddparking";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended);

        findViewById(R.id.btnCompanion).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The event is logged before any intent starts, so it is recorded even when no
                // store page can be opened.
                TestUtils.logEvent("OpenRecommendedApp", COMPANION_PACKAGE);
                try {
                    // Tries the store app's market: scheme first. If no activity handles it,
                    // ActivityNotFoundException sends the user to the web page of the same package
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + COMPANION_PACKAGE)));
                } catch (ActivityNotFoundException anfe) {
                    // This second start has no catch of its own, so any exception it raises leaves
                    // onClick.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + COMPANION_PACKAGE)));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        TestUtils.onStartSession(self());
        TestUtils.logEvent("RecommendedActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        TestUtils.logEvent("onStop");
        // Ends the session opened in onStart, after the stop event is logged into it.
        TestUtils.onEndSession(self());
    }

    private Context self() {
        return this;
    }
}
