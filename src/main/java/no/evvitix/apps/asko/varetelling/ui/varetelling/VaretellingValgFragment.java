/*
 * Shows a summary of a count and lets the user close it and download its PDF report, talking to
 * the backend through LagreVaretellingTask and the event bus. On view setup an open count is saved
 * to the backend; a closed count shows its summary at once. The close button calls
 * avsluttVaretelling. A successful close flips erAvsluttet and saves again, and the save result
 * then switches the screen to its closed state. The print button asks whether the report can be
 * fetched, and the answer arrives as HentRapportEvent. Callers must supply the count through
 * setVaretelling, and may mark it closed through setAvsluttet, before the views are set up.
 */
package no.evvitix.apps.asko.varetelling.ui.varetelling;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.event.HentRapportEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingAvsluttetEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLagretEvent;
import no.evvitix.apps.asko.varetelling.task.LagreVaretellingTask;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_varetelling_valg)
public class VaretellingValgFragment extends BaseFragment {

	@SystemService
	LayoutInflater inflater;

	@Bean
	LagreVaretellingTask lagreVaretellingTask;

    @ViewById(R.id.buttonAvslutt)
    protected Button buttonAvslutt;

    @ViewById(R.id.varetellingnavn)
    protected TextView varetelingnavn;

    @ViewById(R.id.totalSumKroner)
    protected TextView totalSumKroner;

    @ViewById(R.id.buttonSkrivUt)
    protected Button buttonSkrivUt;
    
    @ViewById(R.id.layoutLasterData)
    protected View layoutLasterData;
    
    @ViewById(R.id.layoutKnapper)
    protected View layoutKnapper;
    
    @StringRes(R.string.vare)
    protected String vare;

    @StringRes(R.string.kr)
    protected String kr;

    @StringRes(R.string.varer)
    protected String varer;

    @StringRes(R.string.kolli)
    protected String kolli;
    
    @StringRes(R.string.varetelling_ingen_varer)
    protected String varetellingIngenVarer;
    
    /**
     * Format string filled with the user's token and then the count number as text.
     */
    @StringRes(R.string.config_varetelling_utskrift_sti)
    protected String varetellingUrl;

    /**
     * Dereferenced for the summary, the close request and the report URL, so it must be set before
     * any of those run.
     */
    private Varetelling varetelling;

    /**
     * Chooses between the open flow (save, allow closing) and the closed flow (show summary, allow
     * printing).
     */
    private boolean erAvsluttet;
    private DownloadManager dm;

    @Override
	public void initViews() {
        // Closed: the print button shows and closing is disabled. Open: printing is hidden.
        if (erAvsluttet) {
            buttonSkrivUt.setVisibility(View.VISIBLE);
            buttonAvslutt.setEnabled(false);
        } else {
            buttonSkrivUt.setVisibility(View.GONE);
            buttonAvslutt.setVisibility(View.VISIBLE);
        }

        if (!erAvsluttet) {
        	// Every time the views are set up for an open count, the count is saved again; the
        	// summary waits for VaretellingLagretEvent.
        	lagreVaretelling();
        }
        else {
        	skjulLasterAnimasjon();
        	oppdaterOppsumering();
        }
    }

	private void oppdaterOppsumering() {
		// Example: antall 1 and sum 250 give "1 " + vare + " / 250" + kr, with no space before kr;
		// antall 0 or below shows the no-items text instead.
		int antall = varetelling.getAntallVaretellingLinjer();
        int sum = varetelling.getTotalsum();
        varetelingnavn.setText(varetelling.getNavn());
        
        if (antall == 1) {
            // Viser formatert streng, basert på pluralis.
        	totalSumKroner.setText(antall + " " + vare + " / " + sum + kr);
        }
        else if (antall > 1) {
        	totalSumKroner.setText(antall + " " + varer + " / " + sum + kr);
        }
        else {
        	totalSumKroner.setText(varetellingIngenVarer);
        }
	}

	private void lagreVaretelling() {
		// Buttons are hidden until the save result event arrives and skjulLasterAnimasjon runs.
		visLasterAnimasjon();
    	
    	lagreVaretellingTask.lagreVaretellingIBackend();
	}

	private void visLasterAnimasjon() {
		layoutKnapper.setVisibility(View.GONE);
    	layoutLasterData.setVisibility(View.VISIBLE);
	}
	
	private void skjulLasterAnimasjon() {
		layoutKnapper.setVisibility(View.VISIBLE);
    	layoutLasterData.setVisibility(View.GONE);
	}

    @Click(R.id.buttonAvslutt)
    protected void avsluttetKlikket() {
    	// The result comes back as VaretellingAvsluttetEvent, which hides the loading view again.
    	visLasterAnimasjon();
    	lagreVaretellingTask.avsluttVaretelling(varetelling);
    }

