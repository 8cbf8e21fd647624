/*
 * Runs the main screen of a traffic-rules penalty trainer built around a SceneView that plays
 * crossing scenes, in one of two modes read from Settings. In penalties mode the user steps
 * through scenes and opens a comment overlay that lists the fines parsed from asset text files. In
 * test mode the user answers yes or no; two progress bars count right and wrong answers, and the
 * game ends when either bar is full. A single in-layout overlay, dlgPenalty, serves the penalty,
 * answer and end-of-game dialogs, and modeDialog records which one it is showing so the back key
 * can close it the right way. The activity also handles the banner and interstitial ads,
 * unlocking, the language picker and a debug panel.
 */
package world.easysolution.pddpenalty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vervolph.testapi.TestUtils;

import world.easysolution.pddpenalty.utils.Settings;
import world.easysolution.pddpenalty.utils.Utils;

public class MainActivity extends Activity {

    /**
     * Values for modeDialog that name what the shared dlgPenalty overlay shows; onKeyDown compares
     * against them to choose how back closes the overlay.
     */
    public static final int MODE_DIALOG_NONE = -1;
    public static final int MODE_DIALOG_PENALTY = 0;
    public static final int MODE_DIALOG_PENALTY_TEST = 1;
    public static final int MODE_DIALOG_WIN = 2;
    private View dlgPenalty;
    public Button btnNext;
    public Button btnPrev;
    public Button btnYES;
    public Button btnNO;
    public Button btnComments;
    private View luckyPanel;
    private View badPanel;
    private ProgressBar pbLucky;
    private ProgressBar pbBad;
    private SceneView svCrossing;
    private Button btnHowTo;
    private Button btnPDD;
    private Button btnRecommended;
    private Button btnAbout;
    private TextView tvAccount;
    /**
     * Holds SceneView.MODE_PENALTIES or SceneView.MODE_TEST as read from Settings; onCreate and
     * checkMode both refresh it, so it follows changes saved while another screen was open.
     */
    private int mode = 0;
    private View debugContainer;
    /**
     * At most one pending delayed restart: OnLevelComplete creates it only when this is null, and
     * WaitTask.onPostExecute sets it back to null when it finishes.
     */
    private WaitTask waitTask;
    private int modeDialog = MODE_DIALOG_NONE;
    /**
     * Html.ImageGetter that resolves an image source to a bundled drawable by resource name; a
     * source without ".png", or a name with no matching drawable (identifier 0), gives null.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            if (source.contains(".png")) {
                // strip the leading path part and the trailing extension to get the drawable name
                String name = source.substring(2, source.length() - 7);
                int identifier = getResources().getIdentifier(name, "drawable", getPackageName());
                if (identifier != 0) {
                    Drawable drawable = getResources().getDrawable(identifier);
                    // Html needs explicit bounds to lay out the drawable, so it takes its
                    // intrinsic size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }
            return null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // An incoming intent whose "Unlock" extra equals the package name marks the key as
        // unlocked before any ad decision is made further down in onCreate.
        String keyId = getIntent().getStringExtra("Unlock");
        if (keyId != null && keyId.equals("world.easysolution.pddpenalty")) {
            KeyStore.setKeyStatus(this, true);
        }
        mode = Settings.getMode(self());
        setContentView(R.layout.activity_main);

        dlgPenalty = findViewById(R.id.dlgPenalty);
        // The overlay starts hidden; each show method makes it visible and sets modeDialog.
        dlgPenalty.setVisibility(View.INVISIBLE);
        luckyPanel = findViewById(R.id.luckyPanel);
        badPanel = findViewById(R.id.badPanel);
        pbLucky = (ProgressBar) findViewById(R.id.pbLucky);
        pbBad = (ProgressBar) findViewById(R.id.pbBad);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        svCrossing = (SceneView) findViewById(R.id.svCrossing);
        btnHowTo = (Button) findViewById(R.id.btnHowTo);
        btnPDD = (Button) findViewById(R.id.btnPDD);
        btnRecommended = (Button) findViewById(R.id.btnRecommended);
        btnAbout = (Button) findViewById(R.id.btnAbout);
        btnComments = (Button) findViewById(R.id.btnComments);

        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                svCrossing.loadNext();
            }

        });
        btnPrev = (Button) findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                svCrossing.loadPrev();
            }

        });
        btnYES = (Button) findViewById(R.id.btnYES);
        btnYES.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPenaltyTestDialog(true);
            }

        });
        btnNO = (Button) findViewById(R.id.btnNO);
        btnNO.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPenaltyTestDialog(false);
            }

        });

        // Runs after btnComments is found, because for locales other than ru and uk it hides that
        // button along with the how-to and rules buttons.
        checkLang();

        btnHowTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(self(), HowToActivity.class);
                startActivity(intent);

            }
        });
        btnPDD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(self(), PDDActivity.class);
                startActivity(intent);

            }
        });
        btnRecommended.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(self(), RecommendedActivity.class);
                startActivity(intent);
            }
        });
        btnAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self(), AboutActivity.class);
                startActivity(intent);
            }
        });
        // The SceneView calls back here; OnLevelComplete schedules a restart of the scene after a
        // short delay, and OnPrepareLevelComment wires the comment button to the current level's
        // text.
        svCrossing.setOnSceneStateChanged(new SceneView.OnSceneStateChanged() {

            @Override
            public void OnLevelComplete(boolean answerYes) {
                // Skipping when a task is pending stops repeated completions from stacking several
                // restarts.
                if (waitTask == null) {
                    Log.d("waitTask", "execute WaitTask = " + svCrossing.getCurrentLevelNumber());
                    waitTask = new WaitTask();
                    waitTask.execute();
                }

            }

            @Override
            public void OnPrepareLevelComment(final int trafficLightMode, String commentPath) {
                if (commentPath != null) {
                    final String text = Utils.readTextFromAssetsFile(MainActivity.this, commentPath);
                    // Comments are shown only when the asset file exists and is non-empty and the
                    // locale is ru or uk; in any other case the button is hidden, so a stale
                    // listener from an earlier level cannot be reached.
                    if (text != null && !text.equals("") && isRusLang()) {
                        // The button is made visible only in penalties mode; in test mode the
                        // listener is still replaced, but checkMode keeps the button hidden.
                        if (mode == SceneView.MODE_PENALTIES) {
                            btnComments.setVisibility(View.VISIBLE);
                        }
                        btnComments.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //создание диалога с картинкой о штрафе
                                showPenaltyDialog(getTrafficMode(trafficLightMode) + text);
                            }

                        });
                    } else {
                        btnComments.setVisibility(View.GONE);//скрываем если нет комментариев
                    }
                } else {
                    btnComments.setVisibility(View.GONE);//скрываем если нет комментариев
                }
            }
        });

        // Called after the listener is registered so the level already loaded gets its comment
        // button set up; called before setting the listener, the first level would have none.
        svCrossing.performOnPrepareLevelComment();

        Button btnRemoveAds = (Button) findViewById(R.id.btnRemoveAds);
        btnRemoveAds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TestUtils.logEvent("RemoveAds");

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Points at the store entry of the package with ".full" appended; when no app
                    // can open the market scheme, the catch opens the same entry as a web page
                    // instead.
                    String url = "market://details?id=" + getPackageName() + ".full";
                    if (url != null && url.length() > 0) {
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName() + ".full")));
                }
            }

        });

        // Test mode starts on a random scene rather than the one SceneView loaded first.
        if (mode == SceneView.MODE_TEST) {
            svCrossing.loadRND();
        }

        checkDebugContainer();

        AdView adView = getAdView();
        // Ads load only when the show_ads resource flag is on and the key is still locked; the
        // banner stays hidden until onAdLoaded makes it visible, so a failed load leaves no empty
        // space.
        if (getResources().getBoolean(R.bool.show_ads) && !KeyStore.isKeyUnblocked(this)) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("DC4AB5AE136856FEB875540DC4B53B8C").build();
            // Set an AdListener.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    TestUtils.logEvent("Show Ads");

                    AdView adView = getAdView();
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            });
            adView.loadAd(adRequest);

            Banner.loadBanner(this, getString(R.string.adIntersitialId));

        } else {
            adView.setVisibility(View.GONE);
        }
        // Interstitial loaded here is the one Banner.show displays after every tenth answered test
        // question.
        Banner.loadBanner(this, getString(R.string.adIntersitialId));//фуллскрин реклама
    }


    /**
     * Handles a yes or no answer in test mode: counts it in Settings, grades it, moves one
     * progress bar and fills the shared overlay with the level's explanation. Yes is right only
     * when the scene has a penalty and no is right only when it has none, so isHasPenalty true
     * with answerYes false counts as wrong and advances pbBad.
     */
    private void showPenaltyTestDialog(boolean answerYes) {
        Settings.addQuestionAnsweredCount(self());

        dlgPenalty.setVisibility(View.VISIBLE);
        modeDialog = MODE_DIALOG_PENALTY_TEST;

        TextView tvResult = (TextView) findViewById(R.id.dlgResult);

        boolean isCorrect;
        if (answerYes) {
            isCorrect = svCrossing.isHasPenalty();
        } else {
            isCorrect = !svCrossing.isHasPenalty();
        }

        View ivLuckyLeft = findViewById(R.id.ivLuckyLeft);
        View ivLuckyRight = findViewById(R.id.ivLuckyRight);
        View ivBadLeft = findViewById(R.id.ivBadLeft);
        View ivBadRight = findViewById(R.id.ivBadRight);


        if (isCorrect) {
            Settings.addQuestionAnsweredRight(self());
            tvResult.setText("ВЕРНО!");
            ivLuckyLeft.setVisibility(View.VISIBLE);
            ivLuckyRight.setVisibility(View.VISIBLE);
            ivBadLeft.setVisibility(View.INVISIBLE);
            ivBadRight.setVisibility(View.INVISIBLE);
            pbLucky.setProgress(pbLucky.getProgress() + 1);
        } else {
            tvResult.setText("НЕВЕРНО!");
            ivLuckyLeft.setVisibility(View.INVISIBLE);
            ivLuckyRight.setVisibility(View.INVISIBLE);
            ivBadLeft.setVisibility(View.VISIBLE);
            ivBadRight.setVisibility(View.VISIBLE);
            pbBad.setProgress(pbBad.getProgress() + 1);
        }

        TextView tvDescription = (TextView) findViewById(R.id.dlgDescription);
        TextView tvDescriptionFull = (TextView) findViewById(R.id.dlgDescriptionFull);
        View carPenaltyContainer = findViewById(R.id.carPenaltyContainer);
        TextView carPenaltyText = (TextView) findViewById(R.id.carPenaltyText);
        // The four penalty rows belong to the comment dialog only, so they are hidden here each
        // time in case a previous comment left them visible.
        carPenaltyContainer.setVisibility(View.GONE);
        View moneyPenaltyContainer = findViewById(R.id.moneyPenaltyContainer);
        TextView moneyPenaltyText = (TextView) findViewById(R.id.moneyPenaltyText);
        moneyPenaltyContainer.setVisibility(View.GONE);
        View cameraPenaltyContainer = findViewById(R.id.cameraPenaltyContainer);
        TextView cameraPenaltyText = (TextView) findViewById(R.id.cameraPenaltyText);
        cameraPenaltyContainer.setVisibility(View.GONE);
        View repeatPenaltyContainer = findViewById(R.id.repeatPenaltyContainer);
        TextView repeatPenaltyText = (TextView) findViewById(R.id.repeatPenaltyText);
        repeatPenaltyContainer.setVisibility(View.GONE);

        // levels.txt holds blocks separated by "===="; the first block that contains the scene's
        // level info is used, with that info removed and leading newlines trimmed. For a block
        // "\nL7\nRed light ahead" and level info "L7", the replace gives "\n\nRed light ahead" and
        // the loop trims it to "Red light ahead". With no matching block the description is
        // cleared.
        String fileContent = Utils.readTextFromAssetsFile(MainActivity.this, "comments/levels.txt");
        // fileContent is split without a null check, so the asset must be readable here.
        String levels[] = fileContent.split("====");
        String nextLevel = null;
        String levelInfo = svCrossing.getLevelInfo();
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].contains(levelInfo)) {
                nextLevel = levels[i].replace(levelInfo, "");
                while (nextLevel.startsWith("\n")) {
                    nextLevel = nextLevel.substring(1);
                }

                break;
            }
        }

        if (nextLevel == null) {
            tvDescription.setText("");
        } else {
            tvDescription.setText(nextLevel);

        }
		 tvDescriptionFull.setVisibility(View.GONE);

		 final Button btnNext = (Button) findViewById(R.id.dlgBtnNext);
         btnNext.setText("ДАЛЬШЕ");
         btnNext.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                 modeDialog = MODE_DIALOG_NONE;
                 goToNextPenalty();
                 // The count was incremented at the start of this dialog, so the interstitial
                 // shows after answers 10, 20, 30 and so on, and a new one is loaded straight away
                 // for the next time.
                 if (Settings.getQuestionAnsweredCount(self()) % 10 == 0) {
                     Banner.show();
                     Banner.loadBanner(MainActivity.this, getString(R.string.adIntersitialId));
                 }
             }

         });

    }

    /**
     * Moves on after an answer in test mode. The bars are checked first, so the answer that filled
     * a bar does not end the game until the user continues; with a max of 20, the 20th right
     * answer is graded and the next tap opens the win dialog instead of a new scene.
     */
    private void goToNextPenalty() {

        // The lucky bar is checked before the bad one, so if both were full the game would count
        // as won.
        if (pbLucky.getProgress() == pbLucky.getMax()) {
            showWinDialog(true, pbLucky.getProgress(), pbBad.getProgress());
        } else if (pbBad.getProgress() == pbBad.getMax()) {
            showWinDialog(false, pbLucky.getProgress(), pbBad.getProgress());
        } else {
            // Clearing needRestart stops a pending WaitTask from restarting the scene that is
            // about to be replaced; the task still runs and resets waitTask to null.
            if (waitTask != null) {
                waitTask.needRestart = false;
            }

            // The order setting chooses a random or the next scene; the debug panel is the screen
            // that changes it.
            if (Settings.getOrder(self()) == Settings.ORDER_RND) {
                svCrossing.loadRND();
            } else {
                svCrossing.loadNext();
            }
            dlgPenalty.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Starts a new test round after the end dialog: clears the scene's level memory, loads a scene
     * in the chosen order, hides the overlay and zeroes both bars so goToNextPenalty does not end
     * the round again at once.
     */
    private void goToNextPenaltyTest() {
        svCrossing.clearLevelMemory();
        if (Settings.getOrder(self()) == Settings.ORDER_RND) {
            svCrossing.loadRND();
        } else {
            svCrossing.loadNext();
        }
        dlgPenalty.setVisibility(View.INVISIBLE);
        pbLucky.setProgress(0);
        pbBad.setProgress(0);
        modeDialog = MODE_DIALOG_NONE;
    }

    /**
     * Closes the overlay for the comment dialog and for back presses in penalties mode, with no
     * scene change.
     */
    private void cancelPenaltyDialog() {
        dlgPenalty.setVisibility(View.INVISIBLE);
        modeDialog = MODE_DIALOG_NONE;
    }

    /**
     * Shows the end-of-round result in the shared overlay; sum is the count of right answers and
     * bad the count of wrong ones, both read from the bars by goToNextPenalty.
     */
    private void showWinDialog(boolean isWin, int sum, int bad) {
        modeDialog = MODE_DIALOG_WIN;
        dlgPenalty.setVisibility(View.VISIBLE);

        TextView tvResult = (TextView) findViewById(R.id.dlgResult);

        View ivLuckyLeft = findViewById(R.id.ivLuckyLeft);
        View ivLuckyRight = findViewById(R.id.ivLuckyRight);
        View ivBadLeft = findViewById(R.id.ivBadLeft);
        View ivBadRight = findViewById(R.id.ivBadRight);


        if (isWin) {
            tvResult.setText("ПОБЕДА!");
            ivLuckyLeft.setVisibility(View.VISIBLE);
            ivLuckyRight.setVisibility(View.VISIBLE);
            ivBadLeft.setVisibility(View.INVISIBLE);
            ivBadRight.setVisibility(View.INVISIBLE);
        } else {
            tvResult.setText("НЕ СДАЛИ!");
            ivLuckyLeft.setVisibility(View.INVISIBLE);
            ivLuckyRight.setVisibility(View.INVISIBLE);
            ivBadLeft.setVisibility(View.VISIBLE);
            ivBadRight.setVisibility(View.VISIBLE);
            // Moves pbBad one step further in the lost branch; the summary below uses the bad
            // value passed in, so this step does not change the printed counts.
            pbBad.setProgress(pbBad.getProgress() + 1);
        }

        TextView tvDescription = (TextView) findViewById(R.id.dlgDescription);
        TextView tvDescriptionFull = (TextView) findViewById(R.id.dlgDescriptionFull);
        tvDescriptionFull.setVisibility(View.GONE);
        View carPenaltyContainer = findViewById(R.id.carPenaltyContainer);
        TextView carPenaltyText = (TextView) findViewById(R.id.carPenaltyText);
        carPenaltyContainer.setVisibility(View.GONE);
        View moneyPenaltyContainer = findViewById(R.id.moneyPenaltyContainer);
        TextView moneyPenaltyText = (TextView) findViewById(R.id.moneyPenaltyText);
        moneyPenaltyContainer.setVisibility(View.GONE);
        View cameraPenaltyContainer = findViewById(R.id.cameraPenaltyContainer);
        TextView cameraPenaltyText = (TextView) findViewById(R.id.cameraPenaltyText);
        cameraPenaltyContainer.setVisibility(View.GONE);
        View repeatPenaltyContainer = findViewById(R.id.repeatPenaltyContainer);
        TextView repeatPenaltyText = (TextView) findViewById(R.id.repeatPenaltyText);
        repeatPenaltyContainer.setVisibility(View.GONE);

        // For sum 20 and bad 5 this reads 25 answered, 20 right and 5 wrong.
        String nextLevel = "Вы ответили на " + (sum + bad) + " вопросов\n" +
                "Из них правильно: " + sum + "\n" +
                "Из них неправильно: " + bad + "\n";

        tvDescription.setText(nextLevel);

        final Button btnNext = (Button) findViewById(R.id.dlgBtnNext);
        btnNext.setText("ЕЩЕ РАЗ!");
        // Replaces the listener the answer dialog set on the same button, so the next tap starts a
        // new round rather than loading the next scene.
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToNextPenaltyTest();
            }

        });


    }

    /**
     * Builds a prefix for the comment text that names the traffic-light situation, ending in an
     * HTML line break and a newline; any other light mode gives an empty string, so the comment is
     * shown unchanged.
     */
    public String getTrafficMode(int trafficLightMode) {
        String s = "";
        if (trafficLightMode == SceneView.TRAFFIC_LIGHT_NO_LIGHT) {
            s = getResources().getString(R.string.no_light) + "<br>\n";
        } else if (trafficLightMode == SceneView.TRAFFIC_LIGHT_YELLOW_MODE) {

            s = getResources().getString(R.string.yellow_mode) + "<br>\n";
        }
        return s;
    }

    /**
     * Back closes the shared overlay only when it is visible and its dialog kind matches the
     * current mode; in every other case, or for any other key, the event goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modeDialog == MODE_DIALOG_PENALTY_TEST && mode == SceneView.MODE_TEST && dlgPenalty.getVisibility() == View.VISIBLE) {
                // In test mode back on the answer dialog acts like tapping the continue button,
                // except that the every-tenth interstitial check in that button is not run.
                goToNextPenalty();
                // These paths return without calling super, so the activity's own back handling is
                // not run for this press and the screen stays open.
                return false;
            } else if (modeDialog == MODE_DIALOG_WIN && mode == SceneView.MODE_TEST && dlgPenalty.getVisibility() == View.VISIBLE) {
                goToNextPenaltyTest();
                return false;
            } else if (modeDialog == MODE_DIALOG_PENALTY && mode == SceneView.MODE_PENALTIES && dlgPenalty.getVisibility() == View.VISIBLE) {
                cancelPenaltyDialog();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the debug panel only when KeyStore reports debug, and binds its controls; onCreate and
     * onResume both call it, so the listeners are set again on each resume and the panel follows
     * the debug state.
     */
    private void checkDebugContainer() {
        debugContainer = findViewById(R.id.debugContainer);
        if (KeyStore.isDebug(this)) {
            debugContainer.setVisibility(View.VISIBLE);
            CheckBox cbLevels = (CheckBox) findViewById(R.id.showLevelInfo);
            boolean drawLevelInfo = Settings.isDrawLevelInfo(self());
            cbLevels.setChecked(drawLevelInfo);
            // The scene reads this field directly, so it is set both from the saved value at start
            // and on every checkbox change, keeping the saved and drawn states in step.
            svCrossing.drawLevelInfo = drawLevelInfo;
            cbLevels.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    Settings.setDrawLevelInfo(MainActivity.this.self(), isChecked);
                    svCrossing.drawLevelInfo = isChecked;
                }
            });

            View btnGoToFirst = findViewById(R.id.btnGoToFirst);
            btnGoToFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    svCrossing.loadJumpLevel(0);
                }
            });
            View btnGoToLast = findViewById(R.id.btnGoToLast);
            btnGoToLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    svCrossing.loadNextFirstJumpTo(99999);
                }
            });

            View btnPlus1 = findViewById(R.id.btnPlus1);
            btnPlus1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jump buttons pass relative steps of plus or minus one and five to the scene.
                    svCrossing.loadRelativeJumpLevel(1);
                }
            });
            View btnMinus1 = findViewById(R.id.btnMinus1);
            btnMinus1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    svCrossing.loadRelativeJumpLevel(-1);
                }
            });
            View btnPlus5 = findViewById(R.id.btnPlus5);
            btnPlus5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    svCrossing.loadRelativeJumpLevel(5);
                }
            });
            View btnMinus5 = findViewById(R.id.btnMinus5);
            btnMinus5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    svCrossing.loadRelativeJumpLevel(-5);
                }
            });

            final RadioButton rbNextOrder = (RadioButton) findViewById(R.id.rbNextOrder);
            final RadioButton rbRndOrder = (RadioButton) findViewById(R.id.rbRNDOrder);

            // The radio buttons are set from the stored order before any listener is attached, so
            // this setup does not write the setting back.
            int order = Settings.getOrder(self());
            if (order == Settings.ORDER_RND) {
                rbRndOrder.setChecked(true);
                rbNextOrder.setChecked(false);
            } else if (order == Settings.ORDER_NEXT) {
                rbRndOrder.setChecked(false);
                rbNextOrder.setChecked(true);
            }

            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Only a check event saves the order; unchecking the other button here fires
                    // the same listener with isChecked false, which does nothing, so the two
                    // buttons stay exclusive without looping.
                    if (isChecked) {
                        Settings.setOrder(MainActivity.this.self(), rbNextOrder.getId() == buttonView.getId() ? Settings.ORDER_NEXT : Settings.ORDER_RND);

                        if (rbNextOrder.getId() == buttonView.getId()) {
                            rbRndOrder.setChecked(false);
                        } else {
                            rbNextOrder.setChecked(false);
                        }
                    }
                }
            };
            rbNextOrder.setOnCheckedChangeListener(onCheckedChangeListener);
            rbRndOrder.setOnCheckedChangeListener(onCheckedChangeListener);


        } else {
            debugContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Looked up each time rather than kept in a field, so the ad listener and onResume always get
     * the view from the current layout.
     */
    private AdView getAdView() {
        return (AdView) findViewById(R.id.adView);
    }

    /**
     * Delays a scene restart by one second on a background thread so the outcome stays on screen
     * for that time, then restarts the scene on the main thread unless goToNextPenalty cleared
     * needRestart first.
     */
    private class WaitTask extends AsyncTask<Object, Void, Void> {

        /**
         * True by default; only goToNextPenalty sets it to false, to cancel the restart when a new
         * scene is being loaded instead.
         */
        public boolean needRestart = true;

        public WaitTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            try {
                Thread.sleep(1000);//задержка для сообщения
            } catch (InterruptedException e) {
                // An interrupted sleep just ends early; the restart in onPostExecute still runs.
                e.printStackTrace();

            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (needRestart) {
                svCrossing.restart();
            }
            // Freeing the slot lets the next level completion schedule a new task.
            waitTask = null;
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        TestUtils.onStartSession(this);

        TestUtils.logEvent("MainActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TestUtils.logEvent("onStop");
        TestUtils.onEndSession(this);
    }

    /**
     * Re-reads the mode from Settings and shows the controls for it: next, previous and comment
     * buttons in penalties mode, yes and no buttons and the score panels in test mode. A stored
     * mode that matches neither leaves the views as the layout defines them.
     */
    private void checkMode() {
        mode = Settings.getMode(self());
        if (mode == SceneView.MODE_PENALTIES) {
            btnYES.setVisibility(View.GONE);
            btnNO.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            btnPrev.setVisibility(View.VISIBLE);
            // The comment button is shown here for any locale, so on resume it can appear even
            // though checkLang hid it in onCreate.
            btnComments.setVisibility(View.VISIBLE);
            luckyPanel.setVisibility(View.GONE);
            badPanel.setVisibility(View.GONE);
        }
        if (mode == SceneView.MODE_TEST) {
            btnYES.setVisibility(View.VISIBLE);
            btnNO.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            btnPrev.setVisibility(View.GONE);
            btnComments.setVisibility(View.GONE);
            luckyPanel.setVisibility(View.VISIBLE);
            badPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so a mode change made in another activity takes effect when the
        // user returns.
        checkMode();

        AdView adView = getAdView();
        // Checked again on each resume so a key unlocked after onCreate hides the banner that
        // onCreate set up.
        if (!getResources().getBoolean(R.bool.show_ads) || KeyStore.isKeyUnblocked(this)) {
            adView.setVisibility(View.GONE);//for unlocked
        }
        checkDebugContainer();
    }

    /**
     * True for Russian and Ukrainian locales, the languages in which the level comments are
     * offered.
     */
    private boolean isRusLang() {
        String local = getResources().getConfiguration().locale.getLanguage();
        return local.equals("ru") || local.equals("uk");
    }

    private void checkLang() {
        String local = getResources().getConfiguration().locale.getLanguage();
        if (!local.equals("ru") && !local.equals("uk")) {
            btnHowTo.setVisibility(View.GONE);
            btnPDD.setVisibility(View.GONE);
            btnComments.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a level comment in the shared overlay. Text containing "====" must have at least three
     * parts: the short description, then key=value lines for the car, money, camera and repeat
     * penalty rows, then the full text. For "Red
     * light====money_penalty=1000\ncamera_penalty=yes====Details", the description reads "Red
     * light", the money and camera rows are shown with "1000" and "yes", and "Details" goes in the
     * full text view. Text with no separator is shown whole as the description.
     */
    public void showPenaltyDialog(String filecontent) {
        Settings.addPenaltyShowingCount(self());

        modeDialog = MODE_DIALOG_PENALTY;
        ScrollView scrollView = (ScrollView) findViewById(R.id.dlgScrollDescription);
        // Scrolls back to the top so a long comment opened after another one starts at its first
        // line.
        scrollView.scrollTo(0, 0);
        dlgPenalty.setVisibility(View.VISIBLE);

        // All four result images are hidden because a comment is not a graded answer.
        View ivLuckyLeft = findViewById(R.id.ivLuckyLeft);
        View ivLuckyRight = findViewById(R.id.ivLuckyRight);
        View ivBadLeft = findViewById(R.id.ivBadLeft);
        View ivBadRight = findViewById(R.id.ivBadRight);

        ivLuckyLeft.setVisibility(View.INVISIBLE);
        ivLuckyRight.setVisibility(View.INVISIBLE);
        ivBadLeft.setVisibility(View.INVISIBLE);
        ivBadRight.setVisibility(View.INVISIBLE);

        TextView tvResult = (TextView) findViewById(R.id.dlgResult);
        tvResult.setText("ШТРАФ");
        TextView tvDescription = (TextView) findViewById(R.id.dlgDescription);
        TextView tvDescriptionFull = (TextView) findViewById(R.id.dlgDescriptionFull);

        View carPenaltyContainer = findViewById(R.id.carPenaltyContainer);
        TextView carPenaltyText = (TextView) findViewById(R.id.carPenaltyText);
        carPenaltyContainer.setVisibility(View.GONE);//скрываем все сначала а потом показываем если найдено
        View moneyPenaltyContainer = findViewById(R.id.moneyPenaltyContainer);
        TextView moneyPenaltyText = (TextView) findViewById(R.id.moneyPenaltyText);
        moneyPenaltyContainer.setVisibility(View.GONE);
        View cameraPenaltyContainer = findViewById(R.id.cameraPenaltyContainer);
        TextView cameraPenaltyText = (TextView) findViewById(R.id.cameraPenaltyText);
        cameraPenaltyContainer.setVisibility(View.GONE);
        View repeatPenaltyContainer = findViewById(R.id.repeatPenaltyContainer);
        TextView repeatPenaltyText = (TextView) findViewById(R.id.repeatPenaltyText);
        repeatPenaltyContainer.setVisibility(View.GONE);

        if (filecontent.contains("====")) {
            String fileParts[] = filecontent.split("====");
            tvDescription.setText(fileParts[0]);
            tvDescriptionFull.setText(fileParts[2]);
            // Lines with no known prefix are skipped, and each row whose prefix is found becomes
            // visible with the prefix removed from its text.
            String penaltyInfoList[] = fileParts[1].split("\n");
            for (int i = 0; i < penaltyInfoList.length; i++) {
                if (penaltyInfoList[i].startsWith("car_penalty=")) {
                    carPenaltyText.setText(penaltyInfoList[i].replace("car_penalty=", ""));
                    carPenaltyContainer.setVisibility(View.VISIBLE);
                } else if (penaltyInfoList[i].startsWith("money_penalty=")) {
                    moneyPenaltyText.setText(penaltyInfoList[i].replace("money_penalty=", ""));
                    moneyPenaltyContainer.setVisibility(View.VISIBLE);
                } else if (penaltyInfoList[i].startsWith("camera_penalty=")) {
                    cameraPenaltyText.setText(penaltyInfoList[i].replace("camera_penalty=", ""));
                    cameraPenaltyContainer.setVisibility(View.VISIBLE);
                } else if (penaltyInfoList[i].startsWith("repeat_penalty=")) {
                    repeatPenaltyText.setText(penaltyInfoList[i].replace("repeat_penalty=", ""));
                    repeatPenaltyContainer.setVisibility(View.VISIBLE);
                }
            }
            tvDescriptionFull.setVisibility(View.VISIBLE);
        } else {
            tvDescription.setText(filecontent);
            tvDescriptionFull.setVisibility(View.GONE);
        }

        final Button btnNext = (Button) findViewById(R.id.dlgBtnNext);
        // The shared button is given the OK label and a close-only listener, replacing whatever
        // the answer or end dialog set before.
        btnNext.setText("OK");
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelPenaltyDialog();
            }

        });
        TestUtils.logEvent("Comment");


    }

    /**
     * Offers English and Russian in a single-choice list, preselecting the current locale, with
     * any other language showing English selected. A choice saves the language, applies it and
     * rebuilds the activity so every string reloads: with recreate on API 11 and later, or by
     * starting a new instance and finishing this one on older versions.
     */
    public void showLanguageDialog() {
        final Settings settings = new Settings(this);

        String[] languages = {getResources().getString(R.string.lang_en),
                getResources().getString(R.string.lang_ru)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_language);

        String lang = getResources().getConfiguration().locale.getLanguage();
        int l = 0;
        if (lang.equals("en")) {
            l = 0;
        } else if (lang.equals("ru")) {
            l = 1;
        }

        builder.setSingleChoiceItems(languages, l, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                String language = null;
                // The list has exactly two items, so language stays null only for an index outside
                // 0 and 1, and then the dialog just closes.
                switch (item) {
                    case 0:
                        language = "en";
                        break;
                    case 1:
                        language = "ru";
                        break;
                }

                if (language != null) {
                    TestUtils.logEvent("ChangeLanguage", language);
                    settings.setLanguage(language);
                    settings.applyLanguage(language);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        recreate();
                    } else {
                        Intent intent = new Intent(MainActivity.this,
                                MainActivity.class);

                        MainActivity.this.startActivity(intent);
                        MainActivity.this.finish();
                    }
                }
                dialog.dismiss();
            }

        });
        builder.setCancelable(true);
        // With a null listener the cancel button only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null); //no click listener


        builder.create().show();
    }

    /**
     * Lets the anonymous listeners above pass this activity as a Context without writing
     * MainActivity.this.
     */
    public Context self() {
        return this;
    }
}
