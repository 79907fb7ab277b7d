/*
 * Builds and shows error dialogs whose title, message, button text and button and back-key actions
 * are chosen from the error code of a Feilmelding. It also formats prices, maps symbols typed with
 * shift on a US keyboard's digit row back to digits, and shows or hides either the system soft
 * keyboard or the BaseActivity's own keyboard. All methods are static and keep no state between
 * calls.
 */
package no.evvitix.apps.asko.varetelling.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Feilmelding;
import no.evvitix.apps.asko.varetelling.event.LoggUtEvent;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;

public class UIUtil {

    private static final int MOVED_PERMANENTLY = 301;
    /**
     * Code 0 is the only code for which no title is set at all (see the check before create), so
     * the dialog has no title area.
     */
    private static final int CODE_UNKNOWN = 0;
    private static final int CODE_UNAUTHORIZED = 401;
    private static final int CODE_UNAUTHORIZED_USER = 402;
    private static final int CODE_FORBIDDEN = 403;
    private static final int CODE_CONFLICT = 409;
    private static final int CODE_ERROR = 500;
    private static final int CODE_NO_VAREBOK = 501;
    private static final int CODE_SERVICE_UNAVAILABLE = 503;
    /**
     * Unlike code 0, -1 sets an empty title string.
     */
    private static final int CODE_NO_TITLE = -1;

