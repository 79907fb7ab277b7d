/*
 * Lowest group level. It loads groups and adds the products tab the same way as
 * HovedGruppeFragment, but tapping a group opens a VaresokFragment_ for the wares of that group
 * instead of another group level.
 */
package no.evvitix.apps.asko.varetelling.ui.enva;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.ui.vareliste.varesok.VaresokFragment_;
import no.evvitix.apps.asko.varetelling.util.BusProvider;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;

@EFragment(R.layout.fragment_undergruppe)
public class UnderGruppeFragment extends EnvaGruppeFragment {

    public UnderGruppeFragment(){
    }

    @Override
    public void initViews() {
        super.initViews();

        if(adapter.getCount() == 0){
            envaGruppeListeTask.finnEnvaGruppeListePaaNivaaUnder(parent, getTraadId());
        }else{
            visListe();
        }

        leggTilTabs();
    }

    @ItemClick(R.id.listViewEnvaGruppeliste)
    public void velgNivaaUnder(EnvaGruppe envaGruppe) {
        VaresokFragment_ varesokFragment = new VaresokFragment_();
        varesokFragment.setEnvaGruppe(envaGruppe);
        // In bytt-vare mode the ware search gets the same return level, so going back from it
        // returns to the level set at the start of the chain.
        if(erIByttVareModus()){
            varesokFragment.setReturnivaa(getReturnivaa());
        }
        BusProvider.getInstance().post(new EndreFragmentEvent(varesokFragment));
    }
}
