/*
 * Login checks run off the UI thread. sjekkLogin and utforLogin each end in exactly one LoginEvent
 * handed to bakgrunnstraadFerdig. Both start with the inherited network check and return early
 * with its error. sjekkLogin then asks LoginRestService for the user, while utforLogin only wraps
 * a user the caller already has. registrerMobilDeviceToken sends the device token and reports
 * nothing back.
 */
package no.evvitix.apps.asko.varetelling.task;

import android.content.Context;

import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.event.LoginEvent;
import no.evvitix.apps.asko.varetelling.restservice.LoginRestService;
import no.evvitix.apps.asko.varetelling.restservice.VarerRestService;
import no.evvitix.apps.asko.varetelling.util.ExceptionUtil;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Håndterer alt som har med login funksjonalitet å gjøre
 */
@EBean
public class UtforLoginTask
        extends BaseTask {

    @Bean
    LoginRestService loginRestService;

    @Bean
    VarerRestService varerRestService;


    @Background
    public void sjekkLogin(String kundenr, String passord) {

        LogUtil.i(UtforLoginTask.class.getName(), "sjekkLogin ***");

        Bruker bruker = null;
        LoginEvent loginEvent = new LoginEvent();
        // The network check returns the same LoginEvent it was given.
        loginEvent = sjekkNettverkstilkobling(loginEvent, true);

        if (loginEvent.harFeilmelding()) {
            LogUtil.i("UtforLoginTask", "loginEvent.harFeilmelding()");
            bakgrunnstraadFerdig(loginEvent);
            return;
        }
        try {
            LogUtil.i(UtforLoginTask.class.getName(), "try.. ");
            bruker = loginRestService.sjekkLogin(kundenr, passord);
            LogUtil.i("UtforLoginTask", "(bruker != null) = " + (bruker != null));

            // A null user with no exception leaves the event with neither a user nor an error
            // message.
            if (bruker != null) {

                LogUtil.i(UtforLoginTask.class.getName(), "bruker is not null");
                loginEvent.setBruker(bruker);
                // kundenr is set on the same object that was already placed in the event, so the
                // event's user carries it too.
                bruker.setKundenr(kundenr);
            }
        }
        catch (Exception ex) {
            // Any failure from the REST call becomes a readable message on the event instead of
            // escaping the background thread.
            LogUtil.i("UtforLoginTask", "sjekkLogin err " + ex);

            loginEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
        }

        bakgrunnstraadFerdig(loginEvent);
    }

    @Background
    public void utforLogin(Bruker bruker) {
        LoginEvent loginEvent = new LoginEvent();
        loginEvent = sjekkNettverkstilkobling(loginEvent, true);

        if (loginEvent.harFeilmelding()) {
            bakgrunnstraadFerdig(loginEvent);
            return;
        }
        try {
            if (bruker != null) {
                loginEvent.setBruker(bruker);
            }
        }
        catch (Exception ex) {
            loginEvent.setFeilmelding(ExceptionUtil.hentFeilmeldingForException(context, ex));
        }

        bakgrunnstraadFerdig(loginEvent);
    }

    @Background
    public void registrerMobilDeviceToken(Context context, String senderId, Bruker bruker) {
        // Falls back to a plain LoginRestService when the field was not injected, for example when
        // this class is constructed directly.
        if (loginRestService == null) {
            loginRestService = new LoginRestService();
        }
        try {
            // A null bruker fails here too and ends in the same silent catch.
            loginRestService.registrerDeviceToken(context, senderId, bruker.getKundenr(), bruker.getToken());
        }
        catch (Exception ex) {
            // feil ved registrering ignoreres
        }
    }
}
