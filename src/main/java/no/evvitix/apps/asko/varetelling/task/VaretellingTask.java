/*
 * Background operations on stock counts, each ending by handing one event to bakgrunnstraadFerdig.
 * finnVaretellinger reconciles the local store with the backend list by the backend number
 * VaretellingLnr. The save, fetch and delete methods keep local data, the active-count id in
 * BrukerUtil and, for counts with a backend number, the backend in step. Counts with no
 * VaretellingLnr are handled from local storage alone.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Feilmelding;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.event.LeggTilVaretellingLinjeIVaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingAvsluttetEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingerEvent;
import no.evvitix.apps.asko.varetelling.restservice.VaretellingLagreRestService;
import no.evvitix.apps.asko.varetelling.restservice.VaretellingerRestService;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService;
import no.evvitix.apps.asko.varetelling.service.VaretellingService;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Asynkron task for å utføre varetelling
 */
@EBean
public class VaretellingTask
        extends BaseTask {

    @Bean
    protected VaretellingerRestService varetellingerRestService;

    @Bean
    protected VaretellingLinjeService varetellingLinjeService;

    @Bean
    protected VaretellingService varetellingService;

    @Bean
    protected VaretellingLagreRestService varetellingLagreRestService;

    @Background
    public void finnVaretellinger() {
        // Without a connection, the early return delivers the error and leaves local data
        // untouched.
        VaretellingerEvent varetellingerEvent = sjekkNettverkstilkobling(new VaretellingerEvent());
        if (varetellingerEvent.harFeilmelding()) {
            bakgrunnstraadFerdig(varetellingerEvent);
            return;
        }

        try {
            List<Varetelling> varetellingerFraBackend = varetellingerRestService.finnVaretellinger();
            List<Varetelling> varetellingerLokalt = varetellingService.finnVaretellinger();

            List<Varetelling> varetellingerSomSkalLagres = new ArrayList<Varetelling>();
            List<Varetelling> varetellingerSomSkalFjernes = new ArrayList<Varetelling>();
            // Example: local A(lnr 1), B(lnr 2) and C(no lnr) against backend 1 and 3 give this
            // result: A gets the backend header fields and is saved, B is removed, C is left
            // alone, and 3 is added as new.
            for (Varetelling varetellingFraAppen : varetellingerLokalt) {
                boolean lokaltStatusHentetFraBackend = false;
                // The check also copies backend fields onto the local object when it finds a
                // match, so the list to save holds objects that are already updated.
                if (skalOppdatereVaretellingData(varetellingFraAppen, varetellingerFraBackend)) {
                    varetellingerSomSkalLagres.add(varetellingFraAppen);
                    lokaltStatusHentetFraBackend = true;
                }
                // A count whose backend number the backend no longer returns is dropped locally;
                // counts without a number are kept.
                if (varetellingFraAppen.getVaretellingLnr() != null && !lokaltStatusHentetFraBackend) {
                    varetellingerSomSkalFjernes.add(varetellingFraAppen);
                }
            }
            // legg til nye varetellinger fra backend
            for (Varetelling varetellingFraBackEnd : varetellingerFraBackend) {
                if (!varetellingFraBackendFinnesLokalt(varetellingFraBackEnd, varetellingerLokalt)) {
                    varetellingerSomSkalLagres.add(varetellingFraBackEnd);
                }
            }
            varetellingService.fjernVaretellinger(varetellingerSomSkalFjernes);
            varetellingService.lagreVaretellinger(varetellingerSomSkalLagres);
        } catch (Exception ex) {
            // A failure at any point, including part-way through removing or saving, puts an error
            // on the event, yet the current local list is still read and delivered below.
            varetellingerEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
        }

        varetellingerEvent.setVaretellinger(varetellingService.finnVaretellinger());
        bakgrunnstraadFerdig(varetellingerEvent);
    }

    /**
     * Finds the first backend count with the same VaretellingLnr; on a hit it updates the local
     * count in place and returns true. A local count with no number never matches.
     */
    private boolean skalOppdatereVaretellingData(Varetelling varetellingFraAppen, List<Varetelling> varetellingerFraBackend) {
        boolean skalOppdatere = false;
        for (Varetelling varetellingFraBackend : varetellingerFraBackend) {
            if (varetellingFraAppen.getVaretellingLnr() != null && varetellingFraBackend.getVaretellingLnr().equals(varetellingFraAppen.getVaretellingLnr())) {
                oppdaterVaretelling(varetellingFraBackend, varetellingFraAppen);
                skalOppdatere = true;
                break;
            }
        }
        return skalOppdatere;
    }

    /**
     * Returns true once any local count has the same VaretellingLnr; local counts without a number
     * are skipped, so a backend count can only be matched by number.
     */
    private boolean varetellingFraBackendFinnesLokalt(Varetelling varetellingFraBackend, List<Varetelling> varetellingerLokalt) {
        boolean funnet = false;
        for (Varetelling varetellingFraAppen : varetellingerLokalt) {
            if (varetellingFraAppen.getVaretellingLnr() != null && varetellingFraBackend.getVaretellingLnr().equals(varetellingFraAppen.getVaretellingLnr())) {
                funnet = true;
                break;
            }
        }
        return funnet;
    }

    /**
     * Copies six header fields from the backend count onto the local object and returns that same
     * object; its id and VaretellingLnr are not touched.
     */
    private Varetelling oppdaterVaretelling(Varetelling varetellingFraBackEnd, Varetelling varetellingFraAppen) {
        // henter status og dato(er) fra backend.. linjer skal ikke berøres
        varetellingFraAppen.setAvsluttetDato(varetellingFraBackEnd.getAvsluttetDato());
        varetellingFraAppen.setKlientVaretellingId(varetellingFraBackEnd.getKlientVaretellingId());
        varetellingFraAppen.setNavn(varetellingFraBackEnd.getNavn());
        varetellingFraAppen.setOpprettetDato(varetellingFraBackEnd.getOpprettetDato());
        varetellingFraAppen.setOpprettetSignatur(varetellingFraBackEnd.getOpprettetSignatur());
        varetellingFraAppen.setStatus(varetellingFraBackEnd.getStatus());
        return varetellingFraAppen;

    }

    @Background
    public void lagreVaretelling(Varetelling valgtVaretelling) {
        // The id stored as active is read after saving, from the same object that was saved.
        varetellingService.lagreVaretelling(valgtVaretelling);

        // Lagrer aktiv varetelling
        BrukerUtil.lagreAktivVaretellingId(context, valgtVaretelling.getId());
        bakgrunnstraadFerdig(new VaretellingEvent(valgtVaretelling));
    }

    @Background
    public void lagreVaretellingMedLinjer(Varetelling valgtVaretelling){
        varetellingService.lagreVaretelling(valgtVaretelling);
        // Lagrer aktiv varetelling
        BrukerUtil.lagreAktivVaretellingId(context, valgtVaretelling.getId());

        // Set forelderId til de nye linjene
        for(VaretellingLinje linje : valgtVaretelling.getVaretellingLinjerUtenRelasjoner()){
            // Each line gets the count's id before the lines are stored, which ties them to the
            // count that was just saved.
            linje.setVaretellingId(valgtVaretelling.getId());
        }

        // Lagre varetellingen med linjer
        varetellingLinjeService.lagreVaretellingLinjer(valgtVaretelling.getVaretellingLinjerUtenRelasjoner());
        bakgrunnstraadFerdig(new VaretellingEvent(valgtVaretelling));
    }

    @Background
    public void hentAktivVaretelling() {
        Varetelling valgtVaretelling = varetellingService.hentAktivVaretelling();
        bakgrunnstraadFerdig(new VaretellingEvent(valgtVaretelling));
    }

    @Background
    public void hentValgtVaretelling() {
        Varetelling valgtVaretelling = varetellingService.hentAktivVaretelling();
        // Sjekker om aktiv varetelling har et backend id
        if (valgtVaretelling.getVaretellingLnr() != null) {
            VaretellingEvent varetellingEvent = sjekkNettverkstilkobling(new VaretellingEvent());
            try {
                // The count passed in, not the value the sync returns, is what goes on the event.
                hentVareTellingMedLinjerFraBackend(valgtVaretelling);
                varetellingEvent.setVaretelling(valgtVaretelling);
            } catch (Exception ex) {
                varetellingEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
            } finally {
                // finally delivers exactly one event, whether the sync succeeds or throws.
                bakgrunnstraadFerdig(varetellingEvent);
            }
        } else {
            // A count without a backend number is served from local storage alone, with its lines
            // attached before delivery.
            List<VaretellingLinje> linjer = varetellingLinjeService.hentLinjerForVaretelling(valgtVaretelling.getId(),true);
            valgtVaretelling.setVaretellingLinjer(linjer);
            bakgrunnstraadFerdig(new VaretellingEvent(valgtVaretelling));
        }
    }

    @Background
    public void hentVaretellingLinjerForAvsluttetTelling(Varetelling varetelling) {
        // Sjekker om aktiv varetelling har et backend id
        if (varetelling.getVaretellingLnr() != null) {
            VaretellingAvsluttetEvent varetellingAvsluttetEvent = sjekkNettverkstilkobling(new VaretellingAvsluttetEvent(varetelling));
            try {
                // Here the count returned by the sync replaces the one passed in and goes on the
                // event.
                varetelling = hentVareTellingMedLinjerFraBackend(varetelling);
                varetellingAvsluttetEvent.setVaretelling(varetelling);
            } catch (Exception ex) {
                varetellingAvsluttetEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
            } finally {
                bakgrunnstraadFerdig(varetellingAvsluttetEvent);
            }
        } else {
            List<VaretellingLinje> linjer = varetellingLinjeService.hentLinjerForVaretelling(varetelling.getId(), true);
            varetelling.setVaretellingLinjer(linjer);
            bakgrunnstraadFerdig(new VaretellingAvsluttetEvent(varetelling));
        }
    }

    /**
     * Attaches the locally stored lines to the count, sends it to VaretellingLagreRestService for
     * sync and returns the backend's result; any failure is thrown to the caller, which turns it
     * into an event error.
     */
    private Varetelling hentVareTellingMedLinjerFraBackend(Varetelling varetelling) throws Exception {
        List<VaretellingLinje> linjer = varetellingLinjeService.hentLinjerForVaretelling(varetelling.getId(), false);
        varetelling.setVaretellingLinjer(linjer);
        return varetellingLagreRestService.synkroniserVaretelling(varetelling);
    }

    /**
     * Runs on the caller's thread, not in the background, and reads the active count from local
     * storage.
     */
    public Long hentAktivVaretellingId() {
        Varetelling aktivVaretelling = varetellingService.hentAktivVaretelling();
        return aktivVaretelling.getId();

    }

    @Background
    public void lagreVaretellingLinje(VaretellingLinje varetellingLinje, VaretellingModus varetellingModus, boolean incrVaretellingLinje) {
        // The saved line as returned by the service is what gets reported, not the object passed
        // in.
        varetellingLinje = varetellingLinjeService.lagreVaretellingLinje(varetellingLinje);
        varetellingLinjeLagret(varetellingLinje, varetellingModus, incrVaretellingLinje);
    }

    @Background
    public void varetellingLinjeLagret(VaretellingLinje varetellingLinje, VaretellingModus varetellingModus, boolean incrVaretellingLinje) {
        LeggTilVaretellingLinjeIVaretellingEvent evt = new LeggTilVaretellingLinjeIVaretellingEvent(varetellingLinje, varetellingModus, incrVaretellingLinje);
        // A null result from the save is reported as a 500 error with the standard message; the
        // event still carries the mode and the increment flag.
        if (varetellingLinje == null) {
            evt.setFeilmelding(new Feilmelding(500, context.getString(R.string.standard_feilmelding)));
        }
        bakgrunnstraadFerdig(evt);
    }

    /**
     * Deletes a count remotely if it has a backend number, then locally, and delivers the
     * remaining local counts.
     */
    @Background
    public void slettVaretelling(Varetelling valgtVaretelling) {
        VaretellingerEvent varetellingEvent = new VaretellingerEvent();

        try {
            // sletter mot backend dersom varetelling er synk.
            if (valgtVaretelling.getVaretellingLnr() != null) {
                // Without a connection, the count is kept both remotely and locally and only the
                // error is delivered.
                varetellingEvent = sjekkNettverkstilkobling(new VaretellingerEvent());
                if (varetellingEvent.harFeilmelding()) {
                    bakgrunnstraadFerdig(varetellingEvent);
                    return;
                }
                varetellingLagreRestService.slettVaretelling(valgtVaretelling.getVaretellingLnr());
            }
        }
        catch (Exception ex) {
            // A failed remote delete is recorded but does not stop the local delete below.
            varetellingEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
        }

        try {
            // Lines are removed before their count, and the list reloaded afterwards is what the
            // event carries.
            varetellingLinjeService.fjernVaretellingLinjer(valgtVaretelling.getVaretellingLinjerUtenRelasjoner());
            varetellingService.fjernVaretelling(valgtVaretelling);
            List<Varetelling> varetellinger = varetellingService.finnVaretellinger();
            varetellingEvent.setVaretellinger(varetellinger);
        }
        catch (Exception ex) {
            // An error here replaces any message set by the remote delete.
            varetellingEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
        }

        // Each call delivers exactly one event, on success or failure.
        bakgrunnstraadFerdig(varetellingEvent);
    }
}
