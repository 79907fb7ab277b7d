/*
 * Loads EnvaGruppe groups. It runs a backend fetch, a local lookup of departments, and a local
 * lookup of the children one level below a given parent. Each lookup event carries the traadId the
 * caller passed in. The backend fetch reports only an error, if there is one, and uses the same
 * network check pattern as the other tasks.
 */
package no.evvitix.apps.asko.varetelling.task;

import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.ENVANivaa;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.event.EnvaGruppeListeHentetEvent;
import no.evvitix.apps.asko.varetelling.event.EnvaGrupperHentetEvent;
import no.evvitix.apps.asko.varetelling.restservice.EnvaGruppeRestService;
import no.evvitix.apps.asko.varetelling.service.EnvaGruppeService;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class EnvaGruppeTask extends BaseTask {

    @Bean
    EnvaGruppeRestService envaGruppeRestService;

    @Bean
    EnvaGruppeService envaGruppeService;

    /**
     * The serial "grunndata" queues calls so they run one at a time rather than in parallel.
     */
    @Background(id = "data_task", serial = "grunndata")
    public void hentEnvagrupper(final boolean tvingHentData) {

        EnvaGrupperHentetEvent envaGrupperHentetEvent = sjekkNettverkstilkobling(new EnvaGrupperHentetEvent(), tvingHentData);
        if (envaGrupperHentetEvent.harFeilmelding()) {
            bakgrunnstraadFerdig(envaGrupperHentetEvent);
            return;
        }
        try {
            // The returned value is not used. The event reports only whether the fetch threw.
            envaGruppeRestService.finnEnvaGrupper();
        } catch (final Exception ex) {
            envaGrupperHentetEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
        }
        bakgrunnstraadFerdig(envaGrupperHentetEvent);
    }

    @Background
    public void finnAvdelingGruppe(String traadId) {
        // No network check and no try/catch: an exception here reaches the executor's
        // uncaught-exception handling, and no event is posted.
        List<EnvaGruppe> envaGrupper = envaGruppeService.finnAvdelingGrupper();
        EnvaGruppeListeHentetEvent avdelingListeHentetEvent = new EnvaGruppeListeHentetEvent(envaGrupper);
        avdelingListeHentetEvent.setTraadId(traadId);
        bakgrunnstraadFerdig(avdelingListeHentetEvent);
    }

    @Background
    public void finnEnvaGruppeListePaaNivaaUnder(EnvaGruppe parent, String traadId) {
        // An AVDELING parent yields its HOVEDGRUPPE children, and a HOVEDGRUPPE parent yields its
        // UNDERGRUPPE children. A null parent or any other level posts nothing. For example, a
        // parent whose level is "HOVEDGRUPPE" skips the first branch and posts one event from the
        // second.
        if (parent != null) {
            List<EnvaGruppe> envaGrupper;
            // The level string is compared with the enum constant's name, so the match is
            // case-sensitive.
            if (ENVANivaa.AVDELING.name().equals(parent.getNivaa())) {
                envaGrupper = envaGruppeService.finnEnvaGrupperBarnFraDatabase(parent.getId(), ENVANivaa.HOVEDGRUPPE);
                EnvaGruppeListeHentetEvent hovedGruppeListeHentetEvent = new EnvaGruppeListeHentetEvent(envaGrupper);
                hovedGruppeListeHentetEvent.setTraadId(traadId);
                bakgrunnstraadFerdig(hovedGruppeListeHentetEvent);
            }
            // This is not an else-if, but one level string cannot equal both names, so at most one
            // event is posted.
            if (ENVANivaa.HOVEDGRUPPE.name().equals(parent.getNivaa())) {
                envaGrupper = envaGruppeService.finnEnvaGrupperBarnFraDatabase(parent.getId(), ENVANivaa.UNDERGRUPPE);
                EnvaGruppeListeHentetEvent underGruppeListeHentetEvent = new EnvaGruppeListeHentetEvent(envaGrupper);
                underGruppeListeHentetEvent.setTraadId(traadId);
                bakgrunnstraadFerdig(underGruppeListeHentetEvent);
            }
        }
    }
}
