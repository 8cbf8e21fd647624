/*
 * Home menu screen: on creation it builds the shared Settings object, records install data and
 * applies the stored language. It also registers rating-prompt callbacks that only log each
 * outcome, and wires each button either to log an event and open another screen or to open an
 * external link. The train and penalties buttons both open MainActivity and differ only in the
 * mode written through Settings.setMode before the launch. The language dialog saves and applies a
 * new language and then rebuilds the screen, and checkLang hides the support and info buttons for
 * languages other than Russian and Ukrainian. Session start and end are reported from onStart and
 * onStop.
 */
package world.easysolution.pddpenalty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.vervolph.testapi.TestUtils;

import org.codechimp.apprater.AppRater;

import world.easysolution.pddpenalty.utils.Settings;

public class HomeScreenActivity extends Activity {
    /**
     * Static, so it is replaced on every onCreate and read later by onResume and the language
     * dialog; those paths rely on onCreate having run first.
     */
    public static Settings settings;
    
    public Button btnTrain, btnPenalties, btnRate, btnPrivacyPolicy, btnInfo, btnRecommended, btnSupport, btnAbout, btnRemoveAds, btnLanguage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        settings = new Settings(self());
        settings.setInstallDateAndVersion();
        
        // Applies the saved language before the rater and buttons are set up, feeding
        // getLanguage's result straight back into applyLanguage.
        settings.applyLanguage(settings.getLanguage());

        // Lets the rating library count this launch; the callbacks registered next only log which
        // choice the user made in its prompt.
        AppRater.app_launched(this);
        AppRater.setOnAppRaterEvents(new AppRater.OnAppRater() {
            public void show() {
                TestUtils.logEvent("appRaterShow");
            }

            public void remindLater() {
                TestUtils.logEvent("appRaterEvent", "remindLater");
            }

            public void rateNow() {
                TestUtils.logEvent("appRaterEvent", "rateNow");
            }

            public void dontReminder() {
                TestUtils.logEvent("appRaterEvent", "dontReminder");
            }

            public void cancel() {
                TestUtils.logEvent("appRaterEvent", "cancel");
            }
        });

        btnTrain = (Button) findViewById( R.id.btnTrain );
        btnTrain.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TestUtils.logEvent("StartTrain");
                // The mode is stored before the intent is sent, so MainActivity can read it when
                // it starts; the penalties button below follows the same path with MODE_PENALTIES.
                Settings.setMode(self(), SceneView.MODE_TEST);

