/*
 * Serves as the test Application. In onCreate it empties the shared posts list and, while
 * installed is false, installs a URL stream handler factory, so every URL whose protocol starts
 * with "http" opens a CaughtConnection instead of a socket. A caught connection keeps whatever the
 * caller writes. When the caller asks for the response stream, it appends the URL and that body to
 * posts and returns an empty response.
 */
package world.easysolution.pddpenalty;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The application under Robolectric (robolectric.properties names it): it catches every http
 * request the app makes, so nothing leaves the machine, and keeps them in posts as "url body".
 */
public class RequestCatchingApplication extends Application {
    /**
     * Synchronized because requests may be added from threads other than the test's. Each entry is
     * the URL, one space, then the body decoded with the platform charset by
     * ByteArrayOutputStream.toString.
     */
    public static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
    private static boolean installed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        posts.clear();
        // URL.setURLStreamHandlerFactory throws an Error when called a second time, so the static
        // flag keeps each later onCreate from calling it again; posts is still cleared every time.
        if (!installed) {
            installed = true;
            // Returning null for other protocols, such as file or jar, lets URL fall back to its
            // built-in handlers, so those URLs keep working.
            URL.setURLStreamHandlerFactory(protocol -> protocol.startsWith("http") ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new CaughtConnection(url);
                }
            } : null);
        }
    }

    private static class CaughtConnection extends HttpURLConnection {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        CaughtConnection(URL url) {
            super(url);
        }

        @Override
        public OutputStream getOutputStream() {
            return body;
        }

        @Override
        public InputStream getInputStream() {
            // The request is recorded only here, so a caller must write its body first and then
            // read the response; a caller that never reads the response leaves nothing in posts.
            posts.add(url + " " + body);
            return new ByteArrayInputStream(new byte[0]);
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
