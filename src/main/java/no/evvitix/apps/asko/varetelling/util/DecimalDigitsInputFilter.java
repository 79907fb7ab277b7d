package no.evvitix.apps.asko.varetelling.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Allows at most digitsBeforeDecimal digits before and digitsAfterDecimal digits after the decimal
 * sign. Both ',' (the keyboard's sign) and '.' are accepted, since the count is parsed with either.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
        // The sign needs a digit before it, so a lone "," (which parseFloat rejects) cannot be typed.
        pattern = Pattern.compile("([0-9]{1," + digitsBeforeDecimal + "}([.,][0-9]{0," + digitsAfterDecimal + "})?)?");
    }

    /**
     * Checks the whole text as it would be after the change; a change that breaks the limits is
     * dropped and the replaced text is kept.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String resultat = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (pattern.matcher(resultat).matches()) {
            return null;
        }
        return dest.subSequence(dstart, dend);
    }
}