                Intent intent = new Intent(self(), MainActivity.class);
                startActivity(intent);
            }
        });

        btnPenalties = (Button) findViewById( R.id.btnPenalties );
        btnPenalties.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TestUtils.logEvent("StartShowPenalties");
                Settings.setMode(self(), SceneView.MODE_PENALTIES);
                
                Intent intent = new Intent(self(), MainActivity.class);
                startActivity(intent);
            }
        });

        btnRate = (Button) findViewById( R.id.btnRate );
        btnRate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TestUtils.logEvent("rateNow");
                AppRater.rateNow(self());
            }
        });

        btnPrivacyPolicy = (Button) findViewById( R.id.btnPrivacyPolicy );
        btnPrivacyPolicy.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.privacy_policy_url))));
            }
        });

        btnInfo = (Button) findViewById( R.id.btnInfo );
        btnInfo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TestUtils.logEvent("openPDD");

                Intent intent = new Intent(self(), PDDActivity.class);
                startActivity(intent);
            }
        });

        btnRecommended = (Button) findViewById( R.id.btnRecommended );
        btnRecommended.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TestUtils.logEvent("OpenRecommended");

                Intent intent = new Intent(self(), RecommendedActivity.class);
                startActivity(intent);
            }
        });

        btnRemoveAds = (Button) findViewById( R.id.btnRemoveAds );
        btnRemoveAds.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TestUtils.logEvent("RemoveAds");
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    String uri = "market://details?id=" + getPackageName() + ".full";
                    if ( uri != null && uri.length() > 0 ) {
                        i.setData(Uri.parse(uri));
                        startActivity(i);
                    }
                }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName() + ".full")));
                }
            }
        });

        btnSupport = (Button) findViewById( R.id.btnSupport );
        btnSupport.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://helpdesk.example")));
                TestUtils.logEvent("optionSupport");
            }
        });

        btnAbout = (Button) findViewById(R.id.btnAbout);
        btnAbout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TestUtils.logEvent("OpenAbout");

                Intent intent = new Intent(self(), AboutActivity.class);
                startActivity(intent);
            }
        });

        btnLanguage = (Button) findViewById(R.id.btnLanguage);
        btnLanguage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        // Runs here and again in every onResume, so button visibility follows the locale after a
        // language change rebuilds the screen.
        checkLang();
    }

    private void checkLang() {
        String lang = getResources().getConfiguration().locale.getLanguage();
        // Only Russian and Ukrainian keep the support and info buttons; any other locale language,
        // English included, hides both with GONE so they take no layout space.
        if ( !lang.equals("ru") && !lang.equals("uk") ) {
            btnSupport.setVisibility(View.GONE);
            btnInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The parent-aware overload exists from API 11; older platforms fall back to the
        // three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return super.onCreateView(parent, name, context, attrs);
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();

        TestUtils.onStartSession(self());
        TestUtils.logEvent("HomeScreenActivity onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume so a keep-screen-on setting changed elsewhere takes effect when
        // the user returns here.
        setKeepScreenFlags(settings.isKeepScreenOn());

        checkLang();
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        TestUtils.logEvent("HomeScreenActivity onStop");
        TestUtils.onEndSession(self());
    }

    public void setKeepScreenFlags(boolean status) {
        if ( status )
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void showStatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        int all = Settings.getQuestionAnsweredCount(self()), pr = Settings.getQuestionAnsweredRight(self());

        int proc = 0;
        if ( all != 0 ) {
            // Multiplying by 1.d forces floating-point division before the cast truncates, for
            // example 6 right of 8 gives 0.75 * 100 = 75; the zero check skips the division when
            // nothing was answered, leaving 0.
            proc = (int) (pr / (all * 1.d) * 100d);
        }
        // Wrong answers are derived as all minus pr rather than read from settings.
        String msg = ": " + all + "\n: " + pr + "\n: " + (all - pr)
                + "\n: " + proc + "%";

        builder.setMessage(msg);
        builder.setCancelable(true);
        
        builder.setNegativeButton(android.R.string.ok, null);
        
        builder.create().show();
    }

    public void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.choose_language);

        final String[] items = {getResources().getString(R.string.lang_en), getResources().getString(R.string.lang_ru)};

        String nowLang = getResources().getConfiguration().locale.getLanguage();
        int nowSelected = 0;
        // Preselects the second item only for a Russian locale; any other language, Ukrainian
        // included, preselects English.
        if ( !nowLang.equals("en") && nowLang.equals("ru") ) {
            nowSelected = 1;
        }

        // Set a single choice items list and define its callback methods
        builder.setSingleChoiceItems(items, nowSelected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String changeLang = null;

                // Indexes follow the order of the items array, 0 for English and 1 for Russian;
                // any other index leaves changeLang null, so nothing is saved and the dialog just
                // closes.
                switch (which) {
                    case 0:
                        changeLang = "en";
                        break;
                    case 1:
                        changeLang = "ru";
                        break;
                }

                if ( changeLang != null ) {
                    TestUtils.logEvent("ChangeLanguage", changeLang);

                    // Saved before applying so the rebuilt screen's onCreate reads the same
                    // language back from settings.
                    settings.setLanguage(changeLang);
                    settings.applyLanguage(changeLang);
                    // recreate exists from API 11; older devices get the same effect by starting a
                    // fresh copy of this activity and finishing the current one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        recreate();
                    } else {
                        Intent intent = new Intent(HomeScreenActivity.this, HomeScreenActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                dialog.dismiss();
            }
        });

        builder.setCancelable(true);
        
        builder.setNegativeButton(android.R.string.cancel, null);

        builder.create().show();

    }

    /**
     * Returns this activity as a Context for use inside the anonymous listeners, where this would
     * refer to the listener.
     */
    private Context self() {
        return this;
    }
}
