/*
 * Shows the active stock count as a list inside a sliding drawer, with a header giving the line
 * count and total sum, and buttons to send or empty the count. The count and its lines arrive
 * through Otto bus events: a load event fills the adapter, and save, add and delete events update
 * the adapter and refresh the header. The fragment is registered on the bus only between onResume
 * and onPause, so events posted while it is paused never reach it. Whether a count is loaded and
 * whether the adapter has rows decide button state. Long-press menus lead to item details, delete
 * confirmation, price change or own-item editing.
 */
package no.evvitix.apps.asko.varetelling.ui.varetelling;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.event.LagreEgenvareDialogEvent;
import no.evvitix.apps.asko.varetelling.event.LeggTilVaretellingLinjeIVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.SlettVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.SlettVaretellingLinjeEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLagretEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.service.EgenVareService;
import no.evvitix.apps.asko.varetelling.service.VareService;
import no.evvitix.apps.asko.varetelling.service.VaresokService;
import no.evvitix.apps.asko.varetelling.task.FjernVaretellingLinjerTask;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask;
import no.evvitix.apps.asko.varetelling.ui.BaseActivity;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.ui.vare.VareFragment_;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.EndrePrisPaaVaretellingLinjeDialog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * AndroidAnnotations builds a generated subclass that inflates this layout and injects the string
 * resources, views and beans declared below.
 */
@EFragment(R.layout.fragment_telling)
public class VaretellingFragment extends BaseFragment {

    /**
     * Title passed along when switching to the item detail fragment.
     */
    @StringRes(R.string.vare_tittel)
    String vareTittel;

    @StringRes(R.string.kolli)
    protected String kolli;

    @StringRes(R.string.vare)
    protected String vare;

    @StringRes(R.string.varetelling_ingen_varer)
    protected String ingenVarer;

    @StringRes(R.string.varer)
    protected String varer;

    @ViewById(R.id.listViewTelling)
    protected ListView listViewTelling;

    @ViewById(R.id.slidingDrawerTelling)
    SlidingDrawer slidingDrawerTelling;

    @ViewById(R.id.buttonTellingSynkroniser)
    protected Button buttonTellingSynkroniser;

    @ViewById(R.id.buttonTellingTom)
    protected Button buttonTellingTom;

    @ViewById(R.id.textViewVisTelling)
    protected TextView textViewVisTelling;

    @ViewById(R.id.textViewAntallVarer)
    protected TextView textViewAntallVarer;

    @ViewById(R.id.textViewAntallKolli)
    protected TextView textViewAntallKolli;

    @ViewById(R.id.textViewLeggTilNoenVarer)
    protected TextView textViewLeggTilNoenVarer;

    /**
     * Label for the drawer handle while the drawer is closed; the string on the next field is used
     * while it is open.
     */
    @StringRes(R.string.varetelling_vis)
    protected String visVaretelling;

    @StringRes(R.string.varetelling_skjul)
    protected String skjulVaretelling;

    /**
     * Persists count lines and fetches the active count.
     */
    @Bean
    protected VaretellingTask varetellingTask;

    /**
     * Holds the rows shown in the list and supplies the row count and total sum used by the
     * header.
     */
    @Bean
    protected VaretellingAdapter adapter;

    @Bean
    protected FjernVaretellingLinjerTask fjernVaretellingLinjerTask;

    @Bean
    VaresokService varesokService;

    @Bean
    EgenVareService egenVareService;

    @Bean
    VareService vareService;
    /**
     * Count name shown in the header; it is set when a count loads and blanked when the active
     * count is deleted.
     */
    private String varetellingsnavn;
    /**
     * Stays null while no count is loaded; the button logic keeps both buttons disabled in that
     * state.
     */
    private Varetelling varetelling;

