/*
 * Top level of the group browser. On view setup it shows the one-time empty-varebok message, then
 * either requests the avdeling groups tagged with this fragment's traadId or, when the adapter
 * still holds them from an earlier view, shows the list at once. Tapping a group opens a
 * HovedGruppeFragment_ for it through the event bus, with the group's name as title.
 */
package no.evvitix.apps.asko.varetelling.ui.enva;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.util.BusProvider;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;

@EFragment( R.layout.fragment_avdeling)
public class AvdelingFragment extends EnvaGruppeFragment {

    public AvdelingFragment() {
    }

    @Override
    public void initViews() {
        super.initViews();
        giMeldingHvisVarebokErTom(getContext());

        // An empty adapter means nothing has loaded yet; the result comes back later through
        // envaGruppelisteHentet in the superclass.
        if (adapter.getCount() == 0) {
            envaGruppeListeTask.finnAvdelingGruppe(getTraadId());
        } else {
            visListe();
        }
    }

    @ItemClick(R.id.listViewEnvaGruppeliste)
    public void velgNivaaUnder(EnvaGruppe envaGruppe) {
        HovedGruppeFragment_ hovedGruppe = new HovedGruppeFragment_();
        hovedGruppe.setParent(envaGruppe);
        
        // The return level is passed down only in bytt-vare mode, so gaaTilbake from deeper levels
        // returns to the same level.
        if(erIByttVareModus()){
            hovedGruppe.setReturnivaa(getReturnivaa());
        }
        
        BusProvider.getInstance().post(new EndreFragmentEvent(hovedGruppe, envaGruppe.getNavn()));
    }
}
