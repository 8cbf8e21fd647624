/*
 * Keeps the app's preferences and quiz progress in the private "settings" SharedPreferences file,
 * and reports usage milestones. Each static getter or setter opens that file and reads or commits
 * one key. Per-item keys are built by appending a question position or widget id to a fixed
 * prefix. Instance methods do the same for screen, orientation and language preferences, using the
 * Context held by the object. The answer and penalty counters and the install and widget checks
 * also log through TestUtils. Unless TestUtils.isTestDevice returns true, they also post events
 * through MixPanel.
 */
package world.easysolution.pddpenalty.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.vervolph.testapi.TestUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Settings {
    private static final String PREF_NAME = "settings";

    /**
     * Values stored under "orientation"; getOrientation returns ORIENTATION_AUTO when nothing has
     * been stored.
     */
    public static final int ORIENTATION_AUTO = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Values stored under "order"; an unset order reads as ORDER_RND.
     */
    public static final int ORDER_RND = 0;
    public static final int ORDER_NEXT = 1;

    /**
     * Values stored per question under "question_status" plus the position; a question never set
     * reads as QUESTION_STATUS_NOT_ANSWERED.
     */
    public static final int QUESTION_STATUS_NOT_ANSWERED = 0;
    public static final int QUESTION_STATUS_RIGHT_ANSWER = 1;
    public static final int QUESTION_STATUS_WRONG_ANSWER = 2;

    /**
     * Used only by the instance methods; every static method takes its own Context argument
     * instead.
     */
    private Context context;

    /**
     * An unset "mode" reads as 0.
     */
    public static int getMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getInt("mode", 0);
    }

    public static void setMode(Context context, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putInt("mode", value);
        editor.commit();
    }


    public static int getOrder(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getInt("order", ORDER_RND);
    }

    public static void setOrder(Context context, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putInt("order", value);
        editor.commit();
    }

    /**
     * Defaults to false until setDrawLevelInfo stores a value.
     */
    public static boolean isDrawLevelInfo(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean("draw_level_info", false);
    }

    public static void setDrawLevelInfo(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putBoolean("draw_level_info", value);
        editor.commit();
    }

    /**
     * The key is "widget_theme_position" with the widget id appended, so widget 7 uses
     * "widget_theme_position7" and each widget keeps its own theme; an unset widget reads as 0.
     */
    public static int getWidgetThemePosition(Context context, int widgetId) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getInt("widget_theme_position" + widgetId, 0);
    }

    /**
     * The value comes before widgetId here, the reverse of the getter's argument order, so swapped
     * arguments would silently write to another widget's key.
     */
    public static void setWidgetThemePosition(Context context, int value, int widgetId) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putInt("widget_theme_position" + widgetId, value);
        editor.commit();
    }

    /**
     * Checks positions 0 to size-1 and returns false at the first one with no stored answer (-1).
     * With size 0 the loop is skipped and the result is true. The "AllAnswered" event is posted on
     * every call that returns true, not only the first.
     */
    public static boolean isAllAnswered(Context context, int size) {
        for(int i = 0; i < size; i++) {
             if (getUserAnswer(context, i) == -1) return false;
        }

        if(!TestUtils.isTestDevice(context)) {
            MixPanel mixPanel = new MixPanel(context);
            mixPanel.postValue("AllAnswered", "solved","1");
        }

        return true;
    }

    /**
     * Lifetime total kept by addQuestionAnsweredCount; it reads as 0 before the first answer.
     */
    public static int getQuestionAnsweredCount(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getInt("question_answered_count", 0);
    }

    /**
     * Reads the counter, adds one, stages it and returns the new value. For example, a stored 4
     * returns 5 and posts count "5". Counts 1, 5, 10, 15, 20, 30, 40, 50, 60 and 120 each post one
     * event, since the counter only ever passes each of them once.
     */
    public static int addQuestionAnsweredCount(Context context) {
        int is = getQuestionAnsweredCount(context);

        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        is++;
        editor.putInt("question_answered_count", is);

        // Only the milestone events depend on this check; the TestUtils.logEvent call below runs
        // on every increment, test device or not.
        if(!TestUtils.isTestDevice(context)) {

            if (is == 1) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("QuestionAnsweredCount", "count", "1");
            }

            if (is == 5) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("QuestionAnsweredCount", "count", "5");
            }

            if (is == 10) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("QuestionAnsweredCount", "count", "10");
            }

            if (is == 15) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("QuestionAnsweredCount", "count", "15");
            }

            if (is == 20) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("QuestionAnsweredCount", "count", "20");
            }

            if (is == 30) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("QuestionAnsweredCount", "count", "30");
            }

            if (is == 40) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("QuestionAnsweredCount", "count", "40");
            }

            if (is == 50) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("QuestionAnsweredCount", "count", "50");
            }

            if (is == 60) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("QuestionAnsweredCount", "count", "60");
            }

            if (is == 120) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("QuestionAnsweredCount", "count", "120");
            }
        }

        TestUtils.logEvent("QuestionAnsweredCount", "" + is);

        // The new count is committed only after the events have been posted and logged.
        editor.commit();

        return is;
    }

    /**
     * Lifetime total kept by addPenaltyShowingCount; it reads as 0 before the first showing.
     */
    public static int getPenaltyShowingCount(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getInt("penalty_showing_count", 0);
    }

    /**
     * Follows the same steps as addQuestionAnsweredCount, but for "penalty_showing_count": the
     * same milestone values and the same order of post, log and commit. For example, a stored 19
     * returns 20 and posts count "20".
     */
    public static int addPenaltyShowingCount(Context context) {
        int ps = getPenaltyShowingCount(context);

        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        ps++;
        editor.putInt("penalty_showing_count", ps);

        if(!TestUtils.isTestDevice(context)) {
            if (ps == 1) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("PenaltyShowingCount", "count", "1");
            }

            if (ps == 5) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("PenaltyShowingCount", "count", "5");
            }

            if (ps == 10) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("PenaltyShowingCount", "count", "10");
            }

            if (ps == 15) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("PenaltyShowingCount", "count", "15");
            }

            if (ps == 20) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("PenaltyShowingCount", "count", "20");
            }

            if (ps == 30) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("PenaltyShowingCount", "count", "30");
            }

            if (ps == 40) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("PenaltyShowingCount", "count", "40");
            }

            if (ps == 50) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("PenaltyShowingCount", "count", "50");
            }

            if (ps== 60) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("PenaltyShowingCount", "count", "60");
            }

            if (ps == 120) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("PenaltyShowingCount", "count", "120");
            }
        }

        TestUtils.logEvent("PenaltyShowingCount", "" + ps);

        editor.commit();

        return ps;
    }

    /**
     * "beta" stays false until setBetaWarningShowing is called; that setter can only store true,
     * and nothing here resets it.
     */
    public static boolean isBetaWarningShowing(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean("beta", false);
    }

    public static void setBetaWarningShowing(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putBoolean("beta", true);
        editor.commit();
    }

    public static int getQuestionAnsweredRight(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getInt("question_answered_right", 0);
    }

    /**
     * A lifetime counter that only grows; unlike getCurrentQuestionAnsweredRight, it is not
     * recomputed from the per-question statuses.
     */
    public static void addQuestionAnsweredRight(Context context) {
        int is = getQuestionAnsweredRight(context);

        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        is++;
        editor.putInt("question_answered_right", is);
        editor.commit();
    }

    /**
     * Counts positions 0 to size-1 whose stored status is QUESTION_STATUS_RIGHT_ANSWER. For
     * example, statuses 1, 2, 1 with size 3 give 2. Unset positions read as not answered and are
     * not counted.
     */
    public static int getCurrentQuestionAnsweredRight(Context context, int size) {
        int is = 0;
        for(int i = 0; i < size; i++) {
            if(getQuestionStatus(context, i) == QUESTION_STATUS_RIGHT_ANSWER) {
                is++;
            }
        }

        return is;
    }

    public static int getQuestionStatus(Context context, int position) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getInt("question_status" + position, QUESTION_STATUS_NOT_ANSWERED);
    }

    public static void setQuestionStatus(Context context, int position, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putInt("question_status" + position, value);
        editor.commit();
    }

    /**
     * -1 marks "no answer" and is what isAllAnswered tests for, so storing -1 through
     * setUserAnswer makes that question count as unanswered.
     */
    public static int getUserAnswer(Context context, int position) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getInt("user_answer" + position, -1);
    }

    public static void setUserAnswer(Context context, int position, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putInt("user_answer" + position, value);
        editor.commit();
    }

    /**
     * Returns null while no theme path has been stored.
     */
    public static String getCurrentThemePath(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getString("current_theme_path", null);
    }

    public static void setCurrentThemePath(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putString("current_theme_path", value);
        editor.commit();
    }

    /**
     * Defaults to true, so on a fresh install this reports that question data needs clearing until
     * setNeedClearQuestionData(false) is called.
     */
    public static boolean isNeedClearQuestionData(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean("need_clear_data", true);
    }

    public static void setNeedClearQuestionData(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putBoolean("need_clear_data", value);
        editor.commit();
    }

    /**
     * Holds the Context used by the instance methods below; the static methods do not need an
     * instance.
     */
    public Settings(Context context) {
        this.context = context;
    }

    /**
     * Works like MixPanel.getDistinctId, but uses the key "uid" and puts the device name directly
     * before the UUID, with no separator. The value is written back on each call, so the first
     * value made is kept from then on.
     */
    public String getStateUID() {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        String uid = settings.getString("uid", null);
        if(uid == null) {
            uid = getDeviceName() + UUID.randomUUID().toString();
        }

        SharedPreferences.Editor editor =  settings.edit();
        editor.putString("uid", uid);
        editor.commit();

        return uid;
    }


    /**
     * When the model already starts with the manufacturer name, only the capitalized model is
     * returned. For example, "acme" with model "acme one" gives "Acme One". Otherwise the result
     * is the capitalized manufacturer, a space, and the model unchanged: "acme" with "X1" gives
     * "Acme X1". startsWith is case-sensitive, so "Acme" with "acme one" takes the second branch.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Uppercases the first letter of the string and the first letter after each whitespace
     * character. Non-letters leave the pending flag set, so "1st word" becomes "1St Word". Null or
     * empty input is returned as is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                // Skips the append below so the uppercased letter is not added a second time.
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            // Whitespace is kept as is and only arms capitalization for the next letter.
            phrase += c;
        }
        return phrase;
    }

    public boolean isKeepScreenOn() {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean("keep_screen_on", false);
    }

    public void setKeepScreen(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putBoolean("keep_screen_on", value);
        editor.commit();
    }

    public int getOrientation() {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getInt("orientation", ORIENTATION_AUTO);
    }

    public void setOrientation(int value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putInt("orientation", value);
        editor.commit();
    }

    /**
     * Returns null when no language has been chosen; applyLanguage then does nothing.
     */
    public String getLanguage() {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getString("language", null);
    }

    public void setLanguage(String value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  settings.edit();
        editor.putString("language", value);
        editor.commit();
    }

    /**
     * Replaces the locale in the app Resources configuration with the lowercased code, so "RU"
     * becomes locale "ru". Resources loaded afterwards through this Context use that locale.
     */
    public void applyLanguage(String lang) {
        if(lang == null) return;

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang.toLowerCase());
        res.updateConfiguration(conf, dm);
    }

    /**
     * Fills in the install date and version only while they are still missing, and reports the
     * install events only on a call that filled at least one of them. The empty-string defaults
     * mean "not stored yet".
     */
    public void setInstallDateAndVersion() {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String installDate = settings.getString("install_date", "");
        String installVersion = settings.getString("install_version", "");

        boolean testThis = false;
        String date = "";
        String version = "";
        String hour  = "";
        if(installDate.equals("")) {
            SharedPreferences.Editor editor =  settings.edit();
            Date d = new Date();
            // Stored as day.month.year.hour:minute text, and also as epoch milliseconds under
            // "install_date_millis".
            date = new SimpleDateFormat("dd.MM.yyyy.HH:mm").format(d);
            editor.putString("install_date", date);
            editor.putLong("install_date_millis", d.getTime());
            editor.commit();
            testThis = true;

            // hour stays "" when the date was already stored, so a call that only fills the
            // version logs an empty installHour.
            hour = new SimpleDateFormat("HH").format(d);
        }
        if(installVersion.equals("")) {
            try {
                SharedPreferences.Editor editor =  settings.edit();
                version = this.context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                editor.putString("install_version", version);
                editor.commit();
                TestUtils.logEvent("installVersion", version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Set even when the version lookup throws, so the install event still fires, with an
            // empty version.
            testThis = true;
        }

        if(testThis) {
            // date and version are each "" unless this call stored them, so the logged text
            // depends on which values were newly recorded.
            TestUtils.logEvent("install", date + " " + version);
            TestUtils.logEvent("installHour", hour);
            Locale l = context.getResources().getConfiguration().locale;
            TestUtils.logEvent("installLocale", l.toString());

            if(!TestUtils.isTestDevice(context)) {
                MixPanel mixPanel = new MixPanel(context);
                // code_lang is the full locale string, such as "ru_RU".
                mixPanel.postValue("Country", "code_lang",l.toString());
            }
        }
    }

    /**
     * Reports the first widget installation once: the "widget_was_installed" flag is committed
     * only after logging and posting. A locale of ru_RU sends code "RU", lang "ru" and code_lang
     * "ru_RU".
     */
    public static void reportInstallWidget(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Boolean widgetInstalled = settings.getBoolean("widget_was_installed", false);

        if(!widgetInstalled) {
            TestUtils.logEvent("widget_was_installed");
            Locale l = context.getResources().getConfiguration().locale;
            TestUtils.logEvent("installLocale", l.toString());

            if(!TestUtils.isTestDevice(context)) {
                MixPanel mixPanel = new MixPanel(context);
                mixPanel.postValue("WidgetCountry", "code",l.getCountry(), "lang", l.getLanguage(), "code_lang",l.toString());
            }

            SharedPreferences.Editor editor =  settings.edit();
            editor.putBoolean("widget_was_installed", true);
            editor.commit();
        }
    }

}
