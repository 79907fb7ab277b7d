/*
 * Classifies item numbers as EPD or EAN by digit count and a leading zero, strips one leading zero
 * from EPD numbers, and matches a Vare against search text. Every number check first runs
 * isNullOrEmpty, which parses non-empty text as a long, so non-numeric text throws
 * NumberFormatException. EAN is defined as any numeric text of 4 to 15 characters that is not EPD.
 */
package no.evvitix.apps.asko.varetelling.util;

import java.util.Locale;

import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;

public class VareUtil {

    /**
     * The argument must be a Vare or the cast throws; name and supplier match case-insensitively
     * by substring, while EPD and EAN must equal the raw search text exactly.
     */
    public static boolean vareMatcherSokeKriterie(String sokeTekst, VareInterface vareInterface) {
        Vare vare = (Vare) vareInterface;
        String sokeTekstLowerCase = sokeTekst.toLowerCase(Locale.getDefault());

        return (vare.getNavn().toLowerCase(Locale.getDefault()).contains(sokeTekstLowerCase)
                || vare.getLeverandor().toLowerCase(Locale.getDefault()).contains(sokeTekstLowerCase)
                || vare.getEpd().toString().equals(sokeTekst)
                || vare.getEan().toString().equals(sokeTekst));


    }

    public static boolean erVareNummerEAN(Long vareNr) {
        // A Long loses leading zeros, so 01234567 is checked as "1234567".
        return (isNullOrEmpty(vareNr)) ? false : erVareNummerEAN(String.valueOf(vareNr));
    }

    public static boolean erVareNummerEAN(String vareNr) {
        // For example "1234567" has 7 digits and is EPD, so not EAN, while "12345678901" has 11
        // and is EAN.
        return !isNullOrEmpty(vareNr) && ((vareNr.length() > 3) && (vareNr.length() < 16)) && !erVareNummerEPD(vareNr);
    }

    public static boolean erVareNummerEPD(Long vareNr) {
        return (isNullOrEmpty(vareNr)) ? false : erVareNummerEPD(String.valueOf(vareNr));
    }

    public static boolean erVareNummerEPD(String vareNr) {
        boolean erGyldig = false;

        // For example "01234567" is rejected for having 8 characters with a leading zero,
        // "0123456" becomes "123456" and is valid, and "123456789" is too long.
        if (!isNullOrEmpty(vareNr)) {

            // Kan ha starte med 0.
            if (vareNr.startsWith("0")) {

                // Men skal da ikke ha 8 siffer:
                if (vareNr.length() == 8) {
                    return erGyldig;
                }

                // Hvis den starter med 0, fjerner den den for sjekke lengden.
                vareNr = vareNr.substring(1, vareNr.length());
            }

            // Skal ha 6 til 8 siffer:
            if (vareNr.length() >= 6 && vareNr.length() <= 8) {
                erGyldig = true;
            }
        }
        return erGyldig;
    }

    private static boolean isNullOrEmpty(String vareNr) {
        // A non-empty text must be numeric, or Long.parseLong throws NumberFormatException.
        return (vareNr == null || vareNr.isEmpty()) ? true : isNullOrEmpty(Long.parseLong(vareNr));
    }

    private static boolean isNullOrEmpty(Long vareNr) {
        // String.valueOf of a Long is never empty, so only null counts here.
        return vareNr == null || String.valueOf(vareNr).isEmpty();
    }

    /**
     * Only one zero is removed, so "00123" gives "0123"; null and "" are returned unchanged.
     */
    public static String fjernMuligFoersteNullIEpdNr(String epd) {
        if (epd != null && epd.length() > 0) {
            if (epd.substring(0, 1).equals("0")) {
                return epd.substring(1, epd.length());
            }
        }
        return epd;
    }

    public static Long fjernMuligFoersteNullIEpdNr(Long epd) {
        // A non-zero Long has no leading zero in its decimal string, so it comes back unchanged.
        return Long.parseLong(fjernMuligFoersteNullIEpdNr(String.valueOf(epd)));
    }
}
