/*
 * Shows the user's own items in a list and keeps them in step with the stock count through events
 * on the shared bus from BusProvider. initViews starts the load, and the EgenVareEvent handler
 * fills the adapter. visListe then chooses between the list, the empty text and the loading
 * layout. The refresh menu item fetches from the backend and stays disabled until
 * EgenvarerHentetEvent arrives; that event then triggers a fresh load of the items. Long-pressing
 * a row offers edit, delete, or removal from the count. Bus handlers only receive events between
 * onResume, which registers the fragment, and onPause, which unregisters it.
 */
package no.evvitix.apps.asko.varetelling.ui.vare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.EgenVareEvent;
import no.evvitix.apps.asko.varetelling.event.EgenvarerHentetEvent;
import no.evvitix.apps.asko.varetelling.event.LagreEgenvareDialogEvent;
import no.evvitix.apps.asko.varetelling.event.LagreEgenvareFerdigEvent;
import no.evvitix.apps.asko.varetelling.event.LeggTilVaretellingLinjeIVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.SkiftFokusEvent;
import no.evvitix.apps.asko.varetelling.event.SlettVaretellingLinjeEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.task.EgenVareTask;
import no.evvitix.apps.asko.varetelling.task.FjernVaretellingLinjerTask;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_egenvare)
public class EgenVareFragment extends BaseFragment {
    @ViewById
    ListView listViewEgenVare;
    @Bean
    VaretellingTask varetellingTask;
    @Bean
    EgenVareTask egenVareTask;
    @Bean
    FjernVaretellingLinjerTask fjernVaretellingLinjerTask;
    /**
     * Holds both the own items and the count lines; handlers below look a line up in it by the
     * item's unique id.
     */
    @Bean
    EgenVareAdapter egenVareAdapter;
    /**
     * Loading indicator; oppdaterEgneVarer shows it and visListe hides it.
     */
    @ViewById
    View layoutLasterData;
    @ViewById
    RelativeLayout layoutVaresokSkall;
    /**
     * Bound from the options menu, so null until the menu has been created.
     */
    @OptionsMenuItem
    protected MenuItem menyNyEgenVare;
    @OptionsMenuItem
    protected MenuItem menyOppdaterEgenVare;
    @ViewById
    protected TextView textViewIngenSoketreff;

    @Override
    public void initViews() {
        // Starts the load; the list is filled later by the bus handlers below, not from a return
        // value.
        egenVareTask.hentEgneVarer();

        // Setter opp egendefinerte varer i listen
        egenVareAdapter.setContext(getContext());
        listViewEgenVare.setAdapter(egenVareAdapter);
    }

    /**
     * Shows the list when the adapter has at least one row, otherwise the empty text; with 0 rows
     * the list is hidden. The loading layout is hidden in both cases, so this is the closing step
     * of every load path.
     */
    private void visListe() {
        if (egenVareAdapter.getCount() > 0) {
            listViewEgenVare.setVisibility(View.VISIBLE);
            textViewIngenSoketreff.setVisibility(View.GONE);
        } else {
            textViewIngenSoketreff.setVisibility(View.VISIBLE);
            listViewEgenVare.setVisibility(View.GONE);
        }
        layoutLasterData.setVisibility(View.GONE);
    }

