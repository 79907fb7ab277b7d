/*
 * Turns the items of a stored shopping list into new lines of a given stock count, in the
 * background, and hands the filled count back in a HandlelisteLagtTilVaretellingEvent.
 * finnVarerIHandlelisteOgKobleTilVaretelling loads the list, fills its items from JSON only when
 * it has none, and passes them to konverterHandlelisteVarerTilVaretellingLinjer, which builds one
 * line per item. The Varetelling passed in is changed in place: its line list is replaced, not
 * merged.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;
import no.evvitix.apps.asko.varetelling.event.HandlelisteLagtTilVaretellingEvent;
import no.evvitix.apps.asko.varetelling.service.HandlelisteService;
import no.evvitix.apps.asko.varetelling.service.VareService;
import no.evvitix.apps.asko.varetelling.service.VaretellingLinjeService;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class KobleHandlelisteOgVaretellingTask extends BaseTask {

    @Bean
    VaretellingLinjeService varetellingLinjeService;

    @Bean
    HandlelisteService handlelisteService;

    @Bean
    VareService vareService;

    @Background
    public void finnVarerIHandlelisteOgKobleTilVaretelling(Long handlelisteId, Varetelling varetelling) {
        Handleliste handleliste = handlelisteService.hentHandlelisteForId(handlelisteId);
        // Items already on the list are reused as they are, so a list holding 3 items yields 3
        // lines without a reload. Only a null or empty item list triggers loading from JSON.
        if (handleliste.getVarer() == null || handleliste.getVarer().size() == 0) {
            vareService.leggJSONVarerOgVaregrupperPaaHandleliste(handleliste);
        }

        List<VaretellingLinje> varetellingLinjer = konverterHandlelisteVarerTilVaretellingLinjer(handleliste.getVarer(), varetelling);

        // Any lines the count already held are replaced by the new ones.
        varetelling.setVaretellingLinjer(varetellingLinjer);

        bakgrunnstraadFerdig(new HandlelisteLagtTilVaretellingEvent(varetelling));

    }

    /**
     * Every line gets the count's id, so the count must already have the id the lines should point
     * to.
     */
    private List<VaretellingLinje> konverterHandlelisteVarerTilVaretellingLinjer(List<VareInterface> varer, Varetelling varetelling) {
        List<VaretellingLinje> varetellingLinjer = new ArrayList<>();
        // The logged-in user's customer number is read once and used as both the creator and the
        // editor signature of every new line.
        String kundenr = BrukerUtil.getPaaloggetBruker(context).getKundenr();
        for (VareInterface vare : varer) {
            VaretellingLinje vtl = new VaretellingLinje();
            vtl.setEndretSignatur(kundenr);
            // Each line gets its own creation time, taken as it is built.
            vtl.setOpprettetDato(new Date());
            vtl.setOpprettetSignatur(kundenr);
            vtl.setVaretellingId(varetelling.getId());
            // A null entry still yields a line, with only the signatures, the date and the count
            // id set.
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

                // Own items also get the client id, their own lnr and the type IKKE_NG_VARE; other
                // items leave the type unset here.
                if (vare instanceof EgenVare) {
                    vtl.setKlientId(((EgenVare) vare).getKlientId());
                    vtl.setEgenVareLnr(vare.getLnr());
                    vtl.setVaretellingType(VaretellingTypeEnum.IKKE_NG_VARE.name());
                }
            }
            varetellingLinjer.add(vtl);
        }
        return varetellingLinjer;
    }


}
