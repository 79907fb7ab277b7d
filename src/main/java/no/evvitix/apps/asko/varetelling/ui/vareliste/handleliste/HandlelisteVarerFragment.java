/*
 * Shows the items of one shopping list, or search hits across all lists, in a sectioned list view.
 * The data comes from task beans whose results arrive as bus events, and each @Subscribe handler
 * feeds them through sorterVareOgVisListe to the adapter. initViews chooses one of three sources:
 * items preset by setSokevarer, what the adapter already holds, or a fetch by handlelisteId. A
 * search has two routes: with a list id it searches that list directly, and without one it first
 * loads every list and then searches them when HandlelisterEvent arrives. The bus registration
 * lasts from onResume to onPause, so events posted while paused are not handled here.
 */
package no.evvitix.apps.asko.varetelling.ui.vareliste.handleliste;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.FinnHandlelisteVarerEvent;
import no.evvitix.apps.asko.varetelling.event.FinnVarerIHandlelisterEvent;
import no.evvitix.apps.asko.varetelling.event.HandlelisteHentetEvent;
import no.evvitix.apps.asko.varetelling.event.HandlelisterEvent;
import no.evvitix.apps.asko.varetelling.event.SkiftFokusEvent;
import no.evvitix.apps.asko.varetelling.task.FinnHandlelisteVarerTask;
import no.evvitix.apps.asko.varetelling.task.FinnHandlelisterTask;
import no.evvitix.apps.asko.varetelling.task.FinnVarerIHandlelisterTask;
import no.evvitix.apps.asko.varetelling.task.HentHandlelisteTask;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;
import no.evvitix.apps.asko.varetelling.ui.vareliste.VarelisteFragment;
import no.evvitix.apps.asko.varetelling.ui.vareliste.VaresokAdapter;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.OnSok;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.commons.collections.comparators.ComparatorChain;

@EFragment(R.layout.fragment_valgt_handleliste)
public class HandlelisteVarerFragment extends VarelisteFragment {

	@StringRes(R.string.handleliste_sok_tekst) String handlelisteSokTekst;
	
	@ViewById(R.id.ListViewValgtHandleliste) protected ListView listViewValgtHandleliste;
	@ViewById(R.id.textViewIngenSoketreff) protected TextView textViewIngenSoketreff;
	
	@OptionsMenuItem protected MenuItem menySok;

	/**
	 * Selects the list to show and search. When it is null, sokVarer searches across all shopping
	 * lists instead of one.
	 */
	private Long handlelisteId;
	/**
	 * Together with varetellingLinjer, holds the data preset by setSokevarer. When it is
	 * non-empty, initViews shows it without fetching anything.
	 */
	private List <VareInterface> varer;
	private List <VaretellingLinje> varetellingLinjer;
	/**
	 * Keeps the search text between sokVarer and finnHandlelisterTaskFerdigOgSok, because the
	 * lists it searches come back in a later event.
	 */
	private String sokeTekst;
	
	@Bean FinnHandlelisterTask finnHandlelisterTask;
	@Bean FinnHandlelisteVarerTask	finnVarerIHandlelisteTask;
	@Bean FinnVarerIHandlelisterTask	finnVarerIHandlelisterTask;
	@Bean HentHandlelisteTask hentHandlelisteTask;
	

	/**
	 * Runs once the views are bound. The mode is set on both the fragment and the adapter before
	 * the adapter is attached, so rows are built in shopping-list mode from the start.
	 */
	@Override
	public void initViews() {

		super.initViews();
		
		setVaretellingModus(VaretellingModus.HANDLELISTE);
		adapter.setVaretellingModus(VaretellingModus.HANDLELISTE);
		setListView(listViewValgtHandleliste);
		listViewValgtHandleliste.setAdapter(adapter);
		
		// Preset items take priority over anything else. Their count lines go into the adapter
		// before the items, so the rows can show them.
		if (this.varer!= null && this.varer.size() > 0){
			
			adapter.leggTilVaretellingLinjer(this.varetellingLinjer);
			sorterVareOgVisListe(this.varer);			
			
			// This branch drops any top margin by giving the outer layout full-size params with
			// all margins at zero.
			if (fjernToppmargin){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			    params.setMargins(0, 0, 0, 0);		    
			    layoutVaresokSkall.setLayoutParams(params);
			}
		}
		else if(adapter.getCount() >0){
			visListe();
		}
		else {	
			// The result comes back in handlelisteHentetTaskFerdig.
			hentHandlelisteTask.hentHandleliste(handlelisteId);
		}
	}

