/*
 * Middle level of the group browser. It loads the groups under parent when its adapter is empty,
 * otherwise shows the list it already has, and then adds the products tab for parent. Tapping a
 * group opens an UnderGruppeFragment_ for it through the bus, passing the return level on in
 * bytt-vare mode.
 */
package no.evvitix.apps.asko.varetelling.ui.enva;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.util.BusProvider;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;

@EFragment(R.layout.fragment_hovegruppe)
public class HovedGruppeFragment extends EnvaGruppeFragment {

    public HovedGruppeFragment() {}

    @Override
    public void initViews() {
        super.initViews();

        if(adapter.getCount() == 0){
            // Needs parent set through setParent before the view is created, as AvdelingFragment
            // does when it opens this screen.
            envaGruppeListeTask.finnEnvaGruppeListePaaNivaaUnder(parent, getTraadId());
        }else{
            visListe();
        }
        
        leggTilTabs();
    }

    @ItemClick(R.id.listViewEnvaGruppeliste)
    public void velgNivaaUnder(EnvaGruppe envaGruppe){
        UnderGruppeFragment_ underGruppe = new UnderGruppeFragment_();
        underGruppe.setParent(envaGruppe);
        if(erIByttVareModus()){
            underGruppe.setReturnivaa(getReturnivaa());
        }
        BusProvider.getInstance().post(new EndreFragmentEvent(underGruppe));
    }
}
