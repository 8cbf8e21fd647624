/*
 * Shows the about screen, with the installed version name after the localized "version" label. It
 * also opens a TestUtils session on each start and ends it on each stop.
 */
package world.easysolution.pddpenalty;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.vervolph.testapi.TestUtils;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        try {
            // versionName comes from the package manager's record of this app's own package. If
            // that lookup throws, setText is never reached and the view keeps the layout's text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText(getString(R.string.version) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        TestUtils.onStartSession(self());
        TestUtils.logEvent("AboutActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        TestUtils.logEvent("onStop");
        // The event is logged before the session ends, so it still belongs to the session that
        // onStart opened.
        TestUtils.onEndSession(self());
    }

    /**
     * Gives the activity as a Context for the session calls.
     */
    private Context self() {
        return this;
    }
}
