package no.evvitix.apps.asko.varetelling.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one Otto bus of the app. Posts and registrations must happen on the main thread: the tasks
 * and VarerRestService_ hand their posts to the main looper first.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
