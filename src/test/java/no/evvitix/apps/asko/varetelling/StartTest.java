package no.evvitix.apps.asko.varetelling;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import no.evvitix.apps.asko.varetelling.ui.login.LoginFragment_;

/** The app's start: README's start command runs this test and prints the screen it shows. */
public class StartTest extends AppTest {

    @Test
    public void startUtenBrukerViserLogin() {
        startApp();
        System.out.println("Skjermen viser: " + aktivtFragment().getClass().getSimpleName());
        assertTrue(aktivtFragment() instanceof LoginFragment_);
    }
}
