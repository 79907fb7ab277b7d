/*
 * Subclass of VaretellingerRestService that keeps a Context and copies it into the inherited
 * context field. It also fills the inherited varetellingUrl from a string resource; rebind repeats
 * this for a new Context.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;

import no.evvitix.apps.asko.varetelling.R;

public final class VaretellingerRestService_
    extends VaretellingerRestService
{

    private Context context_;

    private VaretellingerRestService_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static VaretellingerRestService_ getInstance_(Context context) {
        return new VaretellingerRestService_(context);
    }

    private void init_() {
        varetellingUrl = context_.getResources().getString(R.string.config_varetellinger_sti);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
