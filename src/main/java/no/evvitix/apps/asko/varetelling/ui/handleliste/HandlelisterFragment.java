/*
 * Shows the stored Handleliste entries in a list and lets the user either open one or search
 * across all of them. Either way the result is handed on as a HandlelisteVarerFragment_ inside an
 * EndreFragmentEvent posted on the bus. initViews binds the adapter and starts finnHandelisterDb,
 * whose HandlelisterEvent fills the adapter. A search submit passes the adapter's current lists to
 * finnVarerIHandlelisterTask and hides the list behind the loading layout, and the
 * FinnVarerIHandlelisterEvent handler reverses that. Both results arrive through @Subscribe
 * methods, which only receive events while the fragment is registered on the bus, between onResume
 * and onPause.
 */
package no.evvitix.apps.asko.varetelling.ui.handleliste;

import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.event.FinnVarerIHandlelisterEvent;
import no.evvitix.apps.asko.varetelling.event.HandlelisterEvent;
import no.evvitix.apps.asko.varetelling.task.FinnHandlelisterTask;
import no.evvitix.apps.asko.varetelling.task.FinnVarerIHandlelisterTask;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.ui.vareliste.handleliste.HandlelisteVarerFragment_;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.OnSok;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_handlelister)
public class HandlelisterFragment extends BaseFragment {

	@Bean
	FinnHandlelisterTask finnHandlelisterTask;

	@Bean
	FinnVarerIHandlelisterTask finnVarerIHandlelisterTask;

	@Bean
	HandlelisterAdapter adapter;

	@ViewById(R.id.ListViewHandlelister)
	ListView listViewHandlelister;

	@ViewById(R.id.layoutLasterData)
	protected View layoutLasterData;

	@OptionsMenuItem
	protected MenuItem menySok;

	@StringRes(R.string.handleliste_sok_tekst)
	String handlelisteSokTekst;

	@Override
	public void initViews() {
		giMeldingHvisVarebokErTom(getContext());
		// The adapter is attached before the query starts, so the HandlelisterEvent handler only
		// has to swap the data.
		listViewHandlelister.setAdapter(adapter);
		finnHandlelisterTask.finnHandelisterDb();
	}

	public void finnVarerIHandlelister(String sokeTekst) {
		// Searches only the lists the adapter currently holds. Before the HandlelisterEvent
		// arrives, that is the adapter's empty starting list.
		finnVarerIHandlelisterTask.finnVarerIHandlelister(sokeTekst, adapter.getHandlelister());
		listViewHandlelister.setVisibility(View.GONE);
		layoutLasterData.setVisibility(View.VISIBLE);
	}

	@Subscribe
	public void finnVarerIHandlelisterTaskFerdig(FinnVarerIHandlelisterEvent finnVarerIHandlelisterEvent) {
		layoutLasterData.setVisibility(View.GONE);
		listViewHandlelister.setVisibility(View.VISIBLE);

		HandlelisteVarerFragment_ handlelisteVarerFragment = new HandlelisteVarerFragment_();
		// A fresh ArrayList is passed, so the new fragment does not share the event's own
		// collection.
		List<VareInterface> vareListe = new ArrayList<VareInterface>(finnVarerIHandlelisterEvent.getVarer());
		handlelisteVarerFragment.setSokevarer(vareListe, finnVarerIHandlelisterEvent.getVaretellingLinjer());
		// The fragment switch happens by posting on the bus. handlelisteSokTekst is passed here,
		// where velgHandleliste passes the chosen list's name.
		BusProvider.getInstance().post(new EndreFragmentEvent(handlelisteVarerFragment, handlelisteSokTekst));
	}

	@Subscribe
	public void finnHandlelisterTaskFerdigOgSok(HandlelisterEvent handelelisterEvent) {
		adapter.setHandlelister(handelelisterEvent.getHandlelister());
	}

	@ItemClick(R.id.ListViewHandlelister)
	public void velgHandleliste(Handleliste handleliste) {
		HandlelisteVarerFragment_ handlelisteVarerFragment = new HandlelisteVarerFragment_();
		// Only the chosen list's id is handed over, whereas the search path hands over varer that
		// have already been found.
		handlelisteVarerFragment.setHandlelisteId(handleliste.getId());
		BusProvider.getInstance().post(new EndreFragmentEvent(handlelisteVarerFragment, handleliste.getHandleListeNavn()));
	}

	private void setupSok() {
		final SearchView searchView = (SearchView) menySok.getActionView();
		// The query is converted with UIUtil.konverterAlleTegnTilTallIOrd before searching. The
		// view is then unfocused, emptied and collapsed, so the next submit starts from an empty
		// field. Returning false also leaves the submit to the SearchView's default handling.
		searchView.setOnQueryTextListener(new OnSok() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				String sokeTekst = UIUtil.konverterAlleTegnTilTallIOrd(query);
				finnVarerIHandlelister(sokeTekst);
				searchView.clearFocus();
				searchView.setQuery("", false);
				menySok.collapseActionView();
				((BaseActivity) getContext()).setFokusTilBluetooth();
				return false;
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// setupSok needs menySok's action view, so both showing the item and attaching the
		// listener depend on menySok being set.
		if (menySok != null) {
			menySok.setVisible(true);
			setupSok();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps the @Subscribe handlers from
		// touching the views while the fragment is paused. Results posted during that time are not
		// delivered to this fragment.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
		if (menySok != null) {
			// Hides the search item again when leaving, since onCreateOptionsMenu made it visible.
			menySok.setVisible(false);
		}
	}
}
