package no.evvitix.apps.asko.varetelling.ui.skanner.animasjon;

import org.androidannotations.annotations.EBean;

/**
 * Injected into SkannerFragment, which calls none of its members.
 */
@EBean
public class PathEvaluator {
}
