/*
 * A dialog that shows a stock-count line's item name, number and price, lets the user pick one of
 * three price types in a spinner, and lets them edit the price. Before showing it, the caller sets
 * the line (and the item, through setData), the context and the save callback. onCreateView builds
 * the view, wires the listeners and selects the spinner entry that matches the stored type.
 * Picking a type writes the matching VaretellingTypeEnum name onto the line. Saving parses the
 * input into the line's price and hands the line to the callback.
 */
package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;

import org.androidannotations.annotations.EFragment;

/**
 * Dialog for å endre pris og pristype på en varetellingslinje
 */
@EFragment
public class EndrePrisPaaVaretellingLinjeDialog extends DialogFragment {

    private VaretellingLinje varetellingLinje;
    private Context context;
    EditText prisInput;
    TextView vareNavn;
    TextView vareNr;
    Spinner spinner;
    private VareInterface vare;
    Button lagreKnapp;
    TextView prisType;
    TableRow manglerVare;
    /**
     * Makes the first onItemSelected call, which comes from the spinner's initial selection, skip
     * the reset below so the stored price stays shown.
     */
    private boolean onCreate = true;

    public void setVaretellingLinje(VaretellingLinje varetellingLinje) {this.varetellingLinje = varetellingLinje;}

    public void setContext(Context context) {
        this.context = context;
    }

    public interface LagreNyPrisCallback {

        void lagreNyPris(VaretellingLinje varetellingLinje);
    }