	/**
	 * Either the list with its sticky header or the no-hits text is shown, depending on the
	 * adapter count. The loading indicator is hidden in both cases.
	 */
	private void visListe(){
		
		if (adapter.getCount()> 0){
			
			listViewValgtHandleliste.setVisibility(View.VISIBLE);
			textViewIngenSoketreff.setVisibility(View.GONE);
			
			leggTilStickyHeader();
		}
		else{
			textViewIngenSoketreff.setVisibility(View.VISIBLE);
			listViewValgtHandleliste.setVisibility(View.GONE);
			
			fjernStickyHeader();
		}
		layoutLasterData.setVisibility(View.GONE);
		
	}
	
	public void setHandlelisteId(Long handlelisteId) {
		this.handlelisteId = handlelisteId;
	}
	
	/**
	 * Takes effect only if it is called before initViews runs.
	 */
	public void setSokevarer(List <VareInterface> varer, List <VaretellingLinje> varetellingLinjer) {
		this.varer = varer;
		this.varetellingLinjer = varetellingLinjer;
	}
	
	public void sokVarer(String soketTekst){	
		
		if(this.handlelisteId == null){			
			this.sokeTekst = soketTekst;
			finnHandlelisterTask.finnHandelisterDb();
			
		}
		else{
			finnVarerIHandlelisteTask.finnVarerIHandleliste(this.handlelisteId, soketTekst);
		}
	}
	
	/**
	 * This is the second step of a search across all lists, and it depends on the sokeTekst stored
	 * earlier by sokVarer.
	 */
	@Subscribe
	 public void finnHandlelisterTaskFerdigOgSok(HandlelisterEvent handelelisterEvent) {
		finnVarerIHandlelisterTask.finnVarerIHandlelister(this.sokeTekst, handelelisterEvent.getHandlelister());
	}
	
	@Subscribe
	 public void finnVarerIHandlelisteTaskFerdig(FinnHandlelisteVarerEvent finnVarerIHandlelisteEvent) {
		
		// The count lines are added before the items are sorted and shown.
		adapter.leggTilVaretellingLinjer(finnVarerIHandlelisteEvent.getVaretellingLinjer());
		
		List <VareInterface> varer = finnVarerIHandlelisteEvent.getVarer();
				
		sorterVareOgVisListe(varer);
	}
	
	@Subscribe
	public void finnVarerIHandlelisterTaskFerdig(FinnVarerIHandlelisterEvent finnVarerIHandlelisterEvent){
		
		// Sorts a copy, so the list held by the event is not reordered. Unlike the other handlers,
		// this one adds no count lines.
		List <VareInterface> vareListe = new ArrayList<VareInterface>(finnVarerIHandlelisterEvent.getVarer());
		sorterVareOgVisListe(vareListe);
	}
	
	@Subscribe
	public void skiftFokusTilAnnetElementILista(SkiftFokusEvent event){
		
		// Comparing ordinals is the same as comparing the enum values, so only focus moves meant
		// for shopping-list mode are handled.
		if(event.getVaretellingModus().ordinal() == VaretellingModus.HANDLELISTE.ordinal()){
			
			int oensketPosisjon = event.getPosisjon();			
					
			if (oensketPosisjon >= 0){
		
				// A header row cannot take focus, so the next row is chosen instead. For example,
				// if position 3 is a group header, row 4 is selected.
				if (adapter.erPosisjonenOverskrift(oensketPosisjon)){
					oensketPosisjon = oensketPosisjon + 1;
				}				
				listViewValgtHandleliste.setSelection(oensketPosisjon);
							
			    // Turns the adapter position into an index among the rows currently on screen. For
			    // example, with position 10, first visible position 7 and no header views, the
			    // child index is 3.
			    int foerstePosition = listViewValgtHandleliste.getFirstVisiblePosition() - listViewValgtHandleliste.getHeaderViewsCount(); 			
			    int oensketViewPosisjon = oensketPosisjon - foerstePosition; 			    
			     
			    // The row lies below the rows on screen, so there is no view to focus and the
			    // custom keyboard is hidden instead.
			    if (oensketViewPosisjon >= listViewValgtHandleliste.getChildCount()){					
			    	UIUtil.gjemCustomTastatur(getContext());
			    }
			    else if(oensketViewPosisjon >= 0){		    			
			    	View v = listViewValgtHandleliste.getChildAt(oensketViewPosisjon);
						
					if (v == null){
						UIUtil.gjemCustomTastatur(getContext());
					} 
					else{
						// Each row view carries its ViewHolder as its tag, and that holder's count
						// button opens the count entry for the row.
						VaresokAdapter.ViewHolder viewHolder = (VaresokAdapter.ViewHolder) v.getTag();
						viewHolder.beholdningKnapp.visBeholdningsview();	
				    }
			    }
			    else if (oensketViewPosisjon < 0 ){	    	
			    	// The row lies above the screen, so the first visible row gets the count entry
			    	// instead.
			    	View v = listViewValgtHandleliste.getChildAt(0);
						
					if (v == null){
						UIUtil.gjemCustomTastatur(getContext());
					} 
					else{
						VaresokAdapter.ViewHolder viewHolder = (VaresokAdapter.ViewHolder) v.getTag();
						viewHolder.beholdningKnapp.visBeholdningsview();	
				    }
			    }			    
			}			
		}		
	} 
	
