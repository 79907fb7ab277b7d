/*
 * Feeds a list view with products grouped under heading rows, and pairs each product with its
 * count line. leggTilVarer needs the mode set first. It rebuilds the row list with a placeholder
 * slot before each group and records in overskriftArray which item each heading describes. getView
 * then draws either a product row or a heading row. Count lines come in through
 * leggTilVaretellingLinjer and the update and remove methods, which keep varetellingLinjer and the
 * beholdningPrVare map in step. finnVaretellingLinje reads that map and builds a default line for
 * any product not yet counted.
 */
package no.evvitix.apps.asko.varetelling.ui.vareliste;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;
import no.evvitix.apps.asko.varetelling.ui.varetelling.BeholdningView;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class VaresokAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType. BaseAdapter expects them to lie in 0 to
     * getViewTypeCount()-1, so TYPE_MAX_COUNT is one past the largest.
     */
    public static final int TYPE_VARE = 0;
    public static final int TYPE_OVERSKRIFT = 1;
    private static final int TYPE_MAX_COUNT = TYPE_OVERSKRIFT + 1;
    
    /**
     * Filled by the subclass's init_ from the Context, together with the three string fields
     * below.
     */
    @SystemService
    protected LayoutInflater inflater;
    
    /**
     * Rows as shown, including one empty Vare placeholder per heading, so indexes here are list
     * positions. leggTilVarer replaces the whole list.
     */
    private List<VareInterface> varer = new ArrayList<VareInterface>();
    private List<VaretellingLinje> varetellingLinjer = new ArrayList<VaretellingLinje>();
    /**
     * Count lines keyed by their product's unique id. It must mirror varetellingLinjer, which is
     * why each method that changes the list also changes this map.
     */
    private Map<String, VaretellingLinje> beholdningPrVare = new HashMap<String, VaretellingLinje>();
    private VaretellingModus varetellingModus;
    /**
     * Copied onto new lines built by finnVaretellingLinje, and null until setVaretellingId is
     * called.
     */
    private Long varetellingId;
    
    @StringRes(R.string.kr)
    protected String kr;
    
    @StringRes(R.string.vareliste_element_vareinfo)
    protected String vareinfoFormat;

    @StringRes(R.string.forside_egne_varer)
    protected String egneVarer;
        
    @Override
    public int getCount() {
        return varer.size();
    }

    @Override
    public Object getItem(int position) {
        return varer.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever leggTilVarer inserts headings.
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }
    
    @Override
    public int getItemViewType(int posisjon) {
        // indexOfKey returns a negative value when no heading is stored at this position.
        if (overskriftArray.indexOfKey(posisjon) > -1) {
            return TYPE_OVERSKRIFT;
        } else {
            return TYPE_VARE;
        }
    }
    
    /**
     * Walks back from posisjon to the nearest heading position. Position 0 is not tested in the
     * loop and is the fallback, also for negative input. With headings at 0 and 3, posisjon 5
     * gives 3 and posisjon 2 gives 0.
     */
    public int finnNaermesteOverskrift(int posisjon) {
        for (int i = posisjon; i > 0; i--) {
            if (overskriftArray.indexOfKey(i) > -1) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * Counts only product rows. For rows [slot, A1, A2, slot, B1] it returns 3, while getCount
     * returns 5.
     */
    public int getAntallVarerUtenVareHeading() {
        int antall = 0;
        for (int i = 0; i < varer.size(); i++) {
            if (getItemViewType(i) == TYPE_VARE) antall++;
        }
        return antall;
    }
    
    /**
     * Heading rows hold an empty placeholder in varer, so their item comes from overskriftArray
     * instead, which is the first product of that group. Any other type yields a new empty Vare.
     */
    public VareInterface hentVareForPosisjon(int posisjon, int type) {
        
        VareInterface vare;
        
        switch (type) {
        case TYPE_VARE:
            vare = varer.get(posisjon);
            break;
            
        case TYPE_OVERSKRIFT:
            vare = overskriftArray.get(posisjon);
            break;
            
        default:
            vare = new Vare();            
        }
        
        return vare;
    }

    /**
     * Caches the row's child views on its tag. Only the fields for that row's layout are filled,
     * and the rest stay null.
     */
    public static class ViewHolder {
        public TextView textViewVareinformasjon;
        public TextView textViewVarelisteNavn;
        public TextView textViewVarePrisinformasjon;
        public BeholdningView beholdningKnapp;
        public TextView textViewOverskriftUndergruppe;
        public TextView textViewOverskriftHovedgruppe;
        public TextView textViewOverskriftAvdeling;
        public TextView textViewGruppeNavnForHandleliste;
    }

    /**
     * Keys are the row positions of headings, and values are the first product under each.
     * leggTilVarer replaces it together with varer.
     */
    protected SparseArray<VareInterface> overskriftArray = new SparseArray<VareInterface>();
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        int type = getItemViewType(position);
        ViewHolder viewHolder;

        // The list recycles rows by view type, so a recycled view already carries a holder made
        // for the same type.
        if (convertView == null) {
            
            viewHolder = new ViewHolder();
            
            if (type == TYPE_VARE) {
                
                convertView = inflater.inflate(R.layout.listelement_varetellinglinje, null);
                viewHolder.textViewVareinformasjon = (TextView) convertView.findViewById(R.id.textViewVareInfo);
                viewHolder.textViewVarelisteNavn = (TextView) convertView.findViewById(R.id.textViewVareNavn);
                viewHolder.textViewVarePrisinformasjon = (TextView) convertView.findViewById(R.id.textViewVarePrisinformasjon);
                
                viewHolder.beholdningKnapp = (BeholdningView)convertView.findViewById(R.id.layoutBeholdninglisteknapp);
                
            } else {
                // Heading layout depends on the mode, and a recycled heading row keeps the layout
                // of the mode it was made in.
                if (varetellingModus.equals(VaretellingModus.VARESOK)) {
                    convertView = inflater.inflate(R.layout.listeelement_varesok_overskrift, null, false);
                    viewHolder.textViewOverskriftUndergruppe = (TextView) convertView.findViewById(R.id.textViewOverskriftUndergruppe);
                    viewHolder.textViewOverskriftHovedgruppe = (TextView) convertView.findViewById(R.id.textViewOverskriftHovedgruppe);
                    viewHolder.textViewOverskriftAvdeling = (TextView) convertView.findViewById(R.id.textViewOverskriftAvdeling);
                } else {
                    convertView = inflater.inflate(R.layout.listeelement_handleliste_overskrift, null, false);
                    viewHolder.textViewGruppeNavnForHandleliste = (TextView) convertView.findViewById(R.id.textViewHandlelisteVareGruppe);
                }
            }
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        VareInterface vare = this.hentVareForPosisjon(position, type);
        // The count line from finnVaretellingLinje is never null. For an uncounted product it is a
        // new default line carrying the product's own price, so the price text and count button
        // always have a line to read.
        if (type == TYPE_VARE) {
            
            //FORMATERE TEKSTEN UNDER I LISTA - INFO
            viewHolder.textViewVareinformasjon.setText(
                    String.format(vareinfoFormat,
                            ""+vare.getNummer(),
                            vare.getLeverandor(),
                            vare.getPakningsstorrelse() + " " + vare.getPakningstype()                            
                    ));
            
            // SATT VARENAVN I LISTA
            viewHolder.textViewVarelisteNavn.setText(vare.getNavn());
            
            // FINNER LINJEN FOR Å PASSE PRIS OG REGISTRERTE KOLLI
            
            VaretellingLinje varetellingLinje = finnVaretellingLinje(vare);
            
            // SETTE NORSK VALUTA VERDIEN PÅ VARA MED KR FOR Å VISE I LISTA
            viewHolder.textViewVarePrisinformasjon.setText(UIUtil.konverterTallTilNorskValutaDesimalTall(varetellingLinje.getPris()) + " " + kr);
            
            // SETTER VISNING AV HVOR MANGE PAKNINGER BRUKEREN HAR REGISTRERT
            viewHolder.beholdningKnapp.setData(varetellingLinje, varetellingModus, position);
        } else {
            if (varetellingModus.equals(VaretellingModus.VARESOK)) {
                visOverskrift(vare, viewHolder.textViewOverskriftUndergruppe, viewHolder.textViewOverskriftHovedgruppe,
                        viewHolder.textViewOverskriftAvdeling);
            } else {
                // Shows the group name of the group's first product, the same value leggTilVarer
                // compared.
                viewHolder.textViewGruppeNavnForHandleliste.setText(((Vare) vare).getGruppeNavnForHandleliste());
            }
        }
        return convertView;
    }
    
    /**
     * Shows the heading item's groups; own items have none and share the heading egneVarer.
     */
    public void visOverskrift(VareInterface vare, TextView undergruppe, TextView hovedgruppe, TextView avdeling) {
        if (vare instanceof EgenVare) {
            undergruppe.setText(egneVarer);
            hovedgruppe.setText("");
            avdeling.setText("");
        } else {
            // These casts match leggTilVarer's VARESOK branch, which reads every non-EgenVare as a
            // Vare.
            undergruppe.setText(((Vare) vare).getUndergruppeNavn());
            hovedgruppe.setText(((Vare) vare).getHovedgruppeNavn());
            avdeling.setText(((Vare) vare).getAvdelingNavn());
        }
    }

    /**
     * Same test as getItemViewType, so it reflects the headings from the last leggTilVarer.
     */
    public boolean erPosisjonenOverskrift(int posisjon) {
        return getItemViewType(posisjon) == TYPE_OVERSKRIFT;
    }

	/**
	 * Must be set before leggTilVarer or getView, since both call equals on it.
	 */
	public void setVaretellingModus(VaretellingModus varetellingModus) {
		this.varetellingModus = varetellingModus;
	}
	
	public VaretellingModus getVaretellingModus() {
		return this.varetellingModus;
	}

    /**
     * Rebuilds varer with a heading slot before each run of items whose group differs from the
     * previous item's group: undergruppeNr in VARESOK mode, gruppeNavnForHandleliste otherwise.
     * Example: undergroups A, A, B give varer = [slot, A1, A2, slot, B1], with headings at keys 0
     * and 3 pointing to A1 and B1. In VARESOK mode own items have no subgroup and share one heading;
     * otherwise every item must be a Vare with a non-null group value. The mode must be set first.
     * A group that reappears later gets a second heading.
     */
    public void leggTilVarer(List<VareInterface> varer) {
        this.varer.clear();
        this.varer.addAll(varer);
        
        Long forrigeUndergruppeNr = -1L;
        String forrigeHandlelisteGruppeNavn = "AAAAAAAAAAAAAAAAAAAAAAAAAA";
        // Position the next row will take in varelisteTemp. A heading advances it once, and its
        // product once more. Undergroups A, A, B give a heading at 0, A1 at 1, A2 at 2, a heading
        // at 3 and B1 at 4.
        int teller = 0;
        List<VareInterface> varelisteTemp = new ArrayList<VareInterface>();
        SparseArray<VareInterface> overskriftArrayTmp = new SparseArray<VareInterface>();

        for (VareInterface vare : varer) {
            
            if (varetellingModus.equals(VaretellingModus.VARESOK)) {
                Long undergruppeNr = vare instanceof EgenVare ? null : ((Vare)vare).getUndergruppeNr();
                // Objects.equals is used because own items give a null subgroup number, so two own
                // items in a row compare equal and share one heading.
                if (!Objects.equals(undergruppeNr, forrigeUndergruppeNr)) {
                    // The key is the placeholder's own position, and the value is the product that
                    // starts the group; getView reads it for the heading text.
                    overskriftArrayTmp.put(teller, vare);
                    varelisteTemp.add(new Vare());
                    teller ++;
                }
                
                forrigeUndergruppeNr = undergruppeNr;
            } else {
                if (!((Vare)vare).getGruppeNavnForHandleliste().equals(forrigeHandlelisteGruppeNavn)) {
                    overskriftArrayTmp.put(teller, vare);
                    varelisteTemp.add(new Vare());
                    teller ++;
                }
                
                // Stored after the check, so consecutive items with the same name share one
                // heading.
                forrigeHandlelisteGruppeNavn = ((Vare)vare).getGruppeNavnForHandleliste();
            }
            
            varelisteTemp.add(vare);
            teller ++;
        }
        
        // Rows and heading keys are swapped together after the loop. This method does not call
        // notifyDataSetChanged itself.
        this.varer = varelisteTemp;
        this.overskriftArray = overskriftArrayTmp;
    }

    public void leggTilVaretellingLinjer(
            List<VaretellingLinje> varetellingLinjer) {
        // Replaces all count lines and rebuilds the map without redrawing. If two lines share a
        // unique id, both stay in the list but the later one wins in the map.
        this.varetellingLinjer.clear();
        this.varetellingLinjer.addAll(varetellingLinjer);
        beholdningPrVare.clear();
        
        for (VaretellingLinje linje : varetellingLinjer) {
            beholdningPrVare.put(linje.getUnikId(), linje);
        }
    }
    
    /**
     * Returns the stored line or a new one with defaults. A new line is not added to the list or
     * map, so repeated calls for an uncounted product each build a fresh object.
     */
    public VaretellingLinje finnVaretellingLinje(VareInterface vare) {
        VaretellingLinje linje = beholdningPrVare.get(vare.getUnikId());
        if (linje == null) {
            // Finnes ikke linjen fra før, lager ny linje med defaultverdier
            linje = new VaretellingLinje();
            linje.setVaretellingId(varetellingId);
            linje.setLeverandorNavn(vare.getLeverandor());
            linje.setMvaSats(vare.getMvaSats());
            linje.setPakningsstorrelses(vare.getPakningsstorrelse());
            linje.setPakningstype(vare.getPakningstype());
            linje.setPris(vare.getPris());
            linje.setUjevnVekt(vare.getUjevnVekt());
            linje.setVare(vare);
            linje.setVarenavn(vare.getNavn());
            linje.setVareNummer(vare.getNummer());
            linje.setReol(vare.getReol());
            
            // Only own items get lnr and klientId copied. The type is stored as the enum
            // constant's name() string.
            if (vare instanceof EgenVare) {
                linje.setEgenVareLnr(vare.getLnr());
                linje.setKlientId(((EgenVare) vare).getKlientId());
                linje.setVaretellingType(VaretellingTypeEnum.IKKE_NG_VARE.name());
            } else {
                linje.setVaretellingType(VaretellingTypeEnum.NG_VARE_PRIS.name());
            }
        }
        return linje;
    }
    
    /**
     * A line flagged for deletion is dropped from both list and map and always redraws. Otherwise
     * the line is added unless one with the same non-null id is already listed, so a line with a
     * null id is always added. oppdaterListe only governs the redraw on that second path.
     */
    public void oppdaterVaretellingLinjer(VaretellingLinje varetellingLinje, boolean oppdaterListe) {
        
        boolean skalLeggesTil = true;
		
		if ( varetellingLinje.getSletteMerket() != null &&  varetellingLinje.getSletteMerket()) {
			// The list removal relies on the line's equals, while the map entry is removed by
			// unique id.
			varetellingLinjer.remove(varetellingLinje);
			beholdningPrVare.remove(varetellingLinje.getUnikId());
			notifyDataSetChanged();
			return;
		}
        
        for (VaretellingLinje linje : varetellingLinjer) {
            if ((linje.getId() != null) && 
                    (varetellingLinje.getId() != null) && (linje.getId().longValue() == varetellingLinje.getId().longValue())) 
                {
                skalLeggesTil = false;
                break;
            }
        }
        if (skalLeggesTil) {
            varetellingLinjer.add(varetellingLinje);
            beholdningPrVare.put(varetellingLinje.getUnikId(), varetellingLinje);
        }
        
        if (oppdaterListe) {
            notifyDataSetChanged();
        }
    }
    
    /**
     * Matches by non-null id, so a line whose id is null is never found and nothing changes. Only
     * the first match is removed before the redraw.
     */
    public void fjernLinjeFraVaretelling(VaretellingLinje varetellingLinje) {
        int plassIMinne = -1;
        int teller = 0;
        for (VaretellingLinje linje : varetellingLinjer) {
            if ((linje.getId() != null) && 
                    (varetellingLinje.getId() != null) && (varetellingLinje.getId().longValue() == linje.getId().longValue())) {
                plassIMinne = teller;
                break;
            }
            teller ++;
        }
        if (plassIMinne > -1) {
            varetellingLinjer.remove(plassIMinne);
            beholdningPrVare.remove(varetellingLinje.getUnikId());
            notifyDataSetChanged();
        }
    }

    /**
     * Number of count lines held, whatever quantity each one records.
     */
    public int getAntallKolli() {
        return varetellingLinjer.size();
    }

    public void setVaretellingId(Long varetellingId) {
        this.varetellingId = varetellingId;
    }
    
    /**
     * Clears only the count lines, while products and headings stay. Rows then show default lines
     * built by finnVaretellingLinje.
     */
    public void tomListen() {
        varetellingLinjer.clear();
        beholdningPrVare.clear();
        notifyDataSetChanged();
    }
}
