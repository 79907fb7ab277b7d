package no.evvitix.apps.asko.varetelling.ui.laaseskjerm;

/**
 * The activity declared in the manifest. LockPatternActivity has no annotations, so this subclass
 * adds nothing; the intent actions and extras are inherited from it.
 */
public final class LockPatternActivity_
        extends LockPatternActivity {
}
