/*
 * Starts the full download of base data. After a network check it fires off the group,
 * shopping-list, item and own-item fetches, each as its own background task, or else sends a
 * single offline error event. sjekkOmVareBokErHentet is a separate synchronous check that records
 * in shared preferences whether any items are stored.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.SharedPreferences;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.event.HentDataEvent;
import no.evvitix.apps.asko.varetelling.service.VaresokService;
import no.evvitix.apps.asko.varetelling.util.SharedPreferencesUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class HentDataTask extends BaseTask {

    @Bean
    protected HentVarerTask hentVarerTask;

    @Bean
    protected EgenVareTask egenVareTask;

    @Bean
    protected VaresokService varesokService;

    @Bean
    protected EnvaGruppeTask envaGruppeTask;

    @Bean
    protected HandlelisterTask handlelisterTask;

    /**
     * Appended to the network-off text to form the offline message in hentGrunndata.
     */
    @StringRes(R.string.og_oppdater_data)
    protected String oppdaterVarebok;

    @Background
    public void hentGrunndata(boolean tvingHentData) {
        HentDataEvent hentDataEvent = sjekkNettverkstilkobling(new HentDataEvent(), tvingHentData);
        if (hentDataEvent.harFeilmelding()) {
            // When offline, the message from the network check gets code 501 and text built from
            // the inherited network-off string, a space and oppdaterVarebok.
            hentDataEvent.getFeilmelding().setFeilkode(501);
            hentDataEvent.getFeilmelding().setFeilmeldingstekst(avskruddWifiNettverk + " " + oppdaterVarebok);
            bakgrunnstraadFerdig(hentDataEvent);
        } else {
            // Each call only queues background work and returns at once. Only the groups and the
            // items share a serial, so the items' group counts are written to stored groups.
            envaGruppeTask.hentEnvagrupper(tvingHentData);

            // Shopping lists use their own id and no serial, so they can finish before or after
            // the groups and items.
            handlelisterTask.hentHandlelister(tvingHentData);
            hentVarerTask.nullstillOgHentAlleVarerForButikk(tvingHentData);

            egenVareTask.hentEgneVarerFraBackend(tvingHentData);
        }
    }

    /**
     * Runs on the caller's thread. The stored flag is false when the item count is zero and true
     * for any other count.
     */
    public void sjekkOmVareBokErHentet() {
        int antall = varesokService.antallVarerIVareboken();
        SharedPreferences.Editor prefsEditor = SharedPreferencesUtil.getPrefsEditor(context);

        if (antall == 0) prefsEditor.putBoolean("VAREBOKIKKEHENTET", false);
        else prefsEditor.putBoolean("VAREBOKIKKEHENTET", true);

        // commit writes synchronously, so the flag is stored before the method returns.
        prefsEditor.commit();
    }
}
