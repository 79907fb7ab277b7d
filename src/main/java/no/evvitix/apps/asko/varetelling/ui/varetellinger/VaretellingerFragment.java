/*
 * Shows the user's varetellinger and lets them fetch the list again, create a new telling, open
 * one, or delete one. synkroniserVaretellinger shows a loading view and asks varetellingTask for
 * the list; the answer arrives as a VaretellingerEvent and is passed to the adapter. Clicking a
 * closed telling loads its lines, and the VaretellingAvsluttetEvent answer opens
 * VaretellingValgFragment_ in closed mode. Clicking an open telling stores it as active and
 * fetches it, and the VaretellingEvent answer goes back. Deleting goes through a dialog that posts
 * SlettVaretellingEvent, which this fragment handles itself. All of these answers arrive only
 * between onResume and onPause, while the fragment is registered on the bus.
 */
package no.evvitix.apps.asko.varetelling.ui.varetellinger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;

import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.event.SlettVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingAvsluttetEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingerEvent;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.ui.varetelling.VaretellingValgFragment_;
import no.evvitix.apps.asko.varetelling.ui.varetelling.ny.NyVaretellingNavnFragment_;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment (R.layout.fragment_telling_oversikt)
public class VaretellingerFragment extends BaseFragment {
	@OptionsMenuItem (R.id.varetelling_ny) protected MenuItem menyNyTelling;
	@OptionsMenuItem (R.id.varetelling_oppdater) protected MenuItem menyOppdaterTellinger;

	@Bean protected VaretellingerAdapter adapter;

	@Bean protected VaretellingTask varetellingTask;

	@ViewById (R.id.listViewVaretellinger) protected ListView listViewVaretellinger;
	@ViewById (R.id.layoutLasterData) protected View layoutLasterData;
	@ViewById (R.id.textViewIngenVaretellinger) protected TextView textViewIngenVaretellinger;
	
	@StringRes (R.string.varetelling_ny) protected String nyVaretelling;

	// Set to true when a fetch starts and back to false when its answer arrives or on pause; it
	// keeps oppdaterVaretellinger from starting a second fetch.
	private boolean henterVaretellinger;
	
	@Override
	public void initViews() {
		listViewVaretellinger.setAdapter(adapter);
		
	    // An adapter that already holds rows is shown as it is, without a new fetch.
	    if (adapter.getCount() == 0) {
			synkroniserVaretellinger();
	    } else {
	    	textViewIngenVaretellinger.setVisibility(View.GONE);
	    	layoutLasterData.setVisibility(View.GONE);
	    	listViewVaretellinger.setVisibility(View.VISIBLE);
	    }
	}

	protected void synkroniserVaretellinger() {
		henterVaretellinger = true;
		
    	// Exactly one of the empty text, the loading view and the list is visible at a time; here
    	// it is the loading view.
    	textViewIngenVaretellinger.setVisibility(View.GONE);
		layoutLasterData.setVisibility(View.VISIBLE);
		listViewVaretellinger.setVisibility(View.GONE);
		
		varetellingTask.finnVaretellinger();
	}

	@ItemLongClick (R.id.listViewVaretellinger)
	protected void slettVaretelling(Varetelling varetelling) {
		// Only open tellinger can be deleted; a long click on a closed one does nothing.
		if (! varetelling.erAvsluttet()) {
			visSlettVaretellingDialog(varetelling);
		}
	}

	private void visSlettVaretellingDialog(final Varetelling varetelling) {
	    if (varetelling != null) {
			String format = getContext().getString(R.string.varetelling_slett_en_vare);
			
	    	// The string resource must take the telling name as its one format argument.
	    	String melding = String.format(format, varetelling.getNavn());
	    		
			AlertDialog dialog = new AlertDialog.Builder(getContext()).setMessage(melding)
					.setPositiveButton(getContext().getString(R.string.slett), new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The event goes out on the bus and comes back to
							// slettVaretelling(SlettVaretellingEvent) here, because the fragment
							// is registered while a dialog can be clicked.
							BusProvider.getInstance().post(new SlettVaretellingEvent(varetelling));

							dialog.dismiss();
						}
					})
					.setNegativeButton(getContext().getString(R.string.avbryt), new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
	}

	@Subscribe
	public void slettVaretelling(SlettVaretellingEvent slettVaretellingEvent) {
		// Only the task is called here; nothing in this method changes the list.
		varetellingTask.slettVaretelling(slettVaretellingEvent.getVaretelling());
	}
	
