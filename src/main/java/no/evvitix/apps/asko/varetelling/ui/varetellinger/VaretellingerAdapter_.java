/*
 * A VaretellingerAdapter subclass that is created only through getInstance_, because its
 * constructor is private. It fills the parent's fields from a Context: the two header strings from
 * resources, the layout inflater system service, and the context itself. rebind switches to
 * another Context and loads all of these fields again.
 */
package no.evvitix.apps.asko.varetelling.ui.varetellinger;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import no.evvitix.apps.asko.varetelling.R;

public final class VaretellingerAdapter_
    extends VaretellingerAdapter
{

    private Context context_;

    private VaretellingerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static VaretellingerAdapter_ getInstance_(Context context) {
        return new VaretellingerAdapter_(context);
    }

    /**
     * The strings and the inflater come from the given Context, so they follow that context's
     * resources.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        aapneOverskrift = resources_.getString(R.string.varetellinger_overskrift_aapen);
        avsluttedeOverskrift = resources_.getString(R.string.varetellinger_overskrift_avsluttede);
        layoutInflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
