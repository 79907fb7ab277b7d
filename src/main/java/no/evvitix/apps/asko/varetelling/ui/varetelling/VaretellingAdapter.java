package no.evvitix.apps.asko.varetelling.ui.varetelling;

import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.EBean;

/**
 * Adapter for varer i varetelling.
 */
@EBean
public class VaretellingAdapter extends AbstractVaretellingAdapter {

    /**
     * Overrider vareliste med oppdatert det sist medskalte vareliste.
     * @param varetellingLinjer
     */
    @Override
    public void leggTilVaretellingLinjer(List<VaretellingLinje> varetellingLinjer) {

        this.varetellingLinjer.clear();
        this.varetellingLinjer.addAll(varetellingLinjer);

        // Reversing puts the last given line at the top. This matches oppdaterVaretellingLinjer,
        // which inserts new lines at index 0.
        Collections.reverse(this.varetellingLinjer);

        notifyDataSetChanged();
    }

    /**
     * Oppdaterer varetellingLinje med linje gitt som parameter.
     * @param varetellingLinje
     */
    public void oppdaterVaretellingLinjer(VaretellingLinje varetellingLinje) {

        boolean nyLinje = true;

        // Sletting av linje
        if (varetellingLinje.getSletteMerket() != null && varetellingLinje.getSletteMerket() == true) {
            // Lines marked for deletion are removed with remove(Object), which matches by equals.
            // The early return keeps a deleted line from being inserted again below.
            varetellingLinjer.remove(varetellingLinje);
            notifyDataSetChanged();

            return;
        }


        // Matching is by id. A line with a null id never matches and is always added as new. When
        // a match is found, the stored line is kept and only the view is refreshed.
        for (VaretellingLinje v : varetellingLinjer) {
            if (v.getId() != null && varetellingLinje.getId() != null) {
                if (v.getId().longValue() == varetellingLinje.getId().longValue()) {
                    nyLinje = false;
                    break;
                }
            }
        }

        if (nyLinje) {
            varetellingLinjer.add(0, varetellingLinje);
        }

        notifyDataSetChanged();
    }

    /**
     * Finn posisjon til varetellinglinje.
     * @param varetellingLinje varetellingslinje det skal finnes posisjon for
     * @return posisjon til varetellingslinje.
     */
    public int getPosisjonForVaretellingLinje(VaretellingLinje varetellingLinje) {
        int posisjon = 0;

        // Returns the list size when no line matches, or when the given id is null. With 3 lines
        // and no match, the result is 3.
        for (VaretellingLinje v : varetellingLinjer) {
            if (v.getId() != null && varetellingLinje.getId() != null) {
                if (v.getId().longValue() == varetellingLinje.getId().longValue()) {
                    break;
                }
            }
            posisjon++;
        }
        return posisjon;
    }

    /**
     * Oppretter struktur for visning av vareobjekt.
     *
     *
     * @return view med struktur for visning av vareobjekt.
     */
    @Override
    public View opprettStruktur(ViewHolder viewHolder, int posisjon) {

        View rad = inflater.inflate(R.layout.listelement_varetellinglinje, null);

        viewHolder.textViewVareinformasjon = (TextView) rad.findViewById(R.id.textViewVareInfo);
        viewHolder.textViewVarelisteNavn = (TextView) rad.findViewById(R.id.textViewVareNavn);
        viewHolder.textViewVarePrisinformasjon = (TextView) rad.findViewById(R.id.textViewVarePrisinformasjon);
        viewHolder.beholdningKnapp = (BeholdningView) rad.findViewById(R.id.layoutBeholdninglisteknapp);

        return rad;
    }

    /**
     * Oppretter innholdet som skal vises for et gitt vareobjekt. Innhold plasseres i riktig posisjon
     * i en gitt viewHolder-instans.
     *
     * @param viewHolder ViewHolder klasse med views for visning av innhold.
     * @param varetellingLinje VaretellingLinje som inneholder informasjon som skal vises.
     * @param posisjon posisjon i vareliste (søk eller varetelling) for dette varetellingLinje-objektet.
     */
    @Override
    public void opprettInnhold(ViewHolder viewHolder, VaretellingLinje varetellingLinje, int posisjon) {
        VareInterface vare = varetellingLinje.getVare();

        // Pakker ut strekkode om denne er en egen vare.
        Long nummer = varetellingLinje.getVareNummer();
        // The goods number shown as text is replaced by the barcode for an EgenVare.
        String navn   = ""+nummer;
        if (vare != null && vare instanceof EgenVare) {
            navn = ((EgenVare) vare).getStrekkode();
        }

        String pakningsstorrelse = varetellingLinje.getPakningsstorrelses();
        // Empty strings stop string concatenation from printing "null" in the packaging text.
        if (pakningsstorrelse == null) {
            pakningsstorrelse = "";
        }

        String pakningstype = varetellingLinje.getPakningstype();
        if (pakningstype == null) {
            pakningstype = "";
        }

        viewHolder.textViewVareinformasjon.setText(String.format(vareinfoFormat, navn, varetellingLinje.getLeverandorNavn(), pakningsstorrelse + " " + pakningstype));
        viewHolder.textViewVarelisteNavn.setText(varetellingLinje.getVarenavn());
        viewHolder.textViewVarePrisinformasjon.setText(UIUtil.konverterTallTilNorskValutaDesimalTall(varetellingLinje.getPris()) + " " + kr);
        // The position is passed on to the stock button as well as the line.
        viewHolder.beholdningKnapp.setData(varetellingLinje, VaretellingModus.VARETELLINGKURV, posisjon);
    }

    /**
     * Fjerner vare fra varetelling.
     * @param varetellingLinje  linje som skal slettes fra varetelling.
     */
    public void fjernLinjeFraVaretelling(VaretellingLinje varetellingLinje) {
        // Matches by equals, and does nothing if the line is not in the list.
        varetellingLinjer.remove(varetellingLinje);

        notifyDataSetChanged();
    }

}
