/*
 * A single place to open the app's private preferences file, so InnstillingerUtil's reads and
 * writes hit the same store.
 */
package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String PREFS_NAVN = "ASKO_PREFS";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAVN, Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new editor, and changes take effect only when the caller commits or
     * applies it.
     */
    public static SharedPreferences.Editor getPrefsEditor(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.edit();
    }
}
