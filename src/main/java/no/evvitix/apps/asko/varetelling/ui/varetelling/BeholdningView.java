/*
 * Count widget for one row with three states: an add icon when the line has no count, a read-only
 * text showing the count, and an edit field with the custom keyboard. setData binds a line and
 * wires every listener, and tapping the text or the icon calls visBeholdningsview to open the
 * editor. Done, Back or a focus loss outside a short lock commits the value through
 * lagreNyBeholdning, which updates the line and posts a VaretellingLinjeLagretITellingEvent when
 * the count changed. A next-row request through the field's setFokusTilNeste posts a
 * SkiftFokusEvent with this row's position plus one.
 */
package no.evvitix.apps.asko.varetelling.ui.varetelling;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.SkiftFokusEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.DecimalDigitsInputFilter;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_beholdning_knapp)
public class BeholdningView extends LinearLayout {

    /**
     * Kept from the constructor and cast to BaseActivity in setData and lagreNyBeholdning, so the
     * view must live in such an activity.
     */
    private Context context;

    @ViewById(R.id.textVarelisteOrdre)
    protected TextView textVarelisteOrdre;

    @ViewById(R.id.editTextVarelisteOrdre)
    protected BeholdningEditText editTextVarelisteOrdre;

    @ViewById(R.id.imagebuttonadd)
    protected ImageView imagebuttonadd;

    /**
     * Value currently shown in the editor, null meaning empty; set from the line in setData, by
     * parseOgLagre and by lagreNyBeholdning.
     */
    private Float beholdning;

    /**
     * Mode from the last setData call, passed on in the saved and focus events.
     */
    private VaretellingModus varetellingModus;