    LagreNyPrisCallback lagreCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.listeelement_endre_pris, null);
        // The views are only looked up when a line is set, but the listener setup and
        // setEndrePrisSpinner below use them either way, so a line must be set before the dialog
        // is shown.
        if (varetellingLinje != null) {
            prisInput = (EditText) view.findViewById(R.id.ny_pris_input);
            vareNavn = (TextView) view.findViewById(R.id.varenavn);
            vareNr = (TextView) view.findViewById(R.id.varenNr);
            spinner = (Spinner) view.findViewById(R.id.endrpristypeSpinner);
            manglerVare = (TableRow) view.findViewById(R.id.manglerVareId);
            lagreKnapp = (Button) view.findViewById(R.id.btn_lagre);

            // Spinner positions 0, 1 and 2 map to NG_VARE_PRIS, NG_VARE_UTPRIS and
            // NG_VARE_INNTASTET_PRIS, both in the listener and in setEndrePrisSpinner.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,R.array.varetelling_endre_pristype, R.layout.sherlock_spinner_item);
            adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            //Varetellingtype lagres som String, omformes til enum for å sammenligne
            VaretellingTypeEnum varetellingType = VaretellingTypeEnum.valueOf(varetellingLinje.getVaretellingType());
            // An NG_VARE_PRIS price starts disabled. Every type starts unfocusable until a
            // position above 0 is picked.
            if (varetellingType.equals(VaretellingTypeEnum.NG_VARE_PRIS)) {
                prisInput.setEnabled(false);
            } else {
                prisInput.setEnabled(true);
            }

            prisInput.setFocusable(false);
            prisInput.setFocusableInTouchMode(false);
            prisInput.setSelectAllOnFocus(true);

            vareNavn.setText(varetellingLinje.getVarenavn());
            vareNr.setText(String.valueOf(varetellingLinje.getVareNummer()));
            prisInput.setText(String.valueOf(varetellingLinje.getPris()));
        }

        Spinner.OnItemSelectedListener spinnerLytter = new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions 1 and 2 make the input editable and set their type on the line right
                // away, before saving.
                if (position > 0) {
                    prisInput.setEnabled(true);
                    prisInput.setFocusable(true);
                    prisInput.setFocusableInTouchMode(true);
                    prisInput.setSelectAllOnFocus(true);
                }
                if (position == 1) {
                    varetellingLinje.setVaretellingType(VaretellingTypeEnum.NG_VARE_UTPRIS.name());
                } else if (position == 2) {
                    varetellingLinje.setVaretellingType(VaretellingTypeEnum.NG_VARE_INNTASTET_PRIS.name());
                }
                if (onCreate) {
                    onCreate = false;
                } else {
                    manglerVare.setVisibility(View.GONE);
                    lagreKnapp.setVisibility(View.VISIBLE);

                    // Returning to position 0 after the first selection takes the price from the
                    // item again. For example, an item price of 29.9 is written to both the line
                    // and the input. With no item, the save button is hidden, the missing-item row
                    // is shown and the input is cleared.
                    if (position == 0) {

                        if (vare == null) {
                            lagreKnapp.setVisibility(View.GONE);
                            manglerVare.setVisibility(View.VISIBLE);
                            prisInput.setText("");
                        } else {
                            varetellingLinje.setPris(vare.getPris());
                            prisInput.setText(String.valueOf(varetellingLinje.getPris()));
                        }

                        prisInput.setEnabled(false);
                        varetellingLinje.setVaretellingType(VaretellingTypeEnum.NG_VARE_PRIS.name());
                        prisInput.setFocusable(false);
                        prisInput.setFocusableInTouchMode(false);
                        prisInput.setSelectAllOnFocus(false);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Refreshes the fields from the line so the display matches its current values.
                vareNavn.setText(varetellingLinje.getVarenavn());
                vareNr.setText(String.valueOf(varetellingLinje.getVareNummer()));
                prisInput.setText(String.valueOf(varetellingLinje.getPris()));
            }
        };

        spinner.setOnItemSelectedListener(spinnerLytter);

        Button avbrytKnapp = (Button) view.findViewById(R.id.btn_avbryt);

        lagreKnapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String nypris = prisInput.getText().toString();
                    // Empty input leaves the dialog open. A decimal comma counts as a point, so
                    // "12,5" is 12.5; any other failure is only logged, with the dialog left open.
                    if (!nypris.equals("")) {
                        varetellingLinje.setPris(Float.parseFloat(nypris.replace(',', '.')));
                        UIUtil.gjemTastatur(context, view);
                        // The line's price is already updated when the callback receives it, and
                        // the keyboard is hidden before the dialog closes.
                        lagreCallback.lagreNyPris(varetellingLinje);
                        dismiss();
                    }
                } catch (Exception e) {
                    LogUtil.i(getClass().getSimpleName(), "fail ved parsing av lagre egenvare. " + e);
                }
            }
        });
        avbrytKnapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A line of any other type, such as IKKE_NG_VARE, gets no setSelection call, so the
        // spinner stays at position 0 and its first selection changes nothing.
        setEndrePrisSpinner();

        getDialog().setTitle(R.string.varetelling_endre_pristype_pris);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping outside closes the dialog without saving; the type may already have been changed
        // on the line by the spinner.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return view;

    }

    private void setEndrePrisSpinner() {
        VaretellingTypeEnum varetellingType = VaretellingTypeEnum.valueOf(varetellingLinje.getVaretellingType());
        if (varetellingType.equals(VaretellingTypeEnum.NG_VARE_PRIS)) {
            spinner.setSelection(0);
        } else if (varetellingType.equals(VaretellingTypeEnum.NG_VARE_UTPRIS)) {
            spinner.setSelection(1);
        } else if (varetellingType.equals(VaretellingTypeEnum.NG_VARE_INNTASTET_PRIS)) {
            spinner.setSelection(2);
        }
    }


    public void setLagreNyPrisCallback(LagreNyPrisCallback callback) {
        this.lagreCallback = callback;
    }

    /**
     * setData also stores the item that position 0 takes its price from. setVaretellingLinje alone
     * leaves the item null, so choosing position 0 shows the missing-item row.
     */
    public void setData(VaretellingLinje varetellingLinje, VareInterface vare) {

        this.vare = vare;
        this.varetellingLinje = varetellingLinje;
    }
}
