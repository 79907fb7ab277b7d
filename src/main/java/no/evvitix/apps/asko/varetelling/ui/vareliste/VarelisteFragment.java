/*
 * Abstract base fragment for stock-count item lists: it keeps a sticky group header above a
 * ListView, shows an action menu for counted items and reacts to bus events about saved, deleted
 * and added count lines. initViews gives the adapter the active count id, and setListView must run
 * before leggTilStickyHeader, which installs a scroll listener on that list. The header and the
 * menu read rows and mode from the shared adapter. The three @Subscribe handlers compare each
 * event's mode with varetellingModus, so setVaretellingModus must be called before any event
 * arrives.
 */
package no.evvitix.apps.asko.varetelling.ui.vareliste;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.event.LeggTilVaretellingLinjeIVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.SlettVaretellingLinjeEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.service.VareService;
import no.evvitix.apps.asko.varetelling.task.FjernVaretellingLinjerTask;
import no.evvitix.apps.asko.varetelling.task.VaresokTask;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.ui.vare.VareFragment_;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.EndrePrisPaaVaretellingLinjeDialog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment
public abstract class VarelisteFragment extends BaseFragment {

    @SystemService
    protected LayoutInflater layoutInflater;
    @Bean
    protected VareService vareService;
    @Bean
    protected VaretellingTask varetellingTask;
    @Bean
    protected VaresokTask varesokTask;
    @Bean
    protected VaresokAdapter adapter;
    @Bean
    protected FjernVaretellingLinjerTask fjernVaretellingLinjerTask;

    @ViewById(R.id.layoutHeader)
    protected RelativeLayout layoutHeader;
    @ViewById(R.id.layoutVaresokSkall)
    protected RelativeLayout layoutVaresokSkall;
    @ViewById(R.id.layoutLasterData)
    protected View layoutLasterData;

    /**
     * Mode of this fragment, set through setVaretellingModus; the event handlers compare it by
     * ordinal, while the sticky header instead uses the adapter's own mode.
     */
    protected VaretellingModus varetellingModus;

    private TextView textViewOverskriftUndergruppe;
    private TextView textViewOverskriftHovedgruppe;
    private TextView textViewOverskriftAvdeling;
    private TextView textViewGruppeNavnForHandleliste;
    /**
     * Public flag that fjernToppmargin() switches on; nothing in this class sets it back to false.
     */
    public boolean fjernToppmargin;

    @StringRes(R.string.vare_tittel)
    protected String vareTittel;

    /**
     * List position of the header row now shown in the sticky header; it starts at 0, so the first
     * leggTilStickyHeader call shows the header for position 0 or the nearest header the adapter
     * finds for it.
     */
    private int sisteScrollnummer;
    private ListView listView;

    @Override
    public void initViews() {

        // Setter varetellingId for å vise registrert i varelisten
        Long varetellingId = varetellingTask.hentAktivVaretellingId();
        // The adapter needs the active count id to show which items already have registered stock.
        adapter.setVaretellingId(varetellingId);
    }

    public void setListView(ListView listView) {

        this.listView = listView;

    }

