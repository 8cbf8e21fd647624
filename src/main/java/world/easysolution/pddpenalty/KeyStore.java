/*
 * Keeps two boolean flags, key and debug, in the private keystore preferences file, writing them
 * with commit and reading them with false as the default. A key counts as unblocked when the
 * stored flag is set or when the package name contains full, the suffix the home screen's
 * remove-ads link adds.
 */
package world.easysolution.pddpenalty;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyStore {
    
    public static boolean isKeyUnblocked( Context context ) {
        boolean res = context.getSharedPreferences("keystore", Context.MODE_PRIVATE)
            .getBoolean("key", false);

        if ( res ) {
            return res;
        }
        
        // Falls back to the package-name check, so a full build reports unblocked even when the
        // flag was never stored.
        return isFullVersion(context);
    }
    
    public static void setKeyStatus( Context context, boolean val ) {
        SharedPreferences.Editor ed = context.getSharedPreferences("keystore", Context.MODE_PRIVATE)
            .edit();
        
        ed.putBoolean("key", val);
        // commit writes synchronously, so a read right after this call sees the new value.
        ed.commit();
    }
    
    public static void setDebugStatus( Context context, boolean val ) {
        SharedPreferences.Editor ed = context.getSharedPreferences("keystore", Context.MODE_PRIVATE)
            .edit();
        
        ed.putBoolean("debug", val);
        ed.commit();
    }
    
    public static boolean isDebug( Context context ) {
        return context.getSharedPreferences("keystore", Context.MODE_PRIVATE)
        .getBoolean("debug", false);
    }
    
    public static boolean isFullVersion(Context context) {
        return (context.getPackageName().contains("full"));
    }
}
