/*
 * Shows a searchable item list in a counting screen, loaded either by a text search through
 * varesokTask or by a load for one EnvaGruppe, each started with a random id made in initViews.
 * Results come back on the Otto bus as a VarerEvent, and only the event carrying this fragment's
 * id is added to the adapter. visListe then switches between the list and the no-hits text. The
 * setters must run before initViews, which picks the load; with deferred loading the group load
 * waits for visVarer. A SkiftFokusEvent moves the selection to a row and opens its count input.
 */
package no.evvitix.apps.asko.varetelling.ui.vareliste.varesok;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.squareup.otto.Subscribe;

import java.util.UUID;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.event.SkiftFokusEvent;
import no.evvitix.apps.asko.varetelling.event.VarerEvent;
import no.evvitix.apps.asko.varetelling.task.FinnVarerForEnvaGruppeTask;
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

@EFragment(R.layout.fragment_varesok)
public class VaresokFragment extends VarelisteFragment {

    @ViewById(R.id.listViewVaresok)
    public ListView listViewVaresok;
    @ViewById(R.id.textViewIngenSoketreff)
    protected TextView textViewIngenSoketreff;
    @OptionsMenuItem
    protected MenuItem menySok;
    @OptionsMenuItem
    protected MenuItem menuOverflow;
    @Bean
    FinnVarerForEnvaGruppeTask finnVarerForEnvaGruppeTask;


    /**
     * When true, initViews does not start the group load and it waits until visVarer is called;
     * set through setSkalLasteInnVarerPaaForesporsel.
     */
    private boolean skalLasteInnVarerPaaForesporsel;
    /**
     * True after setSokeStreng and false after setEnvaGruppe; initViews uses it to choose between
     * a text search and a group load.
     */
    private boolean sokIVarebok = false;
    private String sokeStreng;
    private EnvaGruppe envaGruppe;

    /**
     * Set once a matching VarerEvent has been handled, so later initViews or visVarer calls show
     * the adapter instead of loading again; nothing in this class sets it back to false.
     */
    private boolean erVarerHentet;
    /**
     * Made anew on each initViews call; a VarerEvent with any other id is ignored, so results of a
     * task started under an earlier id never reach this adapter.
     */
    private String traadId;
    /**
     * Read only through erIByttVareModus; while true, onCreateOptionsMenu hides the overflow item
     * and onResume hides the counting drawer.
     */
    private boolean byttVareModus;

