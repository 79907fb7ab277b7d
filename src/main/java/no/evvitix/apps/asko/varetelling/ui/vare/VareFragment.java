/*
 * Shows the details of one product fetched by its number. initViews opens a progress dialog and
 * asks HentVareTask for the number set through setVarenummer. The result comes back as a
 * VareHentetEvent on the Otto bus, which either shows an error dialog or fills the text views, and
 * the dialog is then dismissed. The fragment is registered on the bus only between onResume and
 * onPause.
 */
package no.evvitix.apps.asko.varetelling.ui.vare;

import android.app.ProgressDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.Locale;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.event.VareHentetEvent;
import no.evvitix.apps.asko.varetelling.task.HentVareTask;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_vare)
public class VareFragment extends BaseFragment {

    @ViewById(R.id.textViewVareNavn)
    protected TextView textViewVareNavn;

    @ViewById(R.id.layoutVareBeskjeder)
    protected LinearLayout layoutVareBeskjeder;

    @ViewById(R.id.textViewVarePakningspris)
    protected TextView textViewVarePakningspris;

    @ViewById(R.id.textViewVareStorrelse)
    protected TextView textViewVareStorrelse;

    @ViewById(R.id.textViewVarePakningstype)
    protected TextView textViewVarePakningstype;

    @ViewById(R.id.textViewVareDpakEan)
    protected TextView textViewVareDpakEan;

    @ViewById(R.id.textViewVarePrisBestillingsenhet)
    protected TextView textViewVarePrisBestillingsenhet;

    @ViewById(R.id.textViewVareEnhetspris)
    protected TextView textViewVareEnhetspris;

    @ViewById(R.id.textViewVareSortimentskode)
    protected TextView textViewVareSortimentskode;

    @ViewById(R.id.textViewVareLeverandor)
    protected TextView textViewVareLeverandor;

    @ViewById(R.id.textViewVareEan)
    protected TextView textViewVareEan;

    @ViewById(R.id.textViewVareVarenummer)
    protected TextView textViewVareVarenummer;

    @StringRes(R.string.vare_beskjed_sentrallagerVare)
    String beskjedSentrallagervare;

    @StringRes(R.string.prosent)
    String prosent;

    @StringRes(R.string.vare_beskjed_kampanjerabatt)
    String beskjedKampanjerabatt;

    @StringRes(R.string.vare_beskjed_skaffevare)
    String beskjedSkaffevare;

    @StringRes(R.string.vare_ujevn_vekt)
    String ujevnVekt;

    @StringRes(R.string.vare_beskjed_avtalevare)
    String beskjedAvtalevare;

    @StringRes(R.string.kr)
    String kr;

    @StringRes(R.string.vare_beskjed_nyhetsvare)
    String beskjedNyhetsvare;

    @StringRes(R.string.og)
    String og;

    @StringRes(R.string.vare_dialog_henter)
    String henterVare;

    @StringRes(R.string.vennligst_vent)
    String vennligstVent;

    @Bean
    HentVareTask hentVareTask;

    /**
     * Number of the product to fetch; must be set before the views are initialised.
     */
    private Long varenummer;
    /**
     * Progress dialog opened in initViews and closed when the fetch ends.
     */
    private ProgressDialog dialog;

    @Override
    public void initViews() {
        // The last two arguments make the dialog indeterminate and cancelable, so the user can
        // close it with back while the fetch continues.
        dialog = ProgressDialog.show(getContext(), henterVare, vennligstVent, true, true);
        hentVareTask.hentVare(varenummer);
    }

    @Subscribe
    public void hentVareTaskFerdig(VareHentetEvent vareHentetEvent) {
        // On error the fields are not filled and keep their layout text.
        if (vareHentetEvent.harFeilmelding()) {
            UIUtil.visFeilmeldingsdialog(getContext(), vareHentetEvent.getFeilmelding());
        } else {
            fyllInnData(vareHentetEvent.getVare());
        }
        // The dialog is dismissed on both the error and the success path.
        dialog.dismiss();
    }

    private void fyllInnData(Vare vare) {
        // For the unknown-product marker only the name is set to the "unknown" text; every other
        // view keeps its layout content.
        if (vare.getLnr().equals(Vare.UKJENTVARE)) {
            textViewVareNavn.setText(getContext().getString(R.string.ukjent));
        } else {
            textViewVareNavn.setText(vare.getNavn());

            // Concatenating with "" turns the value into text; a null value would show as "null".
            textViewVareVarenummer.setText(vare.getEpd() + "");
            textViewVareEan.setText(vare.getEan());
            textViewVareDpakEan.setText(vare.getDpakEan());
            textViewVareLeverandor.setText(vare.getLeverandor());
            textViewVareSortimentskode.setText(vare.getSortimentKode());
            // Prices are formatted with UIUtil and followed by a space and the currency string.
            textViewVarePakningspris.setText(UIUtil.konverterTallTilNorskValutaDesimalTall(vare.getPris()) + " " + kr);
            textViewVarePrisBestillingsenhet.setText(
                    UIUtil.konverterTallTilNorskValutaDesimalTall(vare.getPrisPrBestillingsEnhet()) + " " + kr);
            textViewVareEnhetspris.setText(
                    UIUtil.konverterTallTilNorskValutaDesimalTall(vare.getEnhetsPris()) + " " + kr);
            // Count and packaging type are joined by a space, with the type lowercased, so 6 and
            // "BOX" show as "6 box".
            textViewVarePakningstype.setText(
                    vare.getAntall() + " " + vare.getPakningstype().toLowerCase(Locale.getDefault()));
            String storrelse = vare.getPakningsstorrelse().toLowerCase(Locale.getDefault());
            // For uneven-weight products the size is prefixed with the uneven-weight label and a
            // colon, as in "label: 1 kg".
            if (vare.getUjevnVekt()){
                storrelse = ujevnVekt+": "+storrelse;
            }
            textViewVareStorrelse.setText(storrelse);
        }
    }

    public void setVarenummer(Long varenummer) {
        this.varenummer = varenummer;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);

        // A result posted while the fragment was paused is not delivered to it, so a dialog for a
        // task that has already finished is closed here; dialog is null until initViews has run.
        if (dialog != null && hentVareTask.isFerdigkjoert()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops events from reaching the fragment while it is not in the foreground.
        BusProvider.getInstance().unregister(this);
    }
}
