package no.evvitix.apps.asko.varetelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import no.evvitix.apps.asko.varetelling.ui.varetellinger.VaretellingerFragment_;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;

public class LoginTest extends AppTest {

    @Test
    public void loggInnLagerMonsterOgHenterData() {
        startInnlogget();
        System.out.println("etter: " + aktivtFragment());
        assertEquals(KUNDE, BrukerUtil.getPaaloggetBruker(activity).getKundenr());
        assertTrue(aktivtFragment() instanceof VaretellingerFragment_);
    }
}
