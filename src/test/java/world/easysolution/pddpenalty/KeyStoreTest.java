/*
 * Checks KeyStore's unlock rules through contexts whose package name is overridden. The plain test
 * package is locked, and a package name containing "full" unlocks and counts as the full version.
 * The stored key flag switches unlocking on and off, while the separate debug flag keeps its own
 * value.
 */
package world.easysolution.pddpenalty;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JOBS.md row 19 and KeyStore's rules: the stored key, the debug flag and the full version. */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Context packaged(final String packageName) {
        // Only getPackageName is overridden. Preferences still come from the app context, so flags
        // stored in one test are seen through every wrapper.
        return new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        };
    }

    @Test
    public void aPackageNameContainingFullUnlocks() {
        assertFalse(KeyStore.isKeyUnblocked(context));
        assertTrue(KeyStore.isKeyUnblocked(packaged("world.easysolution.pddpenalty.full")));
        // Here "full" sits inside "fullsolution" rather than at the end, so any name containing
        // "full" must count.
        assertTrue(KeyStore.isFullVersion(packaged("world.fullsolution.pddpenalty")));
    }

    @Test
    public void theStoredKeyUnlocksAndTheDebugFlagIsKeptApart() {
        // Setting debug alone must not unlock.
        KeyStore.setDebugStatus(context, true);
        assertTrue(KeyStore.isDebug(context));
        assertFalse(KeyStore.isKeyUnblocked(context));

        KeyStore.setKeyStatus(context, true);
        assertTrue(KeyStore.isKeyUnblocked(context));
        // Clearing the key leaves the debug flag as it was.
        KeyStore.setKeyStatus(context, false);
        assertFalse(KeyStore.isKeyUnblocked(context));
        assertTrue(KeyStore.isDebug(context));
    }
}
