/*
 * Stores the aggregate date received from the server in shared preferences so that a newer server
 * date can be detected. The class also holds a global flag for a running update and formats dates
 * for display.
 */
package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtil {

    public static final String AGGREGATDATO = "aggregatdato";
    /** Flagg som viser om en oppdatering kjører */
    public static boolean OPPDATERING_KJOERER = false;
    /**
     * The pattern gives the full weekday name, a two-digit day and the abbreviated month name, in
     * the device's default locale.
     */
    private static String norwegianBestillingDate ="EEEE dd MMM";
    private static SimpleDateFormat norwegianBestillingDateFormat = new SimpleDateFormat(norwegianBestillingDate, Locale.getDefault());

    public static void lagreAggregatDato(Context context, long aggregatDato){
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
        prefsEditor.putLong(AGGREGATDATO, aggregatDato);
        prefsEditor.commit();
    }

    public static void fjernAggregatDato(Context context){
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
        prefsEditor.remove(AGGREGATDATO);
        prefsEditor.commit();
    }

    /** aggregatDato er hentet fra server */
    public static boolean erAggregatDatoPaaServerNyere(Context context, long aggregatDato) {

        // With no stored date, the default 0 makes any positive server date count as newer. An
        // equal date does not count as newer.
        long gammelDato = SharedPreferencesUtil.getPrefs(context).getLong(AGGREGATDATO, 0);
        return (aggregatDato > gammelDato);
    }

    public static String getFormattedNorwegianDateForBestilling(Date date) {
        return norwegianBestillingDateFormat.format(date);
    }

}
