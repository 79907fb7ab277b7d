/*
 * Lets the user edit or create an own product record (EgenVare) and save it against a stock-count
 * line. initViews copies each non-null field of the record given to setEgenVare into the matching
 * text input. The save button reads the inputs into a new EgenVare, checks the required values
 * and, if they pass, hands the record and the line from setVaretellingLinje to EgenVareTask. lagre
 * reads id, client id and lnr from the stored record, so setEgenVare must be called before saving.
 */
package no.evvitix.apps.asko.varetelling.ui.vare;

import android.widget.EditText;
import android.widget.Toast;

import java.util.Date;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.task.EgenVareTask;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.listelement_registrer_ny_vare)
public class EgenVareLagreFragment extends BaseFragment {

    @ViewById(R.id.ny_egenvare_varenavn_input)
    protected EditText vareNavnInput;

    @ViewById(R.id.ny_egenvare_leverandornavn_input)
    protected EditText leverandorNavnInput;

    @ViewById(R.id.ny_egenvare_reol_input)
    protected EditText reolInput;

    @ViewById(R.id.ny_egenvare_strekkode_input)
    protected EditText strekkodeInput;

    @ViewById(R.id.ny_egenvare_pakningstorrelse)
    protected EditText pakningsstorrelse;

    @ViewById(R.id.ny_egenvare_pakningstype)
    protected EditText pakningstype;

    @ViewById(R.id.ny_egenvare_pris_input)
    protected EditText prisInput;

    @ViewById(R.id.ny_egenvare_mva_input)
    protected EditText mvaInput;

    @ViewById(R.id.ny_egenvare_varenr_input)
    protected EditText vareNrInput;

    /**
     * Messages shown in a toast when a required value is missing on save.
     */
    @StringRes(R.string.paakrevd_navn)
    public String paakrevdNavn;

    @StringRes(R.string.paakrevd_leverandor)
    public String paakrevdLeverandor;

    @StringRes(R.string.paakrevd_nummer)
    public String paakrevdNummer;

    @StringRes(R.string.paakrevd_mva)
    public String paakrevdMVA;

    @StringRes(R.string.paakrevd_pris)
    public String paakrevdPris;

    /**
     * Persists the validated record together with the count line.
     */
    @Bean
    EgenVareTask egenVareTask;

    /**
     * Record being edited; its id, client id and lnr are carried over unchanged to the saved copy.
     */
    private EgenVare egenVare;
    /**
     * Count line passed unchanged to lagreEgenVare.
     */
    private VaretellingLinje varetellingLinje;

    @Override
    public void initViews() {
        skjulVaretellingSkuff();

        // Initialiser verdier
        if (egenVare != null) {
            if (egenVare.getNavn() != null) {
                vareNavnInput.setText(egenVare.getNavn());
            }
            if (egenVare.getLeverandor() != null) {
                leverandorNavnInput.setText(egenVare.getLeverandor());
            }
            if (egenVare.getNummer() != null) {
                // Numeric fields are shown with String.valueOf, so a price of 12.5f appears as
                // "12.5" and can be parsed back by lagre.
                vareNrInput.setText(String.valueOf(egenVare.getNummer()));
            }
            if (egenVare.getPris() != null) {
                prisInput.setText(String.valueOf(egenVare.getPris()));
            }
            if (egenVare.getMvaSats() != null) {
                mvaInput.setText(String.valueOf(egenVare.getMvaSats()));
            }
            if (egenVare.getReol() != null) {
                reolInput.setText(egenVare.getReol());
            }
            if (egenVare.getStrekkode() != null) {
                strekkodeInput.setText(egenVare.getStrekkode());
            }
            if (egenVare.getPakningsstorrelse() != null) {
                pakningsstorrelse.setText(egenVare.getPakningsstorrelse());
            }
            if (egenVare.getPakningstype() != null) {
                pakningstype.setText(egenVare.getPakningstype());
            }

            if (egenVare.getStrekkode()!=null) {
                strekkodeInput.setText(egenVare.getStrekkode());
            }
        }
    }

    @Click(R.id.ny_egenvare_lagre_knapp)
    public void lagre() {
        String feilmelding = null;
        // A new object is filled instead of the stored one, so a failed validation leaves the
        // stored record untouched.
        EgenVare egenVare = new EgenVare(this.egenVare.getId());
        egenVare.setKlientId(this.egenVare.getKlientId());
        egenVare.setLnr(this.egenVare.getLnr());
        egenVare.setNavn(vareNavnInput.getText().toString());
        egenVare.setLeverandor(leverandorNavnInput.getText().toString());
        egenVare.setReol(reolInput.getText().toString());
        egenVare.setStrekkode(strekkodeInput.getText().toString());
        // Uneven weight and the deletion mark are always saved as false, whatever the earlier
        // record held.
        egenVare.setUjevnVekt(false);
        egenVare.setSlettemerket(false);
        egenVare.setPakningsstorrelse(pakningsstorrelse.getText().toString());
        egenVare.setPakningstype(pakningstype.getText().toString());

        // Float.parseFloat throws on empty or non-numeric text; the catch turns that into null,
        // which validation then reports. For example "12,50" with a comma fails to parse, so the
        // price is null and the price message is shown.
        try {
            egenVare.setPris(Float.parseFloat(prisInput.getText().toString()));
        } catch (Exception ex) {
            egenVare.setPris(null);
        }

        try {
            egenVare.setMvaSats(Float.parseFloat(mvaInput.getText().toString()));
        } catch (Exception ex) {
            egenVare.setMvaSats(null);
        }

        // Long.valueOf accepts only whole numbers, so "007" becomes 7, while "7.5" or an empty
        // field gives null.
        try {
            egenVare.setNummer(Long.valueOf(vareNrInput.getText().toString()));
        } catch (Exception ex) {
            egenVare.setNummer(null);
        }

        // Only the first failing check of number, name, supplier and price sets the message;
        // getText().toString() gives "" for an empty field, so the length check is what catches a
        // blank name or supplier.
        if (egenVare.getNummer() == null) {
            feilmelding = paakrevdNummer;
        } else if (egenVare.getNavn() == null || egenVare.getNavn().length() == 0) {
            feilmelding = paakrevdNavn;
        } else if (egenVare.getLeverandor() == null || egenVare.getLeverandor().length() == 0) {
            feilmelding = paakrevdLeverandor;
        } else if (egenVare.getPris() == null) {
            feilmelding = paakrevdPris;
        }
        // This check is separate from the chain above, so a missing VAT rate replaces any earlier
        // message.
        if (egenVare.getMvaSats() == null) {
            feilmelding = paakrevdMVA;
        }

        if (feilmelding == null) {
            egenVare.setEndretDato(new Date());
            egenVareTask.lagreEgenVare(egenVare, this.varetellingLinje);
            // The saved copy becomes the stored record and the inputs are refilled from it before
            // the fragment closes.
            setEgenVare(egenVare);
            initViews();
            UIUtil.gjemTastatur(getContext(), vareNavnInput);
            finish();
        } else {
            // The fragment stays open, so the user can correct the input and press save again.
            Toast.makeText(getContext(), feilmelding, Toast.LENGTH_LONG).show();
        }
    }

    @Click(R.id.ny_egenvare_avbryt_knapp)
    public void avbryt() {
        UIUtil.gjemTastatur(getContext(), vareNavnInput);
        finish();
    }

    public void setEgenVare(EgenVare egenVare) {
        this.egenVare = egenVare;
    }

    public void setVaretellingLinje(VaretellingLinje varetellingLinje) {
        this.varetellingLinje = varetellingLinje;
    }

}