    public static void visFeilmeldingsdialog(final Context context, final Feilmelding feilmelding) {
        String feilmeldingTittel = context.getString(R.string.feil_oppstod);
        String feilmeldingTekst;

        // A null text falls back to a resource string; codes 401 and 301 below replace the message
        // even when the Feilmelding has its own text.
        if (feilmelding.getFeilmeldingstekst() != null) {
            feilmeldingTekst = feilmelding.getFeilmeldingstekst();
        } else {
            feilmeldingTekst = context.getString(R.string.standard_feilmelding);
        }

        // Codes not listed here keep the default title and the chosen message; all codes except
        // 401 and 301 change only the title.
        if (feilmelding.getErrorkode() == CODE_UNAUTHORIZED) {
            feilmeldingTittel = context.getString(R.string.login_ugyldig_innloggingsinformasjon_dialogboks_tittel);
            feilmeldingTekst = context.getString(R.string.login_ugyldig_innloggingsinformasjon_dialogboks_tekst);
        } else if (feilmelding.getErrorkode() == CODE_UNAUTHORIZED_USER) {
            feilmeldingTittel = context.getString(R.string.login_ugyldig_innloggingsinformasjon_dialogboks_tittel);
        } else if (feilmelding.getErrorkode() == CODE_FORBIDDEN || feilmelding.getErrorkode() == CODE_SERVICE_UNAVAILABLE) {
            feilmeldingTittel = context.getString(R.string.login_ingen_tilgang_dialogboks_tittel);
        } else if (feilmelding.getErrorkode() == MOVED_PERMANENTLY) {
            feilmeldingTittel = context.getString(R.string.bytt_versjon_dialogboks_tittel);
            feilmeldingTekst = context.getString(R.string.bytt_versjon_dialogboks_tekst);
        } else if (feilmelding.getErrorkode() == CODE_CONFLICT) {
            feilmeldingTittel = "";
        } else if (feilmelding.getErrorkode() == CODE_ERROR) {
            feilmeldingTittel = context.getString(R.string.feil_oppstod);
        } else if (feilmelding.getErrorkode() == CODE_NO_TITLE) {
            feilmeldingTittel = "";
        } else if (feilmelding.getErrorkode() == CODE_NO_VAREBOK) {
            feilmeldingTittel = context.getString(R.string.feil_varebok);
        }

        String buttonText = context.getString(R.string.ok);
        // Only 301 changes the button text; every other code gets the ok string.
        if (feilmelding.getErrorkode() == MOVED_PERMANENTLY) {
            buttonText = context.getString(R.string.bytt_versjon_dialogboks_knapp);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(feilmeldingTekst)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // For 401 the button posts a LoggUtEvent on the bus before the dialog is
                        // dismissed.
                        if (feilmelding.getErrorkode() == CODE_UNAUTHORIZED) {
                            BusProvider.getInstance().post(new LoggUtEvent());
                        }
                        // For 301 the button starts a view activity through the caller's context
                        // and does not post LoggUtEvent.
                        if (feilmelding.getErrorkode() == MOVED_PERMANENTLY) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=no.evvitix.apps.asko.varetelling"));
                            context.startActivity(intent);
                        }

                        dialog.dismiss();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The back key is handled only on a completed, non-cancelled release and
                        // only for 401 and 301; both post LoggUtEvent here, unlike the button,
                        // where 301 opens the view intent instead.
                        if (keyCode == KeyEvent.KEYCODE_BACK &&
                                event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() &&
                                (feilmelding.getErrorkode() == CODE_UNAUTHORIZED || feilmelding.getErrorkode() == MOVED_PERMANENTLY)) {
                            BusProvider.getInstance().post(new LoggUtEvent());
                            dialog.dismiss();
                            return true;
                        }
                        // Returning false passes other keys on; because the dialog is not
                        // cancelable, back then does not close it.
                        return false;
                    }
                });

        // A title set to an empty string still differs from no title at all, which only code 0
        // gets.
        if (feilmelding.getErrorkode() != CODE_UNKNOWN) {
            builder.setTitle(feilmeldingTittel);
        }

        final AlertDialog dialog = builder.create();
        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // the button or the back-key branch above.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * A null value yields the literal "Ingen pris"; otherwise exactly two decimals are printed,
     * with separators from the default locale, e.g. 1234.5f gives "1,234.50" in a US locale.
     */
    public static String konverterTallTilNorskValutaDesimalTall(Float tall) {

        String number = "";
        if (tall == null) {
            number = "Ingen pris";

        } else {
            String pattern = "###,##0.00";
            DecimalFormat myFormatter = new DecimalFormat(pattern);
            myFormatter.setMinimumFractionDigits(2);
            myFormatter.setMaximumFractionDigits(2);
            myFormatter.setCurrency(Currency.getInstance(new Locale("no", "NO")));
            number = myFormatter.format(tall);
        }

        return number;
    }

    /**
     * Same as the decimal variant with no fraction digits, e.g. 1234567 gives "1,234,567" in a US
     * locale; null yields "Ingen pris".
     */
    public static String konverterTallTilNorskValutaHelTall(Integer tall) {

        String number = "";
        if (tall == null) {
            number = "Ingen pris";

        } else {
            String pattern = "###,##0";
            DecimalFormat myFormatter = new DecimalFormat(pattern);
            myFormatter.setMinimumFractionDigits(0);
            myFormatter.setMaximumFractionDigits(0);
            myFormatter.setCurrency(Currency.getInstance(new Locale("no", "NO")));
            number = myFormatter.format(tall);
        }

        return number;
    }

    /**
     * Trims first, then replaces each symbol with its digit, e.g. " !@) " gives "120"; a null
     * argument throws NullPointerException at trim.
     */
    public static String konverterAlleTegnTilTallIOrd(String tekst) {

        // Fjerner symboler for tall, og erstatter disse med tall istedet:
        tekst = tekst.trim();
        tekst = tekst.replace('!', '1');
        tekst = tekst.replace('@', '2');
        tekst = tekst.replace('#', '3');
        tekst = tekst.replace('$', '4');
        tekst = tekst.replace('%', '5');
        tekst = tekst.replace('^', '6');
        tekst = tekst.replace('&', '7');
        tekst = tekst.replace('*', '8');
        tekst = tekst.replace('(', '9');
        tekst = tekst.replace(')', '0');

        return tekst;
    }

    public static void gjemTastatur(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the given view tells the input method which window's keyboard to
        // hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void visTastatur(Context context, View view) {
        InputMethodManager imgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example through
        // gjemTastatur.
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void visCustomTastatur(Context context, View view) {
        // The context must be a BaseActivity, or the cast throws ClassCastException.
        BaseActivity baseActivity = (BaseActivity) context;
        baseActivity.visCustomKeyboard(view);
    }

    public static void gjemCustomTastatur(Context context) {
        // Same cast rule as visCustomTastatur; hiding is delegated to the activity.
        BaseActivity baseActivity = (BaseActivity) context;
        baseActivity.gjemCustomKeyboard();
    }
}
