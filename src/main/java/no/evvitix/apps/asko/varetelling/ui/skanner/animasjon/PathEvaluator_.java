/*
 * Creates PathEvaluator objects tied to a Context; getInstance_ returns a new one on every call,
 * and rebind swaps the stored context and reruns init_, which does nothing.
 */
package no.evvitix.apps.asko.varetelling.ui.skanner.animasjon;

import android.content.Context;

public final class PathEvaluator_
    extends PathEvaluator
{

    private Context context_;

    private PathEvaluator_(Context context) {
        context_ = context;
        init_();
    }

    public static PathEvaluator_ getInstance_(Context context) {
        return new PathEvaluator_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