	@ItemClick (R.id.listViewVaretellinger)
	protected void varetellingValgt(Varetelling varetelling) {
		// The row is marked as loading before the request, so its progress bar shows until an
		// answer calls varetellingFerdigLastet.
		adapter.skiftAktivVaretelling(varetelling);

		if (varetelling.erAvsluttet()) {
			varetellingTask.hentVaretellingLinjerForAvsluttetTelling(varetelling);
		} else {
			// hentValgtVaretelling takes no argument, so the choice is stored first for the task
			// to read.
			BrukerUtil.lagreAktivVaretellingId(getContext(), varetelling.getId());
			
			varetellingTask.hentValgtVaretelling();
		}
	}
	
	@Subscribe
	public void gaaTilAvsluttetVaretelling(VaretellingAvsluttetEvent varetellingAvsluttetEvent) {
		// The loading flag is cleared before leaving, so the row shows the active icon again when
		// the user comes back.
		adapter.varetellingFerdigLastet(varetellingAvsluttetEvent.getVaretelling());

		VaretellingValgFragment_ varetellingValgFragment = new VaretellingValgFragment_();
		varetellingValgFragment.setAvsluttet();
		varetellingValgFragment.setVaretelling(varetellingAvsluttetEvent.getVaretelling());
		
		BusProvider.getInstance().post(new EndreFragmentEvent(varetellingValgFragment));
	}
	
	@OptionsItem (R.id.varetelling_ny)
	public void visOpprettNyVaretelling() {
		// An empty telling is passed on; NyVaretellingNavnFragment sets its name and saves it.
		Varetelling varetelling = new Varetelling();

		NyVaretellingNavnFragment_ nyVaretellingNavnFragment = new NyVaretellingNavnFragment_();
		nyVaretellingNavnFragment.setVaretelling(varetelling);
		
		BusProvider.getInstance().post(new EndreFragmentEvent(nyVaretellingNavnFragment, nyVaretelling, R.drawable.actionbar_appicon));
	}

	@OptionsItem (R.id.varetelling_oppdater)
	public void oppdaterVaretellinger() {
		// Taps made while a fetch is still running are ignored.
		if (! henterVaretellinger) {
			synkroniserVaretellinger();
		}
	}

	@Subscribe
	public void varetellingerHentet(VaretellingerEvent varetellingerEvent) {
		// The loading view is hidden in both outcomes.
		layoutLasterData.setVisibility(View.GONE);

		List<Varetelling> varetellinger = varetellingerEvent.getVaretellinger();

		// For a null or empty answer, the adapter keeps its old rows and the list stays hidden, as
		// synkroniserVaretellinger left it; only the empty text shows.
		if (varetellinger == null || varetellinger.size() == 0) {
			textViewIngenVaretellinger.setVisibility(View.VISIBLE);
		} else {
			adapter.leggTilVaretellinger(varetellinger);
			
			listViewVaretellinger.setVisibility(View.VISIBLE);
		}

		henterVaretellinger = false;
	}
	
	@Subscribe
	public void varetellingEvent(VaretellingEvent varetellingEvent) {
		// An answer with an error message only shows a dialog; the row's loading flag is left as
		// it was.
		if (varetellingEvent.harFeilmelding()) {
			UIUtil.visFeilmeldingsdialog(getContext(), varetellingEvent.getFeilmelding());
		} else {
			if (varetellingEvent.getVaretelling() != null) {
				// Only an answer that carries a telling clears the row's loading flag and goes
				// back.
				adapter.varetellingFerdigLastet(varetellingEvent.getVaretelling());
				
				gaaTilbake();
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    
	    // Both items are shown on this screen and hidden again in onPause.
	    menyNyTelling.setVisible(true);
	    menyOppdaterTellinger.setVisible(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		BusProvider.getInstance().register(this);
		
		// The items are null until the options menu is created, so a resume that comes first skips
		// this step.
		if (menyNyTelling != null) {
			menyNyTelling.setVisible(true);
			menyOppdaterTellinger.setVisible(true);
		}
		// A fetch whose answer came while paused is started again.
		if (!henterVaretellinger && layoutLasterData.getVisibility() == View.VISIBLE) {
			synkroniserVaretellinger();
		}
		// With no active telling, the drawer is hidden and the home/up button is turned off. The
		// cast requires the fragment to sit in a BaseActivity.
		if (BrukerUtil.harIkkeAktivVaretelling(getContext())) {
			skjulVaretellingSkuff();

			((BaseActivity)getContext()).getSupportActionBar().setHomeButtonEnabled(false);
			((BaseActivity)getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();

		BusProvider.getInstance().unregister(this);
		// The answer of a running fetch is lost while paused, so onResume fetches again.
		henterVaretellinger = false;
		
		// Each item is checked for null on its own, since the menu may not have been created yet.
		if (menyNyTelling != null) {
			menyNyTelling.setVisible(false);
		}
		if (menyOppdaterTellinger != null) {
			menyOppdaterTellinger.setVisible(false);
		}
	}
}
