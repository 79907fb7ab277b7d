/*
 * Reads and writes the logged-in user's data in the app's shared preferences through
 * SharedPreferencesUtil: customer number, token, lock pattern, last login time and active
 * stock-count id. The login time saved by lagreInnloggingsTidspunkt drives two checks.
 * innloggingUtgaatt expires a login after 21 days and clears the user, while maaSjekkeToken asks
 * for a token check after 5 minutes. fjernBruker leaves the customer number in place, and the
 * previous customer number has its own key, so both survive a logout.
 */
package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

import no.evvitix.apps.asko.varetelling.domain.Bruker;

public class BrukerUtil {

    /**
     * The value -1 under this key means no active stock count; fjernAktivVaretellingId writes it
     * and getAktivVaretellingId uses it as the default.
     */
    public static final String AKTIV_VARETELLING_ID = "aktiv_varetelling_id";
    private static final String FORRIGE_KUNDENUMMER = "forrige_kundenummer";

    /**
     * A key that was never saved comes back as null in the Bruker, so a caller can get a user with
     * a null token or pattern.
     */
    public static Bruker getPaaloggetBruker(Context context){
        String kundeNr = SharedPreferencesUtil.getPrefs(context).getString("bruker_kundenr", null);
        String token = SharedPreferencesUtil.getPrefs(context).getString("bruker_token", null);
        String pattern = SharedPreferencesUtil.getPrefs(context).getString("laase_monster", null);

        Bruker bruker = new Bruker();
        bruker.setKundenr(kundeNr);
        bruker.setToken(token);
        bruker.setPattern(pattern);

        return  bruker;
    }

    public static void lagreKundenummerOgToken(Context context, String kundenummer, String token){
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
        prefsEditor.putString("bruker_kundenr", kundenummer);
        prefsEditor.putString("bruker_token", token);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        prefsEditor.commit();
    }

    public static void lagreToken(Context context, String token){
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
        prefsEditor.putString("bruker_token", token);
        prefsEditor.commit();
    }

    /**
     * Because sist_innlogget is removed, innloggingUtgaatt returns false and maaSjekkeToken
     * returns true afterwards, until a new login time is saved.
     */
    public static void fjernBruker(Context context){
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
        prefsEditor.remove("bruker_token");
        prefsEditor.remove("laase_monster");
        prefsEditor.remove("sist_innlogget");
        prefsEditor.remove(AKTIV_VARETELLING_ID);
        prefsEditor.commit();

        InnstillingerUtil.resetInnstillinger(context);
    }

    public static void lagreForrigeBruker(Context context, String kundenummer) {
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
        prefsEditor.putString(FORRIGE_KUNDENUMMER, kundenummer);
        prefsEditor.commit();
    }

    public static String getForrigeBruker(Context context) {
        return SharedPreferencesUtil.getPrefs(context).getString(FORRIGE_KUNDENUMMER, null);
    }



    /** Sjekker SharedPrefs om vi har utdatert innlogging */
    public static boolean innloggingUtgaatt(final Context context){

        // A default of 0 stands for no saved login time.
        long sistInnloggetLongValue = SharedPreferencesUtil.getPrefs(context).getLong("sist_innlogget", 0);
        boolean innloggingUtgaatt;

        //Ingen lagret innlogging regnes som ikke utgått
        if (sistInnloggetLongValue == 0) {
            innloggingUtgaatt = false;

        } else {
            java.util.Date sistInnloggetDato = new java.util.Date(sistInnloggetLongValue);
            Calendar cal = Calendar.getInstance();
            cal.setTime(sistInnloggetDato);
            // The expiry date is 21 days after the last login. A login at noon on day 1 expires at
            // noon on day 22, and any check after that point returns true.
            cal.add(Calendar.DAY_OF_YEAR, 21);
            java.util.Date  utgameDato = cal.getTime();
            java.util.Date  idag = new java.util.Date();

            long utgameLong = utgameDato.getTime();
            long idagLong = idag.getTime();

            if (utgameLong < idagLong) {
                innloggingUtgaatt = true;
            } else {
                innloggingUtgaatt = false;
            }

            // Om det har gått ut slettes innloggingen fra prefs
            if (innloggingUtgaatt) {
                // Clearing the user also removes sist_innlogget, so the next call reads 0 and
                // returns false.
                fjernBruker(context);
            }
        }

        return innloggingUtgaatt;
    }


    // Sjekker Prefs for når brukeren sist logget inn. Om forrige innloggingstidspunkt
    // er over 5 minutter brukes det som trigger til å sjekke om tokenet er gyldig
    public static boolean maaSjekkeToken(Context context) {

        long sistInnloggetLongValue = SharedPreferencesUtil.getPrefs(context).getLong("sist_innlogget", 0);

        long currentTime = System.currentTimeMillis();
        // This is the number of minutes since the last login, as a fraction. 330000 ms gives 5.5,
        // which is above 5 and asks for a check. Exactly 300000 ms gives 5.0, which does not.
        double time = (currentTime - sistInnloggetLongValue)/60000.0;

        if (sistInnloggetLongValue == 0 || time > 5) return true;
        else return false;
    }


    /** Lagrer tidspunkt for når en bruker logges inn */
    public static void lagreInnloggingsTidspunkt(Context context){
        Date date = new Date();
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
        prefsEditor.putLong("sist_innlogget", date.getTime());
        prefsEditor.commit();

    }

    /** Lagrer låsemønster */
    public static void lagrePattern(Context context, String pattern){
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
        prefsEditor.putString("laase_monster", pattern);
        prefsEditor.commit();

    }


    public static void fjernPattern(Context context) {
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
        prefsEditor.remove("laase_monster");
        prefsEditor.commit();
    }

    public static void lagreAktivVaretellingId(Context context, long aktivVaretellingId) {
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
        prefsEditor.putLong(AKTIV_VARETELLING_ID, aktivVaretellingId);
        prefsEditor.commit();
    }

    public static void fjernAktivVaretellingId(Context context) {
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);
        // -1 is written rather than the key being removed, giving the same value as the getter's
        // default.
        prefsEditor.putLong(AKTIV_VARETELLING_ID, -1L);
        prefsEditor.commit();
    }

    public static Long getAktivVaretellingId(Context context) {
        return SharedPreferencesUtil.getPrefs(context).getLong(AKTIV_VARETELLING_ID, -1L);
    }

    public static boolean harIkkeAktivVaretelling(Context context){
        Long aktivVaretellingId = getAktivVaretellingId(context);
        // Any id below 1, including the -1 marker, counts as no active stock count.
        return (aktivVaretellingId.intValue() < 1);
    }
}