    public BeholdningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;


    }

    /**
     * Binds without a position, so a next-row move then posts position 0, since -1 + 1 = 0.
     */
    public void setData(final VaretellingLinje varetellingLinje, VaretellingModus varetellingModus) {
        setData(varetellingLinje, varetellingModus, -1);
    }

    /**
     * Clears the editor and the shown value. With a count set the read-only text is shown,
     * otherwise the add icon; the edit field is always hidden.
     */
    private void reset(boolean beholdningSatt) {
        beholdning = null;
        if (!beholdningSatt){
            imagebuttonadd.setVisibility(View.VISIBLE);
            textVarelisteOrdre.setVisibility(View.GONE);
        }else{
            imagebuttonadd.setVisibility(View.GONE);
            textVarelisteOrdre.setVisibility(View.VISIBLE);
        }
        editTextVarelisteOrdre.setVisibility(View.GONE);
        textVarelisteOrdre.setText("");
        editTextVarelisteOrdre.setText("");
        editTextVarelisteOrdre.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }


    public void setData(final VaretellingLinje varetellingLinje, VaretellingModus varetellingModus, final int posisjon) {
        // Resets first so no value or visibility from an earlier bind is left over.
        reset(varetellingLinje.getBeholdning() != null);
        this.varetellingModus = varetellingModus;

        ((BaseActivity)context).registerEdittext(editTextVarelisteOrdre);

        // A stored count is copied into beholdning and shown in both text views.
        if (varetellingLinje.getBeholdning() != null) {
            beholdning = varetellingLinje.getBeholdning();
            setAntall(beholdning);
        } else {
            reset(varetellingLinje.getBeholdning() != null);
        }
        textVarelisteOrdre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lines marked as uneven weight show an info toast at the top before the editor
                // opens; the add icon below does the same check.
                if (varetellingLinje != null && varetellingLinje.getUjevnVekt() != null &&
                        varetellingLinje.getUjevnVekt()) {
                    Toast toast = Toast.makeText(context, context.getString(R.string.varetelling_vektvare_info), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                }
                visBeholdningsview();
            }
        });

        imagebuttonadd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (varetellingLinje != null && varetellingLinje.getUjevnVekt() != null &&
                        varetellingLinje.getUjevnVekt()) {
                    Toast toast = Toast.makeText(context, context.getString(R.string.varetelling_vektvare_info), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                }
                visBeholdningsview();
            }
        });

        editTextVarelisteOrdre.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done commits the value and consumes the action; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    lagreNyBeholdning(varetellingLinje, textView);
                    return true;
                }
                return false;
            }
        });

        editTextVarelisteOrdre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting everything on tap makes typed digits replace the shown count.
                editTextVarelisteOrdre.selectAll();
            }
        });
        // Back from the keyboard commits the same way as Done.
        editTextVarelisteOrdre.setTilbakeknappTrykketLytter(new BeholdningEditText.TilbakeCallback() {
            @Override
            public void tilbakeTrykket() {
                lagreNyBeholdning(varetellingLinje, editTextVarelisteOrdre);
            }
        });
        // settFokusTilNeste stores the value and posts a SkiftFokusEvent for the next row;
        // lagreBeholdning only stores it.
        editTextVarelisteOrdre.setFokusCallback(new BeholdningEditText.FokusCallback() {
            @Override
            public void settFokusTilNeste() {
                parseOgLagre();
                BusProvider.getInstance().post(new SkiftFokusEvent(posisjon + 1, BeholdningView.this.varetellingModus));
            }

            @Override
            public void lagreBeholdning() {
                parseOgLagre();
            }

            // A comma is read as a decimal point, so "2,5" becomes 2.5, and empty text gives null.
            // Clearing focus then runs the focus listener below, which commits unless its lock is
            // on.
            private void parseOgLagre() {
                String tmpbeholdning = editTextVarelisteOrdre.getText().toString().replace(",", ".");
                if ("".equals(tmpbeholdning)) {
                    beholdning = null;
                } else {
                    beholdning = Float.parseFloat(tmpbeholdning);
                }
                editTextVarelisteOrdre.clearFocus();
            }
        });

        editTextVarelisteOrdre.setOnFocusChangeListener(new OnFocusChangeListener() {
            // Lock set on every focus gain and released 500 ms later by a posted Runnable.
            boolean laast;

            @Override
            public void onFocusChange(final View view, boolean harFokus) {
                // While locked, or on gaining focus, the field is refilled from beholdning and
                // selected, and the lock is set again. A focus loss within 500 ms of a gain is
                // therefore not committed: e.g. a loss 200 ms after focus leaves the line
                // unchanged, while a loss at 800 ms runs lagreNyBeholdning.
                if (laast || harFokus) {
                    setAntall(beholdning);
                    editTextVarelisteOrdre.selectAll();
                    laast = true;
                    editTextVarelisteOrdre.postDelayed(new Runnable() {
                        public void run() {
                            laast = false;
                        }
                    }, 500);
                } else {
                    lagreNyBeholdning(varetellingLinje, view);
                    laast = false;


                }
            }
        });

    }

    /**
     * Switches to edit state: the field is filled from beholdning and made focusable. Focusing it
     * sets the focus lock, and performClick runs the click listener that selects all text. The
     * custom keyboard is then shown, and both text views get the same DecimalDigitsInputFilter and
     * centred text.
     */
    public void visBeholdningsview() {
        imagebuttonadd.setVisibility(View.GONE);

        textVarelisteOrdre.setVisibility(View.GONE);
        editTextVarelisteOrdre.setVisibility(View.VISIBLE);

        setAntall(beholdning);
        editTextVarelisteOrdre.setFocusable(true);
        editTextVarelisteOrdre.setFocusableInTouchMode(true);
        editTextVarelisteOrdre.requestFocus();
        editTextVarelisteOrdre.performClick();

        UIUtil.visCustomTastatur(context, editTextVarelisteOrdre);
        textVarelisteOrdre.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3, 2)});
        editTextVarelisteOrdre.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3, 2)});
        textVarelisteOrdre.setGravity(Gravity.CENTER);
        editTextVarelisteOrdre.setGravity(Gravity.CENTER);


    }

    private void lagreNyBeholdning(VaretellingLinje varetellingLinje, View v) {
        TextView view = (TextView) v;
        String beholdning = view.getText().toString();
        Float nyBeholdning = null;

        // The read-only text takes over and shows exactly what was typed, and the custom keyboard
        // is hidden.
        editTextVarelisteOrdre.setVisibility(View.GONE);
        imagebuttonadd.setVisibility(View.GONE);
        editTextVarelisteOrdre.clearFocus();
        textVarelisteOrdre.setVisibility(View.VISIBLE);

        textVarelisteOrdre.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
        textVarelisteOrdre.setText(editTextVarelisteOrdre.getText().toString());
        UIUtil.gjemCustomTastatur(context);
        // Non-empty input marks the line NY and not delete-marked. A line without Lnr, or one with
        // a delete mark, first loses its stored count so any typed value counts as a change: e.g.
        // a delete-marked line holding 3 with "3" typed is cleared, then 3 differs from null and
        // the event is posted.
        if (beholdning.length() > 0) {
            if(varetellingLinje.getVaretellingLinjeLnr()==null || (varetellingLinje.getSletteMerket()!=null && varetellingLinje.getSletteMerket())) {
                varetellingLinje.setBeholdning(null);
            }
            varetellingLinje.setEndringsStatus(VaretellingLinje.EndringsStatus.NY);
            varetellingLinje.setSletteMerket(false);
            String tmpbeholdning = beholdning.replace(",", ".");
            nyBeholdning = Float.parseFloat(tmpbeholdning);
        }
        // Empty input leaves beholdning null, and the text falls back to the line's stored count,
        // which stays unchanged.
        this.beholdning = nyBeholdning;
        setAntall(this.beholdning);
        if (this.beholdning == null) {
            setAntall(varetellingLinje.getBeholdning());
        }
        // The event is posted only when the parsed value differs from the line's count; e.g.
        // typing "4" on a saved line holding 4 posts nothing, though the status was still set to
        // NY above.
        if (nyBeholdning != null && !nyBeholdning.equals(varetellingLinje.getBeholdning())) {
            setAntall(nyBeholdning);
            varetellingLinje.setBeholdning(nyBeholdning);
            BusProvider.getInstance().post(new VaretellingLinjeLagretITellingEvent(varetellingLinje, varetellingModus));
        }
        ((BaseActivity) context).setFokusTilBluetooth();
    }

    /**
     * Writes the same text to both views. Whole numbers lose their decimals, so 5.0 shows "5";
     * other values go through UIUtil.konverterTallTilNorskValutaDesimalTall, and null empties
     * both.
     */
    private void setAntall(Float antall) {
        if (antall == null) {
            textVarelisteOrdre.setText("");
            editTextVarelisteOrdre.setText("");
        } else {
            String s;
            Boolean erHeltal = Math.floor(antall) == antall;
            if (erHeltal) {
                s = Integer.toString(antall.intValue());
            } else {
                s = UIUtil.konverterTallTilNorskValutaDesimalTall(antall);
            }
            textVarelisteOrdre.setText(s);
            editTextVarelisteOrdre.setText(s);
        }
    }

    public EditText getEditTextVarelisteOrdre() {
        return editTextVarelisteOrdre;
    }
}
