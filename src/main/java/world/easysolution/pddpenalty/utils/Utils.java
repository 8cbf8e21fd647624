/*
 * Reads a whole text file into a String, either from the app's assets or from a File on storage.
 * Both methods read line by line and end every line with "\n". Both print read errors and return
 * "" instead of throwing.
 */
package world.easysolution.pddpenalty.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {
    /**
     * Decodes the asset as UTF-8. A missing asset or read error yields "". A file containing "a",
     * a newline and "b" comes back with a trailing newline added.
     */
    public static String readTextFromAssetsFile(Context context, String path) {
        String text = "";

        AssetManager am = context.getResources().getAssets();

        try {
            InputStream is = am.open(path);

            StringBuilder builder = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line + "\n");
            }
            in.close();

            text = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return text;
    }

    public static String readTextFromFile(File file) {
        String text = "";

        // A missing file returns "" without trying to open it.
        if(!file.exists()) return text;

        try {
            // FileReader uses the platform default charset, not the UTF-8 used for assets.
            BufferedReader in = new BufferedReader(new FileReader(file));

            StringBuilder builder = new StringBuilder();

            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line + "\n");
            }
            builder.trimToSize();
            text = builder.toString();

            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return text;
    }
}
