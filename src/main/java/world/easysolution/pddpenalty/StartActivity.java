/*
 * Marks the app unlocked in KeyStore when the launching intent's Unlock extra equals the expected
 * package string. It then opens HomeScreenActivity and finishes itself so it stays off the back
 * stack.
 */
package world.easysolution.pddpenalty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		String KeyValue = i.getStringExtra("Unlock");

		if (KeyValue!=null && KeyValue.equals("world.easysolution.pddparking"))
		{
			KeyStore.setKeyStatus(this, true);
		}

		i = new Intent(this, HomeScreenActivity.class);
		startActivity(i);
		finish();

	}
}
