/*
 * Reads and writes three app settings in the shared preferences file: push notifications, keep
 * screen on and item-list sync mode. Reads fall back to true, true and WIFI_OG_3G, the same values
 * resetInnstillinger writes, so a reset and a fresh install read alike.
 */
package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;
import android.content.SharedPreferences;

public class InnstillingerUtil {

    /**
     * Key strings inside the ASKO_PREFS file. Renaming one leaves the stored value behind under
     * the old key.
     */
    public static final String INNSTILLINGER_PUSHVARSLING = "innstillinger_pushvarslinger";
    public static final String INNSTILLINGER_HOLD_SKJERM_PAA = "innstillinger_hold_skjerm_paa";
    public static final String INNSTILLINGER_VAREBOK_SYNK = "innstillinger_varebok_synk";

    public static boolean hentPushVarsling(Context context) {
        SharedPreferences settings = SharedPreferencesUtil.getPrefs(context);
        return settings.getBoolean(INNSTILLINGER_PUSHVARSLING, true);
    }

    public static boolean hentSkjermPaa(Context context) {
        SharedPreferences settings = SharedPreferencesUtil.getPrefs(context);
        return settings.getBoolean(INNSTILLINGER_HOLD_SKJERM_PAA, true);
    }

    public static void lagreSkjermPaa(Context context, boolean skalVareSkjermPaa) {
        SharedPreferences.Editor edit = SharedPreferencesUtil.getPrefsEditor(context);
        edit.putBoolean(INNSTILLINGER_HOLD_SKJERM_PAA, skalVareSkjermPaa);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        edit.commit();
    }

    public static void lagrePushVarsling(Context context, boolean pushVarsling) {
        SharedPreferences.Editor edit = SharedPreferencesUtil.getPrefsEditor(context);
        edit.putBoolean(INNSTILLINGER_PUSHVARSLING, pushVarsling);
        edit.commit();
    }

    public static void lagreVarebokSynk(Context context, VarebokSynkEnum varebokSynkEnum) {
        SharedPreferences.Editor edit = SharedPreferencesUtil.getPrefsEditor(context);
        // Stores the enum's position number, not its name, so the value read back depends on
        // getVarebokSynkEnum mapping positions the same way.
        edit.putInt(INNSTILLINGER_VAREBOK_SYNK, varebokSynkEnum.getPosition());
        edit.commit();
    }

    public static VarebokSynkEnum hentVarebokSynk(Context context) {
        SharedPreferences settings = SharedPreferencesUtil.getPrefs(context);
        Integer position = settings.getInt(INNSTILLINGER_VAREBOK_SYNK, VarebokSynkEnum.WIFI_OG_3G.getPosition());
        return VarebokSynkEnum.getVarebokSynkEnum(position);
    }

    /**
     * Writes each default with its own editor and commit, so the three writes reach storage one
     * after another.
     */
    public static void resetInnstillinger(Context context) {
        lagreSkjermPaa(context, true);
        lagrePushVarsling(context, true);
        lagreVarebokSynk(context, VarebokSynkEnum.WIFI_OG_3G);
    }

}
