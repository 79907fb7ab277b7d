/*
 * Records scanned codes into the active Varetelling on a background thread. lagreSkannetVare turns
 * the scanned text into a number and looks it up through VaresokService. If a matching
 * VaretellingLinje exists, its beholdning is raised by one and the line is stored; otherwise a
 * new, unsaved line with beholdning one is built. The resulting line goes out in a
 * VareSkannetEvent, together with whether the search found the number. LagreVaretellingLinje
 * stores a line and then reports it through sendVaretellingLinjeLagretITellingEvent. All events
 * leave through bakgrunnstraadFerdig.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.Date;
import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;
import no.evvitix.apps.asko.varetelling.event.VareSkannetEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.service.VaresokService;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService;
import no.evvitix.apps.asko.varetelling.service.VaretellingService;
import no.evvitix.apps.asko.varetelling.util.BeregnEanummerFraBatchnummer;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class LeggVareITellingTask
    extends BaseTask
{
    @Bean
    VaresokService varesokService;
    @Bean
    VaretellingService varetellingService;
    @Bean
    VaretellingLinjeService varetellingLinjeService;

    @Background
    public void lagreSkannetVare(String vareNrSomTekst) {
        // Assumes an active Varetelling exists; its id limits the line search below to that count.
        Varetelling aktivVaretelling = varetellingService.hentAktivVaretelling();

        long vareNr;
        int vareNrLengde = vareNrSomTekst.length();
        // For example, a 13-digit code such as 7038010000000 is parsed directly, while a
        // 20-character code is first passed to finnEannummer.
        if (vareNrLengde > 14) {
            // Strekkoder lengre enn 14 tegn er batchnummer; finn EAN-nummeret før vareoppslag
            String eannummer = BeregnEanummerFraBatchnummer.finnEannummer(vareNrSomTekst);
            // For this result the scan ends here and no event is sent, so the listener gets no
            // reply.
            if (eannummer.equals("")) {
                return;
            }
            vareNr = Long.valueOf(eannummer);
        } else {
            // The text is converted by konverterAlleTegnTilTallIOrd before parsing; if the result
            // is not a valid long, Long.valueOf throws and nothing in this method catches it.
            vareNr = Long.valueOf(UIUtil.konverterAlleTegnTilTallIOrd(vareNrSomTekst));
        }
        // vare is null when the search finds nothing; in that case no existing line can match and
        // a new line is built from the scanned number.
        VareInterface vare = finnVare(vareNr);

        VaretellingLinje varetellingLinje = finnVareIVaretelling(aktivVaretelling.getId(), vare);

        if (varetellingLinje == null) {
            // This new line is only built here, not stored through the service; it travels to the
            // listener inside the event.
            varetellingLinje = populerNyttVaretellingLinjeObjekt(aktivVaretelling, vare, vareNr);
        } else {
            // The existing line's beholdning goes up by one and the line is stored; the event
            // carries the object the service returns.
            varetellingLinje = oppdaterBeholdningMedEn(varetellingLinje);
            varetellingLinje = varetellingLinjeService.lagreVaretellingLinje(varetellingLinje);
        }

        VareSkannetEvent vareSkannetEvent = new VareSkannetEvent(varetellingLinje);

        // Repeats the search made in finnVare: a hit sets the flag, and a miss attaches an
        // EgenVare whose strekkode is the scanned number.
        if (eksistererVarenIVareboka(vareNr)) {
            vareSkannetEvent.setVareEksistererIVareboka(true);
        } else {
            EgenVare nyVare = new EgenVare();
            nyVare.setStrekkode("" + vareNr);

            vareSkannetEvent.setVareEksistererIVareboka(false);
            vareSkannetEvent.setEgenVare(nyVare);
        }

        bakgrunnstraadFerdig(vareSkannetEvent);
    }

    @Background
    public void LagreVaretellingLinje(VaretellingLinje varetellingLinje) {
        // The service may return null, which sendVaretellingLinjeLagretITellingEvent reports as an
        // error. On the subclass instance this call is queued again as a separate background task.
        varetellingLinje = varetellingLinjeService.lagreVaretellingLinje(varetellingLinje);
        sendVaretellingLinjeLagretITellingEvent(varetellingLinje);
    }

    @Background
    public void sendVaretellingLinjeLagretITellingEvent(VaretellingLinje varetellingLinje) {
        // The mode is always UTENFOR; the line may be null.
        VaretellingLinjeLagretITellingEvent varetellingLinjeLagretITellingEvent = new VaretellingLinjeLagretITellingEvent(varetellingLinje, VaretellingModus.UTENFOR);

        if (varetellingLinje == null) {
            // A null line counts as a failed save, and ExceptionUtil is asked for a message
            // without an exception.
            varetellingLinjeLagretITellingEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, null));
        }

        bakgrunnstraadFerdig(varetellingLinjeLagretITellingEvent);
    }

    /**
     * Returns the first matching line in list order, or null when vare is null or nothing matches.
     * Lines of type IKKE_NG_VARE match on egenVareLnr against vare.getLnr() when that field is
     * set, and on vareNummer otherwise. Every other type matches on vareNummer alone.
     */
    private VaretellingLinje finnVareIVaretelling(Long varetellingId, VareInterface vare) {
        VaretellingLinje varetellingLinje = null;
        if (vare != null) {
            List<VaretellingLinje> varetellingLinjer = varetellingLinjeService.hentLinjerForVaretelling(varetellingId, true);
            for (VaretellingLinje vetLinje : varetellingLinjer) {
                if (VaretellingTypeEnum.IKKE_NG_VARE.name().equals(vetLinje.getVaretellingType())) {
                    // ikke ng_vare
                    if (vetLinje.getEgenVareLnr() == null && vare.getNummer().equals(vetLinje.getVareNummer())) {
                        varetellingLinje = vetLinje;
                        break;
                    } else if (vetLinje.getEgenVareLnr() != null && vare.getLnr().equals(vetLinje.getEgenVareLnr())) {
                        varetellingLinje = vetLinje;
                        break;
                    }
                } else {
                    // ng_vare
                    if (vare.getNummer().equals(vetLinje.getVareNummer())) {
                        varetellingLinje = vetLinje;
                        break;
                    }
                }
            }
        }

        return varetellingLinje;
    }

    /**
     * When the search returns several hits, the last one is taken; a null or empty result gives
     * null.
     */
    private VareInterface finnVare(final long vareNr) {
        VareInterface vare = null;
        List<VareInterface> varer = varesokService.varesok(String.valueOf(vareNr), null);
        if (varer != null && !varer.isEmpty()) {
            vare = varer.get(varer.size() - 1);
        }
        return vare;
    }

    private boolean eksistererVarenIVareboka(final long vareNr) {
        List<VareInterface> varer = varesokService.varesok(String.valueOf(vareNr), null);
        // True for any non-empty result, using the same query as finnVare.
        return varer != null && !varer.isEmpty();
    }

    private VaretellingLinje oppdaterBeholdningMedEn(VaretellingLinje varetellingLinje) {
        // Adds one to the stored float, so a line at 2.5 becomes 3.5.
        varetellingLinje.setBeholdning(varetellingLinje.getBeholdning() + 1.0f);
        return varetellingLinje;
    }

    /**
     * Every new line starts with beholdning 1.0, and its created and changed fields are stamped
     * with the current time and getKundenr of the logged-in user. The type defaults to
     * NG_VARE_PRIS. It switches to IKKE_NG_VARE, with klientId and egenVareLnr set, when the hit
     * is an EgenVare.
     */
    private VaretellingLinje populerNyttVaretellingLinjeObjekt(Varetelling aktivVaretelling, VareInterface vare, Long vareNr) {
        //Vi fant ikke varen i telling. Opprett da en ny linje for varen
        VaretellingLinje vtl = new VaretellingLinje();
        vtl.setBeholdning(1.0f);
        vtl.setEndretDato(new Date());
        vtl.setEndretSignatur(BrukerUtil.getPaaloggetBruker(context).getKundenr());
        vtl.setOpprettetDato(new Date());
        vtl.setOpprettetSignatur(BrukerUtil.getPaaloggetBruker(context).getKundenr());
        vtl.setVaretellingId(aktivVaretelling.getId());
        vtl.setVaretellingType(VaretellingTypeEnum.NG_VARE_PRIS.name());
        // A null vare fails instanceof, so a line for an unknown number keeps NG_VARE_PRIS.
        if (vare instanceof EgenVare) {
            vtl.setKlientId(((EgenVare)vare).getKlientId());
            vtl.setEgenVareLnr(vare.getLnr());
            vtl.setVaretellingType(VaretellingTypeEnum.IKKE_NG_VARE.name());
        }

        if (vare != null) {
            vtl.setLeverandorNavn(vare.getLeverandor());
            vtl.setMvaSats(vare.getMvaSats());
            vtl.setPakningsstorrelses(vare.getPakningsstorrelse());
            vtl.setPris(vare.getPris());
            vtl.setReol(vare.getReol());
            vtl.setUjevnVekt(vare.getUjevnVekt());
            vtl.setVareNummer(vare.getNummer());
            vtl.setVarenavn(vare.getNavn());
            vtl.setPakningstype(vare.getPakningstype());
        } else {
            // With no hit, the scanned number is the only field taken from the input.
            vtl.setVareNummer(vareNr);
        }

        return vtl;
    }


}
