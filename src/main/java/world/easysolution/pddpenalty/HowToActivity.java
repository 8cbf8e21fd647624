/*
 * Shows a help page bundled in the assets folder inside a WebView and reports session start and
 * end from onStart and onStop. Back presses load index.html into the view and reach the default
 * key handling only when the view's URL is about:blank.
 */
package world.easysolution.pddpenalty;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.vervolph.testapi.TestUtils;

import world.easysolution.pddpenalty.utils.Utils;

public class HowToActivity extends Activity {
    private WebView wwInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        wwInfo = (WebView) findViewById( R.id.wwInfo );

        // The asset base URL lets relative links and images in howto.html resolve to files in the
        // assets folder.
        wwInfo.loadDataWithBaseURL("file:///android_asset/", Utils.readTextFromAssetsFile(self(), "howto.html"), "text/html", "UTF-8", null);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return super.onCreateView(parent, name, context, attrs);
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();

        TestUtils.onStartSession(self());
        TestUtils.logEvent("InfoActivity onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        TestUtils.logEvent("onResume");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            String now = wwInfo.getUrl();
            // A null URL counts as not blank, so it also triggers the reload; only about:blank
            // lets the key reach super.onKeyDown.
            if ( now == null || !now.equals("about:blank") ) {

                wwInfo.loadDataWithBaseURL("file:///android_asset/", Utils.readTextFromAssetsFile(self(), "index.html"), "text/html", "UTF-8", null);

                // Returning here without calling super keeps the activity's own back handling from
                // running for this press.
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        TestUtils.logEvent("onStop");
        TestUtils.onEndSession(self());
    }

    /**
     * Adds or clears the keep-screen-on window flag, so the screen stays lit only while status is
     * true.
     */
    public void setKeepScreenFlags(boolean status) {
        if ( status )
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private Context self() {
        return this;
    }
}