    /**
     * Asks before removing the item's count line, and does nothing when the item is null or the
     * adapter has no line for it. The confirm button only posts a SlettVaretellingLinjeEvent in
     * EGENVARE mode; slettVaretellingslinje below updates the adapter and runs the removal task
     * when it receives that event.
     */
    private void visSlettVaretellingLinjeDialog(final EgenVare egenVare) {
        if (egenVare != null) {
            final String format = getContext().getString(R.string.varetelling_slett_en_vare);
            final VaretellingLinje varetellingLinje = egenVareAdapter.finnVaretellingLinje(egenVare.getUnikId());
            if (varetellingLinje != null) {
                // The line's item name fills the placeholder in the message format.
                final String melding = String.format(format, varetellingLinje.getVarenavn());
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setMessage(melding)
                        .setPositiveButton(getContext().getString(R.string.slett), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Varen skal slettes
                                BusProvider.getInstance().post(new SlettVaretellingLinjeEvent(varetellingLinje, VaretellingModus.EGENVARE));
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getContext().getString(R.string.avbryt), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Varen skal ikke slettes - lukk dialogen
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        }
    }

    /**
     * Moves focus to a row and opens its stock input, ignoring events for any mode other than
     * EGENVARE. setSelection scrolls to the row; the row's index among visible children is then
     * the wanted position minus the first visible position, with header views excluded.
     */
    @Subscribe
    public void skiftFokusTilAnnetElementILista(SkiftFokusEvent event) {
        if (event.getVaretellingModus().ordinal() == VaretellingModus.EGENVARE.ordinal()) {
            // Bruker ber om endring av fokus
            final int oensketPosisjon = event.getPosisjon();

            // Gyldig posisjon?
            if (oensketPosisjon >= 0) {
                // Scroller ned listen til valgt item
                listViewEgenVare.setSelection(oensketPosisjon);

                // Finn posisjon i listen
                final int foerstePosition = listViewEgenVare.getFirstVisiblePosition() - listViewEgenVare.getHeaderViewsCount();
                // Example: wanted 12, first visible 10, no headers gives child 2. With wanted 30
                // and 8 children shown, 20 is out of range and the keyboard is hidden instead.
                int oensketViewPosisjon = oensketPosisjon - foerstePosition;

                if (oensketViewPosisjon >= listViewEgenVare.getChildCount()) {
                    // Pos is out of bounds. Hide the custom keyboard.
                    UIUtil.gjemCustomTastatur(getContext());
                } else {
                    // Ny fokusert posisjon
                    if (oensketViewPosisjon < 0) {
                        // calc is index before the first element. So we're taking the first
                        oensketViewPosisjon = 0;
                    }

                    // getChildAt returns null for an index with no child view; in that case the
                    // keyboard is hidden as well.
                    final View childAt = listViewEgenVare.getChildAt(oensketViewPosisjon);
                    if (childAt == null) {
                        UIUtil.gjemCustomTastatur(getContext());
                    } else {
                        // The row's tag holds its adapter ViewHolder, and that holder's stock
                        // button opens the input view.
                        EgenVareAdapter.ViewHolder viewHolder = (EgenVareAdapter.ViewHolder) childAt.getTag();
                        viewHolder.beholdningKnapp.visBeholdningsview();
                    }
                }
            }
        }
    }

    /**
     * The refresh flag passed to the save is false when the event came from EGENVARE mode and true
     * for every other mode.
     */
    @Subscribe
    public void lagretVaretellingLinje(final VaretellingLinjeLagretITellingEvent varetellingLinjeLagretITellingEvent) {
        boolean skalOppdatereListe = true;
        if (varetellingLinjeLagretITellingEvent.getVaretellingModus().ordinal() == VaretellingModus.EGENVARE.ordinal()) {
            skalOppdatereListe = false;
        }
        varetellingTask.lagreVaretellingLinje(varetellingLinjeLagretITellingEvent.getVaretellingLinje(), VaretellingModus.EGENVARE, skalOppdatereListe);
    }

    @Subscribe
    public void lagreEgenVare(LagreEgenvareFerdigEvent event) {
        egenVareTask.hentEgneVarer();
    }

    /**
     * The adapter redraws the list only when the event asks for it and comes from EGENVARE or
     * UTENFOR mode. For example, UTENFOR with skalOppdatereListe() true gives true, while EGENVARE
     * with false gives false. The line is updated in the adapter either way.
     */
    @Subscribe
    public void varetellingLagret(LeggTilVaretellingLinjeIVaretellingEvent event) {
        boolean skalOppdatereListe = false;
        int modus = event.getVaretellingModus().ordinal();
        if (event.skalOppdatereListe()) {
            if (modus == VaretellingModus.EGENVARE.ordinal() || modus == VaretellingModus.UTENFOR.ordinal()) {
                skalOppdatereListe = true;
            }
        }
        egenVareAdapter.oppdaterVaretellingLinje(event.getVaretellingLinje(), skalOppdatereListe);
    }

    /**
     * Hands every line of the received count to the adapter; no notifyDataSetChanged is called
     * here.
     */
    @Subscribe
    public void oppdaterVaretellingLinjer(VaretellingEvent varetellingEvent) {
        egenVareAdapter.leggTilVaretellingLinjer(varetellingEvent.getVaretelling().getVaretellingLinjerUtenRelasjoner());
    }

    /**
     * The adapter drops the line for events from any mode, but the removal task runs only in
     * EGENVARE mode, which is the mode this fragment's confirm dialog posts.
     */
    @Subscribe
    public void slettVaretellingslinje(SlettVaretellingLinjeEvent event) {
        egenVareAdapter.fjernLinjeFraVaretelling(event.getVaretellingLinje());
        if (event.getVaretellingModus().ordinal() == VaretellingModus.EGENVARE.ordinal()) {
            fjernVaretellingLinjerTask.fjernVaretellingLinje(event.getVaretellingLinje());
        }
    }

    @Subscribe
    public void leggTilEgneVarer(EgenVareEvent egenVareEvent) {
        // On error visListe still runs, so the loading layout that oppdaterEgneVarer showed is
        // hidden again.
        if (egenVareEvent.getFeilmelding() != null) {
            UIUtil.visFeilmeldingsdialog(getContext(), egenVareEvent.getFeilmelding());
            visListe();
        } else {
            // The count lines are added before the items, and the redraw comes only after both are
            // in place.
            egenVareAdapter.leggTilVaretellingLinjer(egenVareEvent.getVaretellingLinjer());
            egenVareAdapter.leggTilEgneVarer(egenVareEvent.getEgneVarer());
            egenVareAdapter.notifyDataSetChanged();
            visListe();
        }
    }

    @Subscribe
    public void leggTilEgneVarer(EgenvarerHentetEvent egenVareEvent) {
        // Re-enables the refresh item that oppdaterEgneVarer disabled. This runs on both
        // success and error.
        menyOppdaterEgenVare.setEnabled(true);

        if (egenVareEvent.getFeilmelding() != null) {
            UIUtil.visFeilmeldingsdialog(getContext(), egenVareEvent.getFeilmelding());
            visListe();
        } else {
            // On success the items are loaded again through the same call initViews uses.
            egenVareTask.hentEgneVarer();
        }
    }

    /**
     * Lists the choices the adapter gives for the item's line; the index picked decides the
     * action. Index 0 opens the edit dialog, 1 deletes the item, and 2 removes it from the count
     * after a confirm.
     */
    @ItemLongClick(R.id.listViewEgenVare)
    public void listViewVarebokElementLongKlikk(final EgenVare egenVare) {
        final String[] valg = egenVareAdapter.getAntallValgPaaLinje(egenVare.getUnikId());
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setItems(valg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Egenvare skal opppdateres
                            LagreEgenvareDialogEvent event = new LagreEgenvareDialogEvent(egenVare);
                            BusProvider.getInstance().post(event);
                        } else if (which == 1) {
                            // Egenvare skal slettes
                            egenVareAdapter.fjernEgenVare(egenVare);
                            egenVareTask.sletteEgenVare(egenVare);
                        } else if (which == 2) {
                            // Varen skal fjernes fra varetellingen.
                            visSlettVaretellingLinjeDialog(egenVare);
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @OptionsItem(R.id.menyNyEgenVare)
    public void visOpprettNyEgenVare() {
        // A new, empty EgenVare opens the same save dialog that editing uses.
        LagreEgenvareDialogEvent event = new LagreEgenvareDialogEvent(new EgenVare());
        BusProvider.getInstance().post(event);
    }

    @OptionsItem(R.id.menyOppdaterEgenVare)
    public void oppdaterEgneVarer() {
        // Stays disabled until the EgenvarerHentetEvent handler enables it again, so no second
        // refresh can be started from the menu while one is running.
        menyOppdaterEgenVare.setEnabled(false);

        textViewIngenSoketreff.setVisibility(View.GONE);
        layoutLasterData.setVisibility(View.VISIBLE);
        listViewEgenVare.setVisibility(View.GONE);

        egenVareTask.hentEgneVarerFraBackend(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so events posted while paused are not delivered to this
        // fragment.
        BusProvider.getInstance().register(this);
        // The menu items that onPause hid show again; they are null until the menu is created.
        if (menyNyEgenVare != null) {
            menyNyEgenVare.setVisible(true);
            menyOppdaterEgenVare.setVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both items are hidden while paused; onResume shows them again.
        BusProvider.getInstance().unregister(this);
        if (menyNyEgenVare != null) {
            menyNyEgenVare.setVisible(false);
        }
        if (menyOppdaterEgenVare != null) {
            menyOppdaterEgenVare.setVisible(false);
        }
    }

    /**
     * The subclass looks up both items before calling this method, so they are non-null here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menyNyEgenVare.setVisible(true);
        menyOppdaterEgenVare.setVisible(true);
    }
}
