/*
 * Sends analytics events over HTTP as base64-encoded JSON. A MixPanel object reads the token from
 * a string resource and the per-install id from the shared "settings" preferences when it is
 * constructed. Each postValue overload builds one JSON object with the event name, that id, the
 * token and one to three string properties, then passes it to postData. postData starts a
 * MixPanelTask, whose doInBackground encodes the JSON and calls httpPost off the calling thread;
 * httpPost writes the form body and logs each response line.
 */
package world.easysolution.pddpenalty.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.UUID;

import world.easysolution.pddpenalty.R;

public class MixPanel {

    /**
     * Every event is posted to this one URL; nothing in the class varies the endpoint per event.
     */
    private static final String baseURL = "http://api.mixpanel.com/track/";

    /**
     * This is the same file name that Settings uses, so "user_uid" is stored beside the app's
     * other preferences and is cleared with them.
     */
    private static final String PREF_NAME = "settings";

    private Context context;
    private String token;

    /**
     * Read once in the constructor and reused by every postValue call on this instance, so all
     * events from one object carry the same id.
     */
    private String distinctId;

    public MixPanel(Context context) {
        this.context = context;
        token = context.getString(R.string.mixPanelToken);

        distinctId = getDistinctId();
    }

    /**
     * Returns the stored "user_uid", or a new random UUID when none exists yet. The id is written
     * back with commit() on every call, so a newly made id is saved before it is returned and
     * every later MixPanel instance reads the same value.
     */
    public String getDistinctId() {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = settings.getString("user_uid", null);

        if(id == null) {
            id = UUID.randomUUID().toString();
        }

        SharedPreferences.Editor editor =  settings.edit();
        editor.putString("user_uid", id);
        editor.commit();

        return id;
    }

    private void httpPost(String sUrl, String data) {
        try {
            // Send data
            URL url = new URL(sUrl);
            // setDoOutput(true) makes the connection send the body written below, which turns the
            // request into a POST.
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            // The writer is closed before getInputStream is called, so the full request body has
            // been sent before the response is read.
            try (OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
                wr.write(data);
                wr.flush();
            }

            // Get the response
            try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                // Response lines are only printed and logged; nothing is returned to the caller.
                String line;
                while ((line = rd.readLine()) != null) {
                    System.out.println(line);
                    Log.d("MixPanel", line);
                }
            }
        } catch (Exception e) {
            // A bad URL, connection failure or read error ends up here and is printed, so callers
            // never see a network error.
            System.err.println(e);
        }
    }

    /**
     * Builds the JSON by string concatenation; for example, postValue("AllAnswered", "solved",
     * "1") sends {"event": "AllAnswered", "properties": {"distinct_id": id, "token": token,
     * "solved": "1"}}.
     */
    public void postValue(String event, String key, String value) {
        String data = "{ \"event\": \"" + event + "\", \"properties\": {  \"distinct_id\": \"" + distinctId + "\",  \"token\": \"" + token + "\",  \"" + key + "\": \"" + value + "\" }}";
        postData(data);
    }

    public void postValue(String event, String key1, String value1, String key2, String value2) {
        String data = "{ \"event\": \"" + event + "\", \"properties\": {  \"distinct_id\": \"" + distinctId + "\",  \"token\": \"" + token + "\",  \"" + key1 + "\": \"" + value1 + "\",  \"" + key2 + "\": \"" + value2 + "\" }}";
        postData(data);
    }

    public void postValue(String event, String key1, String value1, String key2, String value2, String key3, String value3) {
        String data = "{ \"event\": \"" + event + "\", \"properties\": {  \"distinct_id\": \"" + distinctId + "\",  \"token\": \"" + token + "\",  \"" + key1 + "\": \"" + value1 + "\",  \"" + key2 + "\": \"" + value2 + "\",  \"" + key3 + "\": \"" + value3 + "\" }}";
        postData(data);
    }

    /**
     * Each call starts a new AsyncTask, so the request runs off the calling thread and this method
     * returns at once.
     */
    private void postData(String data) {
        MixPanelTask mixPanelTask = new MixPanelTask(data);
        mixPanelTask.execute();
    }

    /**
     * A non-static inner class, so each task is bound to its outer MixPanel and can call that
     * object's private httpPost.
     */
    public class MixPanelTask extends AsyncTask<Void, Void, Void> {
        private String data;

        public MixPanelTask(String data) {
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String base64data;
            // NO_WRAP keeps the payload on one line; data.getBytes() uses the platform default
            // charset.
            base64data = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);

            try {
                // The endpoint takes the encoded event as the form field "data", URL-encoded so
                // that a plus sign is not read as a space.
                httpPost(baseURL, "data=" + URLEncoder.encode(base64data, "UTF-8"));
            } catch (Exception e) {
                System.err.println("postData exception:  " + e);
            }

            // Void result; failures have already been printed, so there is nothing to report back.
            return null;
        }
    }
}