	private void setupSok() {

		final SearchView searchView = (SearchView) menySok.getActionView();
		searchView.setOnQueryTextListener(new OnSok() {

			@Override
			public boolean onQueryTextSubmit(String query) {

				// Characters in the query are converted by konverterAlleTegnTilTallIOrd before
				// searching.
				String soketTekst = UIUtil.konverterAlleTegnTilTallIOrd(query);		
				
				sokVarer(soketTekst);

				// After searching, the box is emptied and collapsed, and focus goes back to
				// Bluetooth input.
				searchView.clearFocus();
				searchView.setQuery("", false);
				menySok.collapseActionView();

				((BaseActivity) getContext()).setFokusTilBluetooth();

				return false;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// menySok stays null until the options menu is created, hence the check. It is shown again
		// in onCreateOptionsMenu.
		if(menySok != null)
			menySok.setVisible(false);
		
		BusProvider.getInstance().register(this);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		// menySok is assigned by the subclass before this method runs.
		menySok.setVisible(true);

		setupSok();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		if(menySok != null)
			menySok.setVisible(false);
		
		BusProvider.getInstance().unregister(this);
	}
	
	@Subscribe
	public void handlelisteHentetTaskFerdig(HandlelisteHentetEvent handlelisteHentetEvent){
		
		// If no list is returned, the view still leaves the loading state and shows whatever the
		// adapter holds.
		if(handlelisteHentetEvent.getHandleliste() == null){
			visListe();
		}
		else{
			List <VareInterface> varer = handlelisteHentetEvent.getHandleliste().getVarer();
			adapter.leggTilVaretellingLinjer(handlelisteHentetEvent.getVaretellingLinjer());
			sorterVareOgVisListe(varer);
		}		
	}
	
	/**
	 * Sorts the given list in place. The chain uses the first comparator that does not return 0:
	 * items with their own group come first, then items by group name, then by name, all ignoring
	 * case. For example, an own-group item named "Melk" comes before a non-own-group item named
	 * "Brød".
	 */
	private void sorterVareOgVisListe(List <VareInterface> varer){
		
		Comparator<VareInterface> vareNavnComparator = new VareInterfaceNavnComparator();
		Comparator<VareInterface> egenVareGruppeComparator = new JSONEgenVareGruppeComparator();
		Comparator<VareInterface> vareGruppeComparator = new VareInterfaceGruppeComparator();
		
		ComparatorChain chain = new ComparatorChain();
		chain.addComparator(egenVareGruppeComparator);
		chain.addComparator(vareGruppeComparator);
		chain.addComparator(vareNavnComparator);
						
		Collections.sort(varer, chain);
		
		adapter.leggTilVarer(varer);
		visListe();
	}
	
	@ItemLongClick(R.id.ListViewValgtHandleliste)
	public void listViewVarebokElementLongKlikk(VareInterface vare){		
		visVareValg(vare);
	}
	
	@ItemClick(R.id.ListViewValgtHandleliste)
	public void listViewVarebokElementKlikk(VareInterface vare){		
		gaaTilVaredetaljer(vare);
	}
	
	public static class VareInterfaceNavnComparator implements Comparator<VareInterface>{
		@Override
		public int compare(VareInterface o1, VareInterface o2) {
			// Case is ignored using the default locale. A null name throws a NullPointerException.
			return o1.getNavn().toLowerCase(Locale.getDefault()).compareTo(o2.getNavn().toLowerCase(Locale.getDefault()));
		}
	}
	
	public static class VareInterfaceGruppeComparator implements Comparator<VareInterface>{
		@Override
		public int compare(VareInterface vo1, VareInterface vo2) {
			
			// Each item must be a Vare. Any other VareInterface implementation throws a
			// ClassCastException.
			Vare o1 = (Vare)vo1;
			Vare o2 = (Vare)vo2;
			return o1.getGruppeNavnForHandleliste().toLowerCase(Locale.getDefault()).compareTo(o2.getGruppeNavnForHandleliste().toLowerCase(Locale.getDefault()));
		}
	}
	
	// Items that have their own product group are sorted first
	public static class JSONEgenVareGruppeComparator implements Comparator<VareInterface>{
		@Override
		public int compare(VareInterface vo1, VareInterface vo2) {			
			
			Vare o1 = (Vare)vo1;
			Vare o2 = (Vare)vo2;
			
			// The sign is reversed, so the item whose value compares greater sorts first; for a
			// Boolean, true comes before false.
			int compareValue =  o1.harEgenVareGruppe().compareTo(o2.harEgenVareGruppe());
			
			if(compareValue > 0){
				return -1;
			}
			else if(compareValue < 0){
				return 1;
			}
			else{
				return 0;
			}
		}
	}
}
