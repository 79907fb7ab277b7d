package no.evvitix.apps.asko.varetelling.ui.varetelling;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.EBean;

/**
 * Adapter for å vise gruppert liste med varer.
 */

@EBean
public class GruppertVaretellingAdapter extends AbstractVaretellingAdapter {

    /**
     * ListView needs view types numbered 0 to getViewTypeCount()-1 so it can recycle rows. The two
     * TYPE_ constants must stay 0 and 1, and this count must match them.
     */
    private static final int TYPE_MAX_COUNT = 2;
    public static final int TYPE_VARETELLING = 0;
    public static final int TYPE_OVERSKRIFT = 1;

    /**
     * Keys are positions in varetellingLinjer, with heading placeholders included. Each value is
     * the first real line of that subgroup, and it carries the texts shown in the heading.
     */
    protected SparseArray<VaretellingLinje> varetellingOverskrifter = new SparseArray<VaretellingLinje>();

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int posisjon) {
        // indexOfKey returns a negative index for a missing key, so any position not registered as
        // a heading is an ordinary line.
        return varetellingOverskrifter.indexOfKey(posisjon) > -1 ? TYPE_OVERSKRIFT : TYPE_VARETELLING;
    }

    /**
     * Finn nærmeste overskrift opp til posisjon gitt som parameter.
     * @param posisjon startposisjon.
     * @return posisjon til overskrift.
     */
    public int finnNaermesteOverskrift(int posisjon) {
        // Walks backwards from posisjon and never tests position 0. When no heading is found, 0 is
        // returned. With headings at 0 and 5, posisjon 7 gives 5 and posisjon 3 gives 0.
        int indeks = posisjon;
        while (indeks > 0) {
            if (varetellingOverskrifter.indexOfKey(indeks) > -1) {
                return indeks;
            }
            indeks--;
        }

        return 0;
    }

    public int getAntallVarerUtenVareHeading() {
        int antall = 0;
        // Counts every position that is not a heading. Two subgroups of three lines each make a
        // list of 8 entries, and this returns 6.
        for (int indeks = 0; indeks < varetellingLinjer.size(); indeks++) {
            if (getItemViewType(indeks) == TYPE_VARETELLING) {
                antall++;
            }
        }
        return antall;
    }

    public Float getSumForGruppe(Long undergruppeNr) {
        Float sum = 0f;

        for (VaretellingLinje vl : varetellingLinjer) {
            // Only lines holding a Vare count toward the sum. Subgroup numbers are compared as int
            // values.
            if (vl.getVare() instanceof Vare) {
                Vare vare = (Vare)vl.getVare();
                if (vare != null && vare.getUndergruppeNr().intValue() == undergruppeNr.intValue()) {
                    // Adds beholdning times pris. For example, 2 at 12.5 adds 25.
                    sum += vl.getBeholdning() * vl.getPris();
                }
            }
        }
        return sum;
    }

    /**
     * Overrider vareliste med oppdatert det sist medskalte vareliste.
     * @param varetellingLinjer
     */
    @Override
    public void leggTilVaretellingLinjer(List<VaretellingLinje> varetellingLinjer) {

        this.varetellingLinjer.clear();

        // The list and the heading map are built in temporaries and assigned together. Positions
        // in the map therefore always refer to the list they were built with.
        SparseArray<VaretellingLinje>  varetellingOverskrifterTemp = new SparseArray<VaretellingLinje>();
        List<VaretellingLinje> varetellingLinjerTemp = new ArrayList<VaretellingLinje>();

        // Starting at -1 gives the first line a heading, unless its subgroup number is itself -1.
        long ugNr = -1;
        // A heading is added only when the subgroup differs from the previous kept line, so input
        // must be sorted by subgroup. If it is not, a subgroup gets one heading per run. Lines
        // whose vare is not a Vare are dropped. Subgroups [10, 10, 20] become [H, a, b, H, c] with
        // heading keys 0 and 3.
        for (VaretellingLinje v : varetellingLinjer) {
            if (v.getVare() instanceof Vare) {
                Vare vare = (Vare) v.getVare();


                // Denne undergruppa (ugNr) er ulik, denne trenger overskrift.
                if (vare != null && vare.getUndergruppeNr().longValue() != ugNr) {
                    // Legger til dummy overskrift-linje som "klammer" for overskrift.
                    varetellingLinjerTemp.add(new VaretellingLinje());

                    // The empty placeholder only reserves the heading's position. The map stores
                    // the real line v at that position.
                    varetellingOverskrifterTemp.put(varetellingLinjerTemp.size()-1, v);
                }
                varetellingLinjerTemp.add(v);

                // Oppdaterer undergruppa for denne linja.
                if (v.getVare() != null) {
                    ugNr = vare.getUndergruppeNr();
                }
            }

        }

        this.varetellingLinjer = varetellingLinjerTemp;
        this.varetellingOverskrifter = varetellingOverskrifterTemp;
        notifyDataSetChanged();
    }

    /**
     * Oppretter struktur for visning av vareobjekt.
     *
     *
     * @return view med struktur for visning av vareobjekt.
     */
    @Override
    public View opprettStruktur(ViewHolder viewHolder, int posisjon) {


        View rad = null;
        // The layout is chosen by view type. Only the ViewHolder fields for that type are filled,
        // and the others stay unset.
        int type = getItemViewType(posisjon);

        switch (type) {
            case TYPE_VARETELLING :
                rad = inflater.inflate(R.layout.listelement_varetellinglinje, null);

                viewHolder.textViewVareinformasjon = (TextView) rad.findViewById(R.id.textViewVareInfo);
                viewHolder.textViewVarelisteNavn = (TextView) rad.findViewById(R.id.textViewVareNavn);
                viewHolder.textViewVarePrisinformasjon = (TextView) rad.findViewById(R.id.textViewVarePrisinformasjon);
                viewHolder.beholdningKnapp = (BeholdningView) rad.findViewById(R.id.layoutBeholdninglisteknapp);


                break;
            case TYPE_OVERSKRIFT :
                rad = inflater.inflate(R.layout.listeelement_varesok_overskrift, null, false);

                viewHolder.textViewOverskriftUndergruppe = (TextView) rad.findViewById(R.id.textViewOverskriftUndergruppe);
                viewHolder.textViewOverskriftHovedgruppe = (TextView) rad.findViewById(R.id.textViewOverskriftHovedgruppe);
                viewHolder.textViewOverskriftAvdeling = (TextView) rad.findViewById(R.id.textViewOverskriftAvdeling);


                break;

        }
        return rad;
    }

    /**
     * Oppretter innholdet som skal vises for et gitt vareobjekt. Innhold plasseres i riktig posisjon
     * i en gitt viewHolder-instans.
     *
     * @param viewHolder ViewHolder klasse med views for visning av innhold.
     * @param varetellingLinje VaretellingLinje som inneholder informasjon som skal vises.
     * @param posisjon posisjon i søkeresultatet for dette varetellingLinje-objektet.
     */
    @Override
    public void opprettInnhold(ViewHolder viewHolder, VaretellingLinje varetellingLinje, int posisjon) {

        // Must use the same type test as opprettStruktur so the ViewHolder fields used here were
        // actually set.
        int type = getItemViewType(posisjon);
        switch (type) {
            case TYPE_VARETELLING :
                viewHolder.textViewVareinformasjon.setText(String.format(vareinfoFormat, "" + varetellingLinje.getVareNummer(), varetellingLinje.getLeverandorNavn(),
                        varetellingLinje.getPakningsstorrelses() + " " + varetellingLinje.getPakningstype()));
                viewHolder.textViewVarelisteNavn.setText(varetellingLinje.getVarenavn());
                viewHolder.textViewVarePrisinformasjon.setText(UIUtil.konverterTallTilNorskValutaDesimalTall(varetellingLinje.getPris()) + " " + kr);


                viewHolder.beholdningKnapp.setData(varetellingLinje, VaretellingModus.VARETELLINGKURV);
                break;
            case TYPE_OVERSKRIFT :
                // The list holds an empty placeholder here; the heading's line is the one stored
                // for its position. Heading texts are set only when that line holds a Vare.
                // Otherwise the heading views are left as they are.
                varetellingLinje = varetellingOverskrifter.get(posisjon);
                if (varetellingLinje.getVare() instanceof Vare) {
                    Vare vare = (Vare) varetellingLinje.getVare();
                    if (vare != null) {

                        viewHolder.textViewOverskriftUndergruppe.setText(vare.getUndergruppeNavn());
                        viewHolder.textViewOverskriftHovedgruppe.setText(vare.getHovedgruppeNavn());
                        viewHolder.textViewOverskriftAvdeling.setText(vare.getAvdelingNavn());
                    }
                }
                break;
        }
    }


    public interface LagreVaretellingLinje {

        void onEndreBeholdning();
    }
}
