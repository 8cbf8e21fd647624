/*
 * Shows the pdd/12.html asset page in a WebView, resolving relative links against the assets
 * folder, and logs its visible period as a TestUtils session. The back key loads the general
 * index.html page rather than 12.html, unless the current URL is about:blank.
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

public class PDDCrossingActivity extends Activity
{
	private WebView wwInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_info);

		wwInfo = (WebView) findViewById(R.id.wwInfo);
		// No WebViewClient is set here, unlike the index page activity, so link clicks follow the
		// WebView's default handling.
		wwInfo.loadDataWithBaseURL("file:///android_asset/", Utils.readTextFromAssetsFile(self(), "pdd/12.html"), "text/html", "UTF-8", null);

	}

	private Context self()
	{
		return this;
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			return super.onCreateView(parent, name, context, attrs);
		}
		else
		{
			return super.onCreateView(name, context, attrs);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		TestUtils.onStartSession(this);
		TestUtils.logEvent("PDDCrossingActivity onStart");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		TestUtils.logEvent("onResume");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			String url = wwInfo.getUrl();
			if (url == null || !url.equals("about:blank"))
			{
				// Loads index.html, not the 12.html page opened in onCreate, and returns false so
				// super.onKeyDown is skipped.
				wwInfo.loadDataWithBaseURL("file:///android_asset/", Utils.readTextFromAssetsFile(self(), "index.html"), "text/html", "UTF-8", null);
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		TestUtils.logEvent("onStop");
		TestUtils.onEndSession(this);
	}

	/**
	 * Adds or clears FLAG_KEEP_SCREEN_ON on this activity's window.
	 */
	public void setKeepScreenFlags(boolean keep)
	{
		if (keep)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
