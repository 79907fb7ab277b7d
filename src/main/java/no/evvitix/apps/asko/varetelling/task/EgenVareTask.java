/*
 * Handles EgenVare work off the main thread: a backend fetch, loading local items with the active
 * count's lines, deleting, and saving. Every public method except sletteEgenVare ends by passing
 * one event to bakgrunnstraadFerdig, so results reach listeners through the bus. Saving first
 * calls lagreEgenVareIBackend, and the lnr it returns is stored locally on the item. When the
 * device is offline or the backend call fails, the item keeps the lnr it already had.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.EgenVareEvent;
import no.evvitix.apps.asko.varetelling.event.EgenvarerHentetEvent;
import no.evvitix.apps.asko.varetelling.event.LagreEgenvareFerdigEvent;
import no.evvitix.apps.asko.varetelling.restservice.EgenVareRestService;
import no.evvitix.apps.asko.varetelling.service.EgenVareService;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class EgenVareTask extends BaseTask {

    @Bean
    EgenVareService egenVareService;

    @Bean
    VaretellingLinjeService varetellingLinjeService;

    @Bean
    EgenVareRestService egenVareRestService;

    @StringRes(R.string.vare_lagret)
    public String vareLagret;

    @StringRes(R.string.vare_ikke_lagret)
    public String vareIkkeLagret;

    /**
     * tvingHentData selects the two-argument network check. The posted event carries only an
     * error, if there is one, because the value returned by hentVareinformasjon is not put on it.
     */
    @Background
    public void hentEgneVarerFraBackend(final boolean tvingHentData) {

        EgenvarerHentetEvent egenvarerHentetEvent = sjekkNettverkstilkobling(new EgenvarerHentetEvent(), tvingHentData);
        if (egenvarerHentetEvent.harFeilmelding()) {
            bakgrunnstraadFerdig(egenvarerHentetEvent);
            return;
        }
        try {
            egenVareRestService.hentVareinformasjon();
        } catch (final Exception e) {
            egenvarerHentetEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, e));
        }
        bakgrunnstraadFerdig(egenvarerHentetEvent);
    }

    @Background
    public void hentEgneVarer() {
        EgenVareEvent event = new EgenVareEvent();
        try {
            final List<EgenVare> egneVarer = egenVareService.hentEgneVarer(false);
            final List<VaretellingLinje> varetellingLinjer = varetellingLinjeService.hentLinjerForVaretelling(BrukerUtil.getAktivVaretellingId(context), true);
            // On success the empty event is replaced by one that carries the data. On failure the
            // original empty event carries the error, so listeners always receive one
            // EgenVareEvent.
            event = new EgenVareEvent(egneVarer, varetellingLinjer);
        } catch (final Exception e) {
            event.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, e));
        }
        bakgrunnstraadFerdig(event);
    }

    @Background
    public void sletteEgenVare(EgenVare egenVare) {
        // With a null lnr the item is only removed locally. Otherwise it goes to
        // slettemerkEgenVare and is then sent to the backend. No event is posted on either path,
        // so ferdigkjoert is not changed by this method.
        if (egenVare.getLnr() == null) {
            egenVareService.slettEgenVare(egenVare);
        } else {
            egenVareService.slettemerkEgenVare(egenVare);
            lagreEgenVareIBackend(egenVare);
        }
    }

    /**
     * Returns the backend's lnr when the call succeeds. When the device is offline or the call
     * throws, it returns the item's current lnr; for a new item that could not be sent, that value
     * is null. The error is set only on this local event, which is never posted.
     */
    private Long lagreEgenVareIBackend(EgenVare egenVare) {
        LagreEgenvareFerdigEvent event = sjekkNettverkstilkobling(new LagreEgenvareFerdigEvent());
        Long lnr;
        if (event.harFeilmelding()) {
            lnr = egenVare.getLnr();
        } else {
            try {
                lnr = egenVareRestService.lagreEgenVareIbackend(egenVare);
            } catch (final Exception e) {
                event.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, e));
                lnr = egenVare.getLnr();
            }
        }
        return lnr;
    }

    @Background
    public void lagreEgenVare(EgenVare egenVare, final VaretellingLinje varetellingLinje) {

        // Only a null client id is replaced, so a random UUID is assigned on the first save and
        // reused on every later save.
        if (egenVare.getKlientId() == null) {
            egenVare.setKlientId(UUID.randomUUID().toString());
        }
        // The date is set before the backend call, so the copy sent to the backend and the local
        // copy carry the same timestamp.
        egenVare.setEndretDato(new Date());

        Long backendLnr = lagreEgenVareIBackend(egenVare);

        // The returned lnr replaces the current one. Because of the fallback, saving while offline
        // keeps any lnr the item already had.
        egenVare.setLnr(backendLnr);
        // The instance returned by the local save is the one put on the event.
        egenVare = egenVareService.lagreEllerOppdaterEgenVare(egenVare);

        // This is a new event, so backend errors are not seen here. Listeners always receive an
        // event with no error that holds the saved item and the line passed in.
        LagreEgenvareFerdigEvent event = new LagreEgenvareFerdigEvent();
        event.setEgenVare(egenVare);
        event.setVaretellingLinje(varetellingLinje);

        bakgrunnstraadFerdig(event);
    }
}