    @Override
    public void initViews() {

        // Setter varetelling adapter
        listViewTelling.setAdapter(adapter);

        // Setter listener for åpne/lukke skuffen
        slidingDrawerTelling.setOnDrawerOpenListener(onDrawerOpenListener);
        // The listeners are attached before the first button evaluation, so later drawer openings
        // re-run the same button check.
        slidingDrawerTelling.setOnDrawerCloseListener(onDrawerCloseListener);

        // The count is usually still null at this point, so both buttons start disabled until a
        // load event arrives.
        toggleSjekkOgTomKnapp();
    }

    @Click(R.id.buttonTellingSynkroniser)
    public void sendVaretelling() {
        // Hands the currently loaded count to the selection fragment, then asks the host through
        // the bus to switch to it.
        VaretellingValgFragment varetellingValgFragment = new VaretellingValgFragment_();
        varetellingValgFragment.setVaretelling(varetelling);
        BusProvider.getInstance().post(new EndreFragmentEvent(varetellingValgFragment));
    }

    @Click(R.id.buttonTellingTom)
    public void tomVaretelling() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.varetelling_tom_melding)
                .setPositiveButton(getContext().getString(R.string.slett), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes all lines from the active count; the adapter is not cleared
                        // here.
                        fjernVaretellingLinjerTask.fjernVaretellingLinjerFraAktivVaretelling();
                        // Buttons are disabled at once because the count is now expected to be
                        // empty, without waiting for the adapter to change.
                        disableSjekkOgTomKnapp();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getContext().getString(R.string.avbryt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling re-runs the normal button check so the state matches the
                        // current adapter contents.
                        toggleSjekkOgTomKnapp();
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();

    }

    /**
     * Disables both buttons unconditionally, whatever the loaded count or row count.
     */
    private void disableSjekkOgTomKnapp() {

        if (buttonTellingSynkroniser.isEnabled()) {
            buttonTellingSynkroniser.setEnabled(false);
        }
        if (buttonTellingTom.isEnabled()) {
            buttonTellingTom.setEnabled(false);
        }
    }

    /**
     * Enables both buttons only when a count is loaded and the adapter has at least one row;
     * otherwise it disables them. The isEnabled checks skip setEnabled calls that would change
     * nothing.
     */
    private void toggleSjekkOgTomKnapp() {

        if (varetelling != null) {
            if (adapter.getCount() != 0) {
                if (!buttonTellingSynkroniser.isEnabled()) {
                    buttonTellingSynkroniser.setEnabled(true);
                }
                if (!buttonTellingTom.isEnabled()) {
                    buttonTellingTom.setEnabled(true);
                }
            } else {
                if (buttonTellingSynkroniser.isEnabled()) {
                    buttonTellingSynkroniser.setEnabled(false);
                }
                if (buttonTellingTom.isEnabled()) {
                    buttonTellingTom.setEnabled(false);
                }
            }
        } else {
            if (buttonTellingSynkroniser.isEnabled()) {
                buttonTellingSynkroniser.setEnabled(false);
            }
            if (buttonTellingTom.isEnabled()) {
                buttonTellingTom.setEnabled(false);
            }
        }
    }

    /**
     * Fills the header from the adapter. For example, 3 rows with a total of 450 give "3 " +
     * plural label + " / 450kr"; exactly 1 row uses the singular label; 0 rows show the empty text
     * and make the add-items hint visible.
     */
    private void oppdaterHeader() {
        int antallVarer = adapter.getCount();
        int sumtotal = adapter.getTotalsum();

        textViewAntallVarer.setText(varetellingsnavn);
        if (antallVarer == 1) {
            textViewAntallKolli.setText(antallVarer + " " + vare + " / " + sumtotal + "kr");
            textViewLeggTilNoenVarer.setVisibility(View.GONE);
        } else if (antallVarer > 1) {
            textViewAntallKolli.setText(antallVarer + " " + varer + " / " + sumtotal + "kr");
            textViewLeggTilNoenVarer.setVisibility(View.GONE);
        } else {
            textViewAntallKolli.setText(ingenVarer);
            textViewLeggTilNoenVarer.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void lagreVaretellingLinje(VaretellingLinjeLagretITellingEvent event) {

        // The list should be refreshed unless the save request came from the basket mode itself.
        boolean skalOppdatereListe = true;

        if (event.getVaretellingModus().ordinal() == VaretellingModus.VARETELLINGKURV.ordinal()) {
            skalOppdatereListe = false;
        }

        // Whatever the event's mode, the line is saved under basket mode; only the refresh flag
        // depends on where the event came from.
        varetellingTask.lagreVaretellingLinje(event.getVaretellingLinje(), VaretellingModus.VARETELLINGKURV, skalOppdatereListe);

        // The header is recomputed right away from the adapter, which may not yet contain the
        // saved line.
        oppdaterHeader();
    }

    @Subscribe
    public void leggTilVaretellingLinjeIVaretelling(LeggTilVaretellingLinjeIVaretellingEvent event) {

        int modus = event.getVaretellingModus().ordinal();

        // The adapter changes only when the event asks for a refresh and the mode is basket or
        // outside. The list then scrolls to the row the adapter reports for that line.
        if (event.skalOppdatereListe() && (modus == VaretellingModus.VARETELLINGKURV.ordinal() || modus == VaretellingModus.UTENFOR.ordinal())) {
            adapter.oppdaterVaretellingLinjer(event.getVaretellingLinje());
            listViewTelling.setSelection(adapter.getPosisjonForVaretellingLinje(event.getVaretellingLinje()));
        }
        oppdaterHeader();
        // Adding a first line can make the adapter non-empty, so button state is re-evaluated
        // after the header.
        toggleSjekkOgTomKnapp();
    }

    // Henter verdier fra varetelling
    @Subscribe
    public void varetellingHentet(VaretellingEvent event) {

        // The field is replaced even by null, so a load event without a count clears the loaded
        // state.
        varetelling = event.getVaretelling();

        if (varetelling != null) {
            varetellingsnavn = varetelling.getNavn();
            // Only lines without relations are loaded into the adapter; a null line list leaves
            // the adapter as it was.
            if (event.getVaretelling() != null && event.getVaretelling().getVaretellingLinjerUtenRelasjoner() != null) {
                adapter.leggTilVaretellingLinjer(event.getVaretelling().getVaretellingLinjerUtenRelasjoner());
            }
        } else {
            // With no count, the adapter gets an empty list so no rows from an earlier count
            // remain.
            adapter.leggTilVaretellingLinjer(new ArrayList<VaretellingLinje>());
        }
        // Refreshes buttons, header and list in one step after the adapter contents change.
        oppdater();
    }

    @Subscribe
    public void slettVaretelling(SlettVaretellingEvent event) {
        // Acts only when a stored active id exists and equals the id of the loaded count; the
        // event's own contents are not inspected.
        Long aktivVaretellingId = BrukerUtil.getAktivVaretellingId(getContext());
        if (aktivVaretellingId != null && varetelling != null && aktivVaretellingId.equals(varetelling.getId())) {
            // Clears the stored active id, then empties the list, blanks the name and closes the
            // drawer so the screen shows no count.
            BrukerUtil.fjernAktivVaretellingId(getContext());
            adapter.leggTilVaretellingLinjer(new ArrayList<VaretellingLinje>());
            varetellingsnavn = "";
            oppdater();
            skjulVaretellingSkuff();

            // Henter ActionBaren
            ((BaseActivity) getContext()).getSupportActionBar().setHomeButtonEnabled(false);
            ((BaseActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Subscribe
    public void varetellingSynketMotBackend(VaretellingLagretEvent event) {
        // After a save to the backend, the active count is fetched again through the task.
        varetellingTask.hentAktivVaretelling();
    }

    @Subscribe
    public void slettVaretellingslinje(SlettVaretellingLinjeEvent event) {
        // The row leaves the adapter in every mode, but the stored line is removed only when the
        // delete came from basket mode.
        adapter.fjernLinjeFraVaretelling(event.getVaretellingLinje());
        if (event.getVaretellingModus().ordinal() == VaretellingModus.VARETELLINGKURV.ordinal()) {
            fjernVaretellingLinjerTask.fjernVaretellingLinje(event.getVaretellingLinje());
        }

        oppdaterHeader();
        // Removing the last row empties the adapter, so both buttons become disabled here.
        toggleSjekkOgTomKnapp();

    }

    /**
     * Viser en alertdialog som ber brukeren bekrefte sletting av vare
     *
     * @param varetellingLinje {@link no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje}
     */
    private void visSlettVareDialog(final VaretellingLinje varetellingLinje) {
        // A null line shows no dialog.
        if (varetellingLinje != null) {
            String slettEnVare = getContext().getString(R.string.varetelling_slett_en_vare);

            // Puts the item name into the localized confirmation text.
            String formatString = String.format(slettEnVare, varetellingLinje.getVarenavn());

            final AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setMessage(formatString)
                    .setPositiveButton(getContext().getString(R.string.slett), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming posts a basket-mode delete event; this fragment's own
                            // subscriber then removes the row and the stored line.
                            BusProvider.getInstance().post(new SlettVaretellingLinjeEvent(varetellingLinje, VaretellingModus.VARETELLINGKURV));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getContext().getString(R.string.avbryt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            dialog.show();

        }
    }

    @ItemLongClick(R.id.listViewTelling)
    public void listViewVarebokElementLongKlikk(final VaretellingLinje varetellingLinje) {

        // Two slots suffice for an own item; a regular item replaces this with a three-entry
        // array.
        String[] menyValg = new String[2];

        // valueOf throws IllegalArgumentException if the stored type string matches no enum
        // constant.
        if (!VaretellingTypeEnum.valueOf(varetellingLinje.getVaretellingType()).equals(VaretellingTypeEnum.IKKE_NG_VARE)) { // Dette er en vanlig vare
            menyValg = new String[]{
                    getContext().getString(R.string.varetelling_varedetaljer),
                    getContext().getString(R.string.varetelling_slett_varetellinglinje),
                    getContext().getString(R.string.varetelling_endre_pris)

            };
        } else { // Dette er en egen vare
            // For an own item, index 0 is delete and index 1 is edit, the reverse order of the
            // regular menu's first entries.
            menyValg[0] = getContext().getString(R.string.varetelling_slett_varetellinglinje);
            menyValg[1] = getContext().getString(R.string.egen_vare_endre);
        }

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setItems(menyValg, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Must stay in step with the branch above, because the meaning of "which"
                        // depends on which menu array was shown.
                        if (varetellingLinje.getVaretellingType().equals(VaretellingTypeEnum.IKKE_NG_VARE.name())) {
                            // Dette er en egen vare

                            if (which == 0) {
                                visSlettVareDialog(varetellingLinje);
                            } else if (which == 1) {

                                // Looks up the own item by the line's unique id; the result is
                                // cast to the own-item type before it is posted for editing.
                                VareInterface vare = varesokService.finnEgenVare(varetellingLinje.getUnikId());

                                if (vare != null) {
                                    LagreEgenvareDialogEvent lagreEgenvareDialogEvent = new LagreEgenvareDialogEvent((EgenVare) vare);
                                    BusProvider.getInstance().post(lagreEgenvareDialogEvent);
                                    // Returns early, so the explicit dismiss at the end is skipped
                                    // on this path.
                                    return;
                                }
                            }

                        } else { // Dette er en vanlig vare

                            if (which == 0) {
                                listViewVarebokElementKlikk(varetellingLinje);
                            } else if (which == 1) {
                                visSlettVareDialog(varetellingLinje);
                            } else if (which == 2) {

                                // The new price is saved in basket mode with a list refresh
                                // requested.
                                final EndrePrisPaaVaretellingLinjeDialog.LagreNyPrisCallback lagreCallback = new EndrePrisPaaVaretellingLinjeDialog.LagreNyPrisCallback() {

                                    @Override
                                    public void lagreNyPris(VaretellingLinje varetellingLinje) {
                                        varetellingTask.lagreVaretellingLinje(varetellingLinje, VaretellingModus.VARETELLINGKURV, true);
                                    }
                                };

                                EndrePrisPaaVaretellingLinjeDialog endrePrisPaaVaretellingLinjeDialog = new EndrePrisPaaVaretellingLinjeDialog();

                                // Looks up the catalogue item by the line's item number as text;
                                // only the first match is used, and with no match the dialog gets
                                // a null item.
                                List<Vare> varer = vareService.hentVareForEpdEan(varetellingLinje.getVareNummer().toString());

                                endrePrisPaaVaretellingLinjeDialog.setContext(getContext());

                                Vare vare = null;
                                if (varer.size() > 0) {
                                    vare = varer.get(0);
                                }
                                endrePrisPaaVaretellingLinjeDialog.setData(varetellingLinje, vare);

                                endrePrisPaaVaretellingLinjeDialog.setLagreNyPrisCallback(lagreCallback);
                                // Shown through the fragment manager with a localized tag.
                                endrePrisPaaVaretellingLinjeDialog.show(getFragmentManager(), getContext().getString(R.string.varetelling_endre_pristype));
                            }
                        }
                        // Reached after every branch except the own-item edit path that found its
                        // item.
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    @ItemClick(R.id.listViewTelling)
    public void listViewVarebokElementKlikk(VaretellingLinje varetellingLinje) {
        // Same lookup by item number as in the price menu; a null or empty result falls back to
        // the unknown-item marker.
        List<Vare> varer = vareService.hentVareForEpdEan(varetellingLinje.getVareNummer().toString());

        VareFragment_ vareFragment = new VareFragment_();
        // Setter varenummer
        if (varer != null && !varer.isEmpty()) {
            vareFragment.setVarenummer(varer.get(0).getLnr());
        } else {
            vareFragment.setVarenummer(Vare.UKJENTVARE);
        }
        // The drawer is closed before the host switches to the item detail fragment.
        skjulVaretellingSkuff();
        BusProvider.getInstance().post(new EndreFragmentEvent(vareFragment, vareTittel));
    }

    /**
     * Listener som bestemmer teksten som vises på knappen når skuffen lukkes
     */
    private SlidingDrawer.OnDrawerCloseListener onDrawerCloseListener = new SlidingDrawer.OnDrawerCloseListener() {
        @Override
        public void onDrawerClosed() {
            textViewVisTelling.setText(visVaretelling);
            // Sets the arrow as the right-hand compound drawable; zeros leave the other sides
            // empty.
            textViewVisTelling.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_header_arrow, 0);
        }
    };
    /**
     * Listener som bestemmer teksten som vises på knappen når skuffen åpnes
     */
    private SlidingDrawer.OnDrawerOpenListener onDrawerOpenListener = new SlidingDrawer.OnDrawerOpenListener() {
        @Override
        public void onDrawerOpened() {
            textViewVisTelling.setText(skjulVaretelling);
            // The inverted arrow marks that the drawer can now be closed.
            textViewVisTelling.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_header_arrow_inverted, 0);

            // Opening re-evaluates the buttons so they match the rows currently shown.
            toggleSjekkOgTomKnapp();
        }
    };

    /**
     * Oppdaterer listen
     */

    public void oppdater() {
        // Buttons and header read the adapter's current count, then the list view is told to
        // redraw.
        toggleSjekkOgTomKnapp();
        oppdaterHeader();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on the bus each time the fragment resumes, matching the unregister in onPause.
        BusProvider.getInstance().register(this);

        // Events posted while paused were missed, so the view is rebuilt from the adapter's
        // current state.
        oppdater();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this the fragment no longer receives bus events until it resumes again.
        BusProvider.getInstance().unregister(this);
    }
}