    @Subscribe
    public void sendRapportTilDownloadManager(HentRapportEvent event){
		if(event.rapportenKanHentes()){
			Bruker paaloggetBruker = BrukerUtil.getPaaloggetBruker(getContext());
			// The context must be a BaseActivity, or this cast throws.
			dm =(DownloadManager)  ((BaseActivity)getContext()).getSystemService(Context.DOWNLOAD_SERVICE);
			// Appending "" turns the count number into text for the second placeholder.
			String url = String.format(varetellingUrl, paaloggetBruker.getToken(), varetelling.getVaretellingLnr() + "");
			Uri uri = Uri.parse(url);
			// Create request for android download manager
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
			// PDF download over wifi or mobile data but not roaming, saved in Downloads under the
			// configured file name, with the two version headers sent to the server.
			DownloadManager.Request request = new DownloadManager.Request(uri).setMimeType("application/pdf")
					.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
					.setAllowedOverRoaming(false).setTitle(getContext().getString(R.string.utskrift_varetelling_filnavn))
					.setDescription(getContext().getString(R.string.utskrift_varetelling_beskrivelse))
					.addRequestHeader("ANM-SERVER-APP-VERSION", getContext().getString(R.string.anm_app_version))
					.addRequestHeader("ANM-CLIENT-VERSION", getContext().getString(R.string.anm_client_version))
					.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getContext().getString(R.string.utskrift_varetelling_filnavn));

			dm.enqueue(request);

			// Start android download manager in download mode
			Intent i = new Intent();
			// Opens the system downloads list so the user can follow the queued download.
			i.setAction(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
			startActivity(i);
		} else {
			UIUtil.visFeilmeldingsdialog(getContext(), event.getFeilmelding());
		}
	}

    @Click(R.id.buttonSkrivUt)
    protected void skrivUtKlikket() {
    	lagreVaretellingTask.sjekkOmRapportenKanHentes();
    }

    @Subscribe
	public void varetellingAvsluttet(VaretellingAvsluttetEvent varetellingAvsluttetEvent) {
    	// The loading view is hidden whatever the outcome, so the buttons return after a failure
    	// too.
    	skjulLasterAnimasjon();
    	
        if (varetellingAvsluttetEvent.harFeilmelding()) {
        	UIUtil.visFeilmeldingsdialog(getContext(), varetellingAvsluttetEvent.getFeilmelding());
        } else {
        	// Synkroniser varetelling som "avsluttet".
            erAvsluttet = true;

            // Saves again so the backend records the closed state; the VaretellingLagretEvent that
            // follows takes the closed branch.
            lagreVaretelling();
        }
    }

    @Subscribe
	public void varetellingLagret(VaretellingLagretEvent varetellingLagretEvent) { 
    	skjulLasterAnimasjon();
        
        if (varetellingLagretEvent.harFeilmelding()) {
            UIUtil.visFeilmeldingsdialog(getContext(), varetellingLagretEvent.getFeilmelding());
            // A failed save leaves this screen after showing the error.
            gaaTilbake();
        } else {
            if (erAvsluttet) {
            	// Varetelling trykket "avslutt", og er også avsluttet i backend.
                buttonSkrivUt.setVisibility(View.VISIBLE);

                buttonAvslutt.setEnabled(false);

                ((BaseActivity)getActivity()).skjulMenyValg();
            } else {
            	// Varetelling er registrert i backend, hent oppdaterte verdier og oppdater oppsummeringen.
            	varetelling = varetellingLagretEvent.getVaretelling();

                oppdaterOppsumering();
            }
        }
    }
    @Override
    public boolean erTellingAvsluttetPaaAvsluttingSide()
    {
    	return erAvsluttet;
    }
    /**
     * An open count just goes back. A closed one clears the stored active count id and the return
     * level before going back.
     */
    @Override
    public void klikkTilbake()
    {
        if (!erAvsluttet) {
        	gaaTilbake();
        	return;
        }
        BrukerUtil.fjernAktivVaretellingId(getContext());
        setReturnivaa(0);
        gaaTilbake();
    }
    /**
     * Called before the views are set up, this makes initViews skip the save and show the summary
     * directly.
     */
    public void setAvsluttet()
    {
    	erAvsluttet = true;
    }

	public void setVaretelling(Varetelling varetelling) {
		this.varetelling = varetelling;
	}

	@Override
	public void onResume() {
		super.onResume();
	
		// Handlers receive events only between onResume and onPause; results posted while paused
		// are not delivered here.
		BusProvider.getInstance().register(this);
		
		skjulVaretellingSkuff();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		BusProvider.getInstance().unregister(this);
	}

}
