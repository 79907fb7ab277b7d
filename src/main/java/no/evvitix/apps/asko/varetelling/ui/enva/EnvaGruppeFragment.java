/*
 * Shared base for the group-browsing screens. initViews gives the fragment a random traadId once,
 * attaches the adapter and syncs the tabs; subclasses then request groups through
 * envaGruppeListeTask with that id, and envaGruppelisteHentet fills the adapter when a bus event
 * carries the same id. The bus subscription only exists between onResume and onPause. leggTilTabs
 * places a VaresokFragment_ for parent into a products view inside a ViewFlipper, and settAktivTab
 * switches between it and the categories view. A back press is claimed while the products view
 * shows, and the search action opens a new VaresokFragment_ for the query.
 */
package no.evvitix.apps.asko.varetelling.ui.enva;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.UUID;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.event.EnvaGruppeListeHentetEvent;
import no.evvitix.apps.asko.varetelling.task.EnvaGruppeTask;
import no.evvitix.apps.asko.varetelling.task.VaresokTask;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.ui.vareliste.varesok.VaresokFragment_;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.OnSok;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class EnvaGruppeFragment extends BaseFragment {

    @Bean
    EnvaGruppelisteAdapter adapter;
    @Bean
    EnvaGruppeTask envaGruppeListeTask;
    @Bean
    protected VaresokTask varesokTask;

    @ViewById(R.id.listViewEnvaGruppeliste) ListView listViewVareliste;
    @ViewById(R.id.layoutLasterData) View layoutLasterData;

    @ViewById(R.id.viewFlipperProdukterOgKategorier) ViewFlipper viewFlipperProdukterOgKategorier;
    @ViewById(R.id.viewTabProdukterHighlighter) View viewTabProdukterHighlighter;
    @ViewById(R.id.viewTabKategorierHighlighter) View viewTabKategorierHighlighter;
    @ViewById(R.id.textViewKategorier) TextView textViewKategorier;
    @ViewById(R.id.textViewProdukter) TextView textViewProdukter;
    @ViewById(R.id.layoutProdukter) RelativeLayout layoutProdukter;
    @ViewById(R.id.layoutTabProdukter) RelativeLayout layoutTabProdukter;
    @ViewById(R.id.layoutTabKategorier) RelativeLayout layoutTabKategorier;
    @ViewById(R.id.layoutKategorier) RelativeLayout layoutKategorier;

    protected @OptionsMenuItem MenuItem menySok;
    protected @OptionsMenuItem MenuItem menuOverflow;

    /**
     * Kept on the fragment instance, so initViews restores the last chosen tab when the view is
     * rebuilt.
     */
    private boolean erProdukterTabAktiv = false;
    /**
     * Set once the child VaresokFragment_ is committed; until then settAktivTab changes nothing.
     */
    private boolean erVarelisteLagtTil = false;

    protected EnvaGruppe parent;
    protected VaresokFragment_ varesokFragment;

    /**
     * Tags list requests so that only answers meant for this instance are accepted.
     */
    private String traadId;
    private boolean byttVareModus;

    @Override
    public void initViews() {
        // Created only when missing, so a rebuilt view keeps matching answers to requests made
        // earlier by the same instance.
        if(traadId == null){
            traadId = UUID.randomUUID().toString();
        }

        // Skips setting the adapter again when the list already has one, for example when the view
        // is rebuilt.
        if(listViewVareliste.getAdapter() == null){
            listViewVareliste.setAdapter(adapter);
        }

        settAktivTab(erProdukterTabAktiv);
    }

    protected void leggTilPaaAdapteret(List<EnvaGruppe> envaGrupper) {
        //Layouten har to visninger - en for laster-data og en for vareliste
        visListe();
        // The adapter's list is replaced as a whole, not extended.
        adapter.leggTilAlleEnvaGrupper(envaGrupper);
    }

    protected void visListe() {
        listViewVareliste.setVisibility(View.VISIBLE);
        layoutLasterData.setVisibility(View.GONE);
    }

    public void setParent(EnvaGruppe envaGruppe) {
        this.parent = envaGruppe;
    }

    /**
     * Legger til produktfragmentet for produkttaben, dersom det ikke er lagt til fra før
     */
    protected void leggTilTabs(){
        if(!erVarelisteLagtTil){
            leggTilProduktfragment();
        }
    }

    private void leggTilProduktfragment() {
        // The products fragment loads wares on request (settAktivTab calls visVarer when the
        // products tab opens) and is limited to parent, so setParent must come before leggTilTabs.
        varesokFragment = new VaresokFragment_();
        varesokFragment.setSkalLasteInnVarerPaaForesporsel(true);
        varesokFragment.setEnvaGruppe(parent);
        varesokFragment.fjernToppmargin();

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.layoutProdukter, varesokFragment);
        // commit only schedules the change, but the flag is set at once, so a second leggTilTabs
        // before it runs still adds just one fragment.
        ft.commit();
        erVarelisteLagtTil = true;
    }

    @Click(R.id.layoutTabKategorier)
    public void layoutTabKategorierKlikk(){
        settAktivTab(false);
    }

    @Click(R.id.layoutTabProdukter)
    public void layoutTabProdukterKlikk(){
        settAktivTab(true);
    }

    @Subscribe
    public void envaGruppelisteHentet(EnvaGruppeListeHentetEvent envaGruppeListeHentetEvent){
        //Sjekker om traadId er den samme - slik at bare listen som er hentet for dette fragmentet blir satt
        if(getTraadId().equals(envaGruppeListeHentetEvent.getTraadId())){
            List<EnvaGruppe> envaGrupper = envaGruppeListeHentetEvent.getEnvaGrupper();
            leggTilPaaAdapteret(envaGrupper);
        }
    }

    @Override
    public boolean harTilbakeknappKrav(){
        //Viser viewflipperen produkttaben, skal tilbakeknappen bytte til kategorier
        if(layoutProdukter != null && layoutProdukter.getChildCount() != 0 && viewFlipperProdukterOgKategorier.getDisplayedChild() > 0){
            return true;
        }

        return false;
    }

    @Override
    public void klikkTilbake() {
        settAktivTab(false);
    }

    private void settAktivTab(boolean erProdukter){
        //Setter akrivitet for de to tabsa - juster farge og innhold

        if(erVarelisteLagtTil){
            erProdukterTabAktiv = erProdukter;

            // With the two views, showNext from index 1 wraps round to index 0 (categories), and
            // showPrevious from 0 wraps to 1 (products).
            if(!erProdukter && viewFlipperProdukterOgKategorier.getDisplayedChild() > 0){
                viewFlipperProdukterOgKategorier.showNext();
            }else if(erProdukter && viewFlipperProdukterOgKategorier.getDisplayedChild() == 0){
                viewFlipperProdukterOgKategorier.showPrevious();
                varesokFragment.fjernToppmargin();
                // Runs each time the products view is opened, so the wares load the first time the
                // user switches to it.
                varesokFragment.visVarer();
            }

            // The two tabs mirror each other: the active one gets tab_text and a visible
            // highlighter, the other tab_text_disabled and a hidden highlighter.
            textViewKategorier.setTextAppearance(getContext(), erProdukter ? R.style.tab_text_disabled : R.style.tab_text);
            viewTabKategorierHighlighter.setVisibility(erProdukter ? View.GONE : View.VISIBLE);
            textViewProdukter.setTextAppearance(getContext(), erProdukter ? R.style.tab_text : R.style.tab_text_disabled);
            viewTabProdukterHighlighter.setVisibility(erProdukter ? View.VISIBLE : View.GONE);
        }
    }

    protected String getTraadId(){
        return traadId;
    }

    public void varebokSok(String sokeStreng){
        VaresokFragment_ varer = new VaresokFragment_();
        // The search is limited to this level's parent group.
        varer.setSokeStreng(sokeStreng, this.parent);
        BusProvider.getInstance().post(new EndreFragmentEvent(varer));
    }

    public boolean erIByttVareModus(){
        return byttVareModus;
    }

    private void setupSok() {
        final SearchView searchView = (SearchView) menySok.getActionView();
        searchView.setOnQueryTextListener(new OnSok() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is converted with konverterAlleTegnTilTallIOrd before the search.
                final String sokeTekst = UIUtil.konverterAlleTegnTilTallIOrd(query);
                varebokSok(sokeTekst);
                // Clears and collapses the search field so the action bar returns to normal, then
                // gives focus back to Bluetooth input through the activity.
                searchView.clearFocus();
                searchView.setQuery("", false);
                menySok.collapseActionView();
                ((BaseActivity) getContext()).setFokusTilBluetooth();
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The superclass hides the scan item on devices without a camera.
        super.onCreateOptionsMenu(menu, inflater);
        if(erIByttVareModus()){
            menuOverflow.setVisible(false);
        }
        // Search is shown while this fragment owns the menu; onPause hides it again.
        menySok.setVisible(true);
        setupSok();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Results posted while the fragment is paused are not received; the adapter then stays
        // empty, so the next initViews asks again.
        BusProvider.getInstance().register(this);

        if(erIByttVareModus()){
            skjulVaretellingSkuff();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        
        // Brings back the overflow item hidden in onCreateOptionsMenu.
        if(erIByttVareModus() && menuOverflow != null){
            menuOverflow.setVisible(true);
        }

        // Null-checked because the menu may not have been created before the pause.
        if(menySok != null){
            menySok.setVisible(false);
        }
    }
}
