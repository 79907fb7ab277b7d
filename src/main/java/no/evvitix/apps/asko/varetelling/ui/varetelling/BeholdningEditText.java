/*
 * Count text field that reports Back key releases to a TilbakeCallback and hands focus moves to a
 * FokusCallback. BeholdningView sets both callbacks in setData, and they must be set before a Back
 * press or a focus move reaches this field.
 */
package no.evvitix.apps.asko.varetelling.ui.varetelling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class BeholdningEditText extends EditText {

    private TilbakeCallback tilbakeCallback;
    private FokusCallback fokusCallback;

    public BeholdningEditText(Context context) {
        super(context);
    }

    public BeholdningEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeholdningEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Back is caught on key-up, before the input method sees it, so the callback fires once per
     * press; returning false lets the normal Back handling go on.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            tilbakeCallback.tilbakeTrykket();
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setFokusTilNeste() {
        fokusCallback.settFokusTilNeste();
    }

    /**
     * Calls lagreBeholdning only: the typed value is stored and no focus event is posted.
     */
    public void setFokusTilForrige() {
        fokusCallback.lagreBeholdning();
    }

    public void setTilbakeknappTrykketLytter(TilbakeCallback callback) {
        this.tilbakeCallback = callback;
    }

    public void setFokusCallback(FokusCallback callback) {
        this.fokusCallback = callback;
    }

    public interface TilbakeCallback {
        void tilbakeTrykket();
    }

    public interface FokusCallback {
        void settFokusTilNeste();

        void lagreBeholdning();
    }
}