    @Override
    public void initViews() {
        super.initViews();
        setVaretellingModus(VaretellingModus.VARESOK);
        adapter.setVaretellingModus(VaretellingModus.VARESOK);
        // With fjernToppmargin set, the shell layout gets full-size params with every margin zero;
        // visVarer repeats this.
        if (fjernToppmargin) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.setMargins(0, 0, 0, 0);
            layoutVaresokSkall.setLayoutParams(param);
        }
        // The id is made before any load below starts, so the result event can be matched to this
        // call.
        traadId = UUID.randomUUID().toString();
        setListView(listViewVaresok);
        listViewVaresok.setAdapter(adapter);
        giMeldingHvisVarebokErTom(getContext());
        // A pending text search runs with the stored string and group; otherwise the group load
        // runs if nothing is loaded and loading is not deferred. If items are already loaded, the
        // list is shown. When loading is deferred and nothing is loaded yet, nothing happens here
        // and visVarer must start the load.
        if (sokIVarebok){
            varesokTask.finnVarer(sokeStreng, envaGruppe, traadId);
        }else if (!erVarerHentet && !skalLasteInnVarerPaaForesporsel) {
            finnVarerForEnvaGruppeTask.finnVarerForEnvagruppe(envaGruppe, traadId);
        } else if (erVarerHentet || !skalLasteInnVarerPaaForesporsel) {
            visListe();
        }
    }

    /**
     * Shows the list with its sticky header when the adapter has rows, otherwise the no-hits text;
     * the loading layout is hidden in both cases, so every finished load ends here.
     */
    private void visListe() {
        if (adapter.getCount() > 0) {
            listViewVaresok.setVisibility(View.VISIBLE);
            textViewIngenSoketreff.setVisibility(View.GONE);
            leggTilStickyHeader();
        } else {
            textViewIngenSoketreff.setVisibility(View.VISIBLE);
            listViewVaresok.setVisibility(View.GONE);
            fjernStickyHeader();
        }
        layoutLasterData.setVisibility(View.GONE);
    }

    /**
     * Entry point for deferred loading: starts the group load only when loading is deferred and
     * nothing is loaded yet; in every other case it shows what the adapter already holds, which
     * may be the no-hits text.
     */
    public void visVarer() {
        if (fjernToppmargin) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.setMargins(0, 0, 0, 0);
            layoutVaresokSkall.setLayoutParams(param);
        }
        if (!erVarerHentet && skalLasteInnVarerPaaForesporsel) {
            finnVarerForEnvaGruppeTask.finnVarerForEnvagruppe(envaGruppe, traadId);
        } else {
            visListe();
        }
    }

    public void setSkalLasteInnVarerPaaForesporsel(boolean skalLasteInnVarerPaaForesporsel) {
        this.skalLasteInnVarerPaaForesporsel = skalLasteInnVarerPaaForesporsel;
    }

    @ItemLongClick(R.id.listViewVaresok)
    public void listViewVarebokElementLongKlikk(VareInterface vare) {
        visVareValg(vare);
    }

    @ItemClick(R.id.listViewVaresok)
    public void listViewVarebokElementKlikk(VareInterface vare) {
        gaaTilVaredetaljer(vare);
    }

    /**
     * Acts only on VARESOK-mode events with a position of zero or more, and a header row is
     * skipped by moving one down. The child index is the wanted position minus the first visible
     * position; e.g. first visible 5, no header views and wanted 7 gives child 2. An index past
     * the visible children, or a missing child, hides the custom keyboard instead, and a negative
     * index is clamped to 0. BeholdningView posts this event with its own position plus one.
     */
    @Subscribe
    public void skiftFokusTilAnnetElementILista(SkiftFokusEvent skiftFokusEvent) {
        if (skiftFokusEvent.getVaretellingModus().ordinal() == VaretellingModus.VARESOK.ordinal()) {
            int ønsketPosisjon = skiftFokusEvent.getPosisjon();
            if (ønsketPosisjon >= 0) {
                if (adapter.erPosisjonenOverskrift(ønsketPosisjon)) {
                    ønsketPosisjon += 1;
                }
                listViewVaresok.setSelection(ønsketPosisjon);
                int førstePosition = listViewVaresok.getFirstVisiblePosition() - listViewVaresok.getHeaderViewsCount();
                int ønsketViewPosisjon = ønsketPosisjon - førstePosition;
                if (ønsketViewPosisjon >= listViewVaresok.getChildCount()) {
                    UIUtil.gjemCustomTastatur(getContext());
                } else {
                    if (ønsketViewPosisjon < 0) {
                        ønsketViewPosisjon = 0;
                    }
                    View view = listViewVaresok.getChildAt(ønsketViewPosisjon);
                    if (view == null) {
                        UIUtil.gjemCustomTastatur(getContext());
                    } else {
                        // Rows carry their holder in the view tag; the holder's count widget then
                        // opens its editor.
                        VaresokAdapter.ViewHolder vh = (VaresokAdapter.ViewHolder) view.getTag();
                        vh.beholdningKnapp.visBeholdningsview();
                    }
                }
            }
        }
    }

    /**
     * Events from other loads are dropped by id; a match adds both the count lines and the items
     * to the adapter, marks items as loaded and refreshes the view.
     */
    @Subscribe
    public void varerTaskFerdig(VarerEvent varerEvent) {
        if (traadId.equals(varerEvent.getTraadId())) {
            adapter.leggTilVaretellingLinjer(varerEvent.getVaretellingLinjer());
            adapter.leggTilVarer(varerEvent.getVarer());
            adapter.notifyDataSetChanged();
            erVarerHentet = true;
            visListe();
        }
    }

    /**
     * Chooses a group load for the next initViews and cancels any pending text search.
     */
    public void setEnvaGruppe(EnvaGruppe envaGruppe) {
        this.sokIVarebok = false;
        this.envaGruppe = envaGruppe;
    }

    /**
     * Chooses a text search within the given group for the next initViews.
     */
    public void setSokeStreng(String sokeStreng, EnvaGruppe envaGruppe) {
        this.sokIVarebok= true;
        this.sokeStreng = sokeStreng;
        this.envaGruppe = envaGruppe;
    }


    /**
     * Searches with a null group, so no group filter applies, under the current id so the result
     * lands in this adapter.
     */
    public void sokAlleVarer(final String sokeStreng) {
        varesokTask.finnVarer(sokeStreng, null, traadId);
    }

    public boolean erIByttVareModus() {
        return byttVareModus;
    }

    /**
     * Each submitted query passes through UIUtil.konverterAlleTegnTilTallIOrd before searching all
     * items. The box is then cleared and collapsed, and focus goes back through
     * setFokusTilBluetooth, which needs the context to be a BaseActivity. Returning false leaves
     * the SearchView free to run its default submit action.
     */
    private void setupSok() {
        final SearchView searchView = (SearchView) menySok.getActionView();
        searchView.setOnQueryTextListener(new OnSok() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                s = UIUtil.konverterAlleTegnTilTallIOrd(s);
                sokAlleVarer(s);
                searchView.clearFocus();
                searchView.setQuery("", false);
                menySok.collapseActionView();
                ((BaseActivity) getContext()).setFokusTilBluetooth();
                return false;
            }
        });
    }

    /**
     * The search item is shown and its listener attached each time the menu is built, since the
     * menu item fields are used from here on.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (erIByttVareModus()) {
            menuOverflow.setVisible(false);
        }
        menySok.setVisible(true);
        setupSok();
    }

    /**
     * Bus registration follows the resumed state, so VarerEvent and SkiftFokusEvent arrive only
     * between onResume and onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
        if (erIByttVareModus()) {
            skjulVaretellingSkuff();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        // Menu items are null-checked because onPause can run before the options menu exists; the
        // overflow item is restored and the search item shown in onCreateOptionsMenu is hidden
        // again.
        if (erIByttVareModus() && menuOverflow != null) {
            menuOverflow.setVisible(true);
        }
        if (menySok != null) {
            menySok.setVisible(false);
        }
    }
}