    public void leggTilStickyHeader() {

        // For å legge til sticky header
        if (layoutHeader.getChildCount() == 0) {
            // Child 0 is the search-mode header and child 1 the shopping-list header; every later
            // getChildAt(0) or getChildAt(1) relies on this insertion order.
            layoutHeader.addView(layoutInflater.inflate(R.layout.listeelement_varesok_overskrift, null, false), 0);
            layoutHeader.addView(layoutInflater.inflate(R.layout.listeelement_handleliste_overskrift, null, false), 1);

            textViewOverskriftUndergruppe = (TextView) layoutHeader.getChildAt(0).findViewById(R.id.textViewOverskriftUndergruppe);
            textViewOverskriftHovedgruppe = (TextView) layoutHeader.getChildAt(0).findViewById(R.id.textViewOverskriftHovedgruppe);
            textViewOverskriftAvdeling = (TextView) layoutHeader.getChildAt(0).findViewById(R.id.textViewOverskriftAvdeling);
            textViewGruppeNavnForHandleliste = (TextView) layoutHeader.getChildAt(1).findViewById(R.id.textViewHandlelisteVareGruppe);

            // For å finne gruppenavn for header
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Counts onScroll callbacks so that the first two (counts 0 and 1) never replace
                // the header that leggTilStickyHeader has just chosen.
                int scrollCount = 0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Genererer sticky header for hvert nytt tall
                    if(firstVisibleItem != sisteScrollnummer && scrollCount > 1) {
                        valgtStickyHeader(firstVisibleItem);
                    }

                    scrollCount++;
                }
            });
        }

        // Both headers are hidden first, and valgtStickyHeader then makes exactly one visible
        // according to the adapter's mode.
        layoutHeader.getChildAt(0).setVisibility(View.GONE);
        layoutHeader.getChildAt(1).setVisibility(View.GONE);

        valgtStickyHeader(sisteScrollnummer);
    }

    public void fjernStickyHeader() {
        // Guards against being called before leggTilStickyHeader has added the header views, when
        // getChildAt would return null.
        if (layoutHeader.getChildCount() > 0) {
            layoutHeader.getChildAt(0).setVisibility(View.GONE);
            layoutHeader.getChildAt(1).setVisibility(View.GONE);
        }
    }

    public void fjernToppmargin() {
        this.fjernToppmargin = true;
    }

    /**
     * Maps a list position to its governing header row, stores that row in sisteScrollnummer and
     * fills and shows the header that matches the adapter's mode.
     */
    private void valgtStickyHeader(int posisjon) {
        // Finner viewType for aktuell posisjon
        int itemViewType = adapter.getItemViewType(posisjon);

        // Hvis posisjonen selv er en overskrift brukes den, ellers nærmeste overskrift
        if (itemViewType == VaresokAdapter.TYPE_OVERSKRIFT) {
            sisteScrollnummer = posisjon;
        }
        else {
            int naermesteOverskrift = adapter.finnNaermesteOverskrift(posisjon);
            sisteScrollnummer = naermesteOverskrift;
        }
        // Fetches the item behind the header row, asking the adapter for the header view type.
        VareInterface vare = adapter.hentVareForPosisjon(sisteScrollnummer, VaresokAdapter.TYPE_OVERSKRIFT);

        //Aktiverer linje for den nye headeren avhengig av aktivt fragment
        VaretellingModus modus = adapter.getVaretellingModus();
        // VARESOK shows department, main-group and sub-group texts; any other mode shows only the
        // shopping-list group name.
        if (modus.equals(VaretellingModus.VARESOK)) {
            adapter.visOverskrift(vare, textViewOverskriftUndergruppe, textViewOverskriftHovedgruppe, textViewOverskriftAvdeling);

            layoutHeader.getChildAt(0).setVisibility(View.VISIBLE);
            layoutHeader.getChildAt(1).setVisibility(View.GONE);
        }
        else {
            // Outside VARESOK the header item is cast to Vare, so the adapter must hold Vare
            // objects in those modes.
            textViewGruppeNavnForHandleliste.setText(((Vare) vare).getGruppeNavnForHandleliste());
            layoutHeader.getChildAt(1).setVisibility(View.VISIBLE);
            layoutHeader.getChildAt(0).setVisibility(View.GONE);
        }
    }

    public void setVaretellingModus(VaretellingModus varetellingModus) {
        this.varetellingModus = varetellingModus;
    }

    /**
     * Builds a menu only for items whose count line has stock above 0; finnVaretellingLinje must
     * not return null, since its line is read straight away.
     */
    public void visVareValg(final VareInterface vare) {

        final VaretellingLinje varetellingLinje = adapter.finnVaretellingLinje(vare);

        // Meny vises kun for varer med registrert beholdning
        String[] valg = null;
        // The two conditions differ only in getEgenVare, so at most one menu is built: own items
        // get two choices, other items get details, delete and change price.
        if (varetellingLinje.getBeholdning() != null && varetellingLinje.getBeholdning() > 0 && vare.getEgenVare()) {
            valg = new String[]{getContext().getString(R.string.varetelling_slett_varetellinglinje),
                    getContext().getString(R.string.egen_vare_endre)};
        }

        if (varetellingLinje.getBeholdning() != null && varetellingLinje.getBeholdning() > 0 && !vare.getEgenVare()) {
            valg = new String[]{getContext().getString(R.string.varetelling_varedetaljer), getContext().getString(R.string.varetelling_slett_varetellinglinje),
                    getContext().getString(R.string.varetelling_endre_pris)};
        }

        // Hvis valg er satt vil meny vises
        if (valg != null) {
            // The dialog is final so the click listener can dismiss it after handling a choice.
            final AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setItems(valg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Lines of type IKKE_NG_VARE ignore which item was tapped and always
                            // open the delete confirmation.
                            if (varetellingLinje.getVaretellingType().equals(VaretellingTypeEnum.IKKE_NG_VARE.name())) {
                                visSlettVareDialog(varetellingLinje);
                            }
                            else if (which == 0) {
                                gaaTilVaredetaljer(vare);
                            }
                            else if (which == 1) {
                                visSlettVareDialog(varetellingLinje);
                            }
                            else if (which == 2) {
                                // The changed line is saved with this fragment's mode and a true
                                // refresh flag, so the list shows the new price.
                                EndrePrisPaaVaretellingLinjeDialog.LagreNyPrisCallback lagreCallback = new EndrePrisPaaVaretellingLinjeDialog.LagreNyPrisCallback() {
                                    @Override
                                    public void lagreNyPris(VaretellingLinje varetellingLinje) {
                                        // Lagre varetellingslinje med valgt pristype
                                        varetellingTask.lagreVaretellingLinje(varetellingLinje, varetellingModus, true);
                                    }
                                };

                                EndrePrisPaaVaretellingLinjeDialog d = new EndrePrisPaaVaretellingLinjeDialog();
                                // Looks up items by the line's item number as a string; the first
                                // hit, or null when nothing matches, is handed to the price
                                // dialog.
                                List<Vare> varer = vareService.hentVareForEpdEan(varetellingLinje.getVareNummer().toString());
                                d.setContext(getContext());
                                Vare vare = null;
                                if (varer != null && !varer.isEmpty()) {
                                    vare = varer.get(0);
                                }
                                d.setData(varetellingLinje, vare);
                                d.setLagreNyPrisCallback(lagreCallback);
                                d.show(getFragmentManager(), getContext().getString(R.string.varetelling_endre_pristype));
                            }
                            dialog.dismiss();
                        }
                    }).create();

            dialog.show();
        }
    }

    /**
     * Opens item details by posting an EndreFragmentEvent for the host to swap fragments; a null
     * item opens the detail view with Vare.UKJENTVARE as item number.
     */
    public void gaaTilVaredetaljer(VareInterface vare) {
        VareFragment_ vareFragment_ = new VareFragment_();
        if (vare == null) {
            vareFragment_.setVarenummer(Vare.UKJENTVARE);
        }
        else {
            vareFragment_.setVarenummer(vare.getLnr());
        }
        BusProvider.getInstance().post(new EndreFragmentEvent(vareFragment_, vareTittel, R.drawable.actionbar_appicon));
    }

    /**
     * Asks for confirmation before deleting; a null line shows no dialog, and the item name fills
     * the placeholder in the message format.
     */
    private void visSlettVareDialog(final VaretellingLinje varetellingLinje) {
        if (varetellingLinje != null) {

            final String format = getContext().getString(R.string.varetelling_slett_en_vare);
            final String melding = String.format(format, varetellingLinje.getVarenavn());

            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setMessage(melding)
                    .setPositiveButton(getContext().getString(R.string.slett), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The event always carries VARETELLINGKURV, so in
                            // slettVaretellingslinje only a fragment in that mode also removes the
                            // line from the stored count.
                            BusProvider.getInstance().post(new SlettVaretellingLinjeEvent(varetellingLinje, VaretellingModus.VARETELLINGKURV));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getContext().getString(R.string.avbryt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            dialog.show();
        }
    }

    /**
     * Saves a line reported by another screen, refreshing this list only when the event's mode
     * differs from this fragment's.
     */
    @Subscribe
    public void lagreVaretellingLinje(final VaretellingLinjeLagretITellingEvent varetellingLinjeLagretITellingEvent) {

        // Hvis varetellingLinjen er lagret fra et annen fragment enn det beholdningkurven er lagret fra, skal den oppdateres i varelisten
        boolean skalOppdatereListe = true;
        // Example: an event from VARESOK reaching a VARESOK fragment saves with skalOppdatereListe
        // false; the same event in a fragment of another mode saves with true.
        if (varetellingLinjeLagretITellingEvent.getVaretellingModus().ordinal() == varetellingModus.ordinal()) {
            skalOppdatereListe = false;
        }
        varetellingTask.lagreVaretellingLinje(varetellingLinjeLagretITellingEvent.getVaretellingLinje(), varetellingModus, skalOppdatereListe );
    }

    @Subscribe
    public void slettVaretellingslinje(SlettVaretellingLinjeEvent event) {
        // Every listening fragment drops the line from its adapter, whatever mode the deletion
        // came from.
        adapter.fjernLinjeFraVaretelling(event.getVaretellingLinje());

        // Fjernes fra registrert beholdning kun når slettingen kommer fra samme modus
        if (event.getVaretellingModus().ordinal() == varetellingModus.ordinal()) {
            // Only the fragment whose mode matches the event removes the stored line, so the
            // removal task runs once per matching fragment rather than once per listener.
            fjernVaretellingLinjerTask.fjernVaretellingLinje(event.getVaretellingLinje());
        }
    }

    @Subscribe
    public void varetellingLagret(LeggTilVaretellingLinjeIVaretellingEvent event) {

        // Compares modes by ordinal, as the other handlers do.
        int modus = event.getVaretellingModus().ordinal();
        boolean skalOppdatereListe = false;

        // Oppdaterer varelista med ny beholdning for vare
        if (event.skalOppdatereListe() && (modus == varetellingModus.ordinal() || modus == VaretellingModus.UTENFOR.ordinal())) {
            skalOppdatereListe = true;
        }

        // The adapter receives the line in every case, with the flag deciding whether the list is
        // refreshed.
        adapter.oppdaterVaretellingLinjer(event.getVaretellingLinje(), skalOppdatereListe);
    }
}
