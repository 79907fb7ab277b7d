/*
 * Backs a list of own items, and each row shows an EgenVare's info, name, price and a stock button
 * tied to a VaretellingLinje. Two structures are kept in step: the list of all count lines,
 * matched by database id, and a map from unique id to line, which rows use to find their line. A
 * row with no entry in the map gets a new line built through EgenVareUtil with the context set
 * through setContext. The bulk loaders replace their data without notifying the view, and the
 * single-item methods notify after a change, the update only when asked.
 */
package no.evvitix.apps.asko.varetelling.ui.vare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.VaretellingModus;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;
import no.evvitix.apps.asko.varetelling.ui.varetelling.BeholdningView;
import no.evvitix.apps.asko.varetelling.util.EgenVareUtil;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.res.StringRes;

/**
 * Adapter for lista med egne varer for på vise hvilke egne varer det finns info om.
 */
@EBean
public class EgenVareAdapter extends BaseAdapter {

  @StringRes(R.string.vareliste_element_vareinfo)
  protected String vareinfoFormat;

  @StringRes(R.string.kr)
  protected String kr;

  @StringRes(R.string.egen_vare_endre)
  protected String endreEgenVare;

  @StringRes(R.string.egen_vare_slett)
  protected String slettEgenVare;

  @StringRes(R.string.egen_vare_slett_varetellinglinje)
  protected String slettVaretellingLinje;

  /**
   * Row order; position i in the list view is element i here.
   */
  private List<EgenVare> egneVarer = new ArrayList<EgenVare>();

  /**
   * Bulk loading fills it only with IKKE_NG_VARE lines, but oppdaterVaretellingLinje puts in lines
   * of any type.
   */
  private Map<String, VaretellingLinje> beholdningPrVare = new HashMap<String, VaretellingLinje>();

  @SystemService
  protected LayoutInflater inflater;

  private Context context;

  private List<VaretellingLinje> varetellingLinjer = new ArrayList<VaretellingLinje>();

  @Override
  public int getCount() {
    return egneVarer.size();
  }

  @Override
  public Object getItem(int i) {
    return egneVarer.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {
    ViewHolder holder;
    // A recycled row already carries its ViewHolder in its tag, so the four lookups happen only
    // when a row is first inflated.
    if (view == null) {
      holder = new ViewHolder();
      view = inflater.inflate(R.layout.listelement_varetellinglinje, null);
      holder.textViewVareinformasjon = (TextView) view.findViewById(R.id.textViewVareInfo);
      holder.textViewVarelisteNavn = (TextView) view.findViewById(R.id.textViewVareNavn);
      holder.textViewVarePrisinformasjon = (TextView) view.findViewById(R.id.textViewVarePrisinformasjon);
      holder.beholdningKnapp = (BeholdningView) view.findViewById(R.id.layoutBeholdninglisteknapp);

      view.setTag(holder);
    }
    else {
      holder = (ViewHolder) view.getTag();
    }

    EgenVare egenVare = egneVarer.get(position);

    // Either the stored line for this item or a newly built one not found in the map.
    VaretellingLinje varetellingLinje = finnVaretellingLinje(egenVare);

    // Null packing values become empty strings so the format never shows "null"; size "6" with a
    // null type gives "6 ".
    String pakningsstorrelse = egenVare.getPakningsstorrelse();
    if (pakningsstorrelse == null) {
      pakningsstorrelse = "";
    }
    String pakningstype = egenVare.getPakningstype();
    if (pakningstype == null) {
      pakningstype = "";
    }
    holder.textViewVareinformasjon.setText(String.format(vareinfoFormat, egenVare.getNummer(), egenVare.getLeverandor(),
        pakningsstorrelse + " " + pakningstype));
    holder.textViewVarelisteNavn.setText(egenVare.getNavn());
    holder.textViewVarePrisinformasjon.setText(UIUtil.konverterTallTilNorskValutaDesimalTall(egenVare.getPris()) + " " + kr);
    // The row position is passed so the button knows which row it belongs to.
    holder.beholdningKnapp.setData(varetellingLinje, VaretellingModus.EGENVARE, position);

    return view;
  }

  private VaretellingLinje finnVaretellingLinje(EgenVare egenVare) {
    VaretellingLinje linje = beholdningPrVare.get(egenVare.getUnikId());
    if (linje != null) {
      // The stored line is pointed at the current EgenVare object, so a changed item shows its new
      // data in the row.
      linje.setVare(egenVare);
    }
    else {
      linje = EgenVareUtil.leggTilEgenVareTilNyVaretellingLinje(context, egenVare);
    }
    return linje;
  }

  /**
   * Replaces the contents without notifying; the caller must call notifyDataSetChanged.
   */
  public void leggTilEgneVarer(List<EgenVare> egneVarer) {
    this.egneVarer.clear();
    this.egneVarer.addAll(egneVarer);
  }

  /**
   * Does not notify the view; the list keeps every line type, while the map below gets only a
   * subset.
   */
  public void leggTilVaretellingLinjer(List<VaretellingLinje> varetellingLinjer) {
    this.varetellingLinjer.clear();
    this.varetellingLinjer.addAll(varetellingLinjer);
    // The map is cleared, and only IKKE_NG_VARE lines are put in.
    beholdningPrVare.clear();
    for (VaretellingLinje linje : varetellingLinjer) {
      if (VaretellingTypeEnum.IKKE_NG_VARE.name().equals(linje.getVaretellingType())) {
        beholdningPrVare.put(linje.getUnikId(), linje);
      }
    }
  }

  /**
   * Oppdaterer den aktuelle varetellinglinja, enten for endring av antall, av for fjerning av linja, basert på om linja er merket med sletteMerket.
   * @param varetellingLinje linja som skal oppdateres eller fjernes.
   * @param skalOppdatere true hvis det skal settes i gang en oppdatering av visningen, ellers false.
   */
  public void oppdaterVaretellingLinje(VaretellingLinje varetellingLinje, boolean skalOppdatere) {
    // A null mark counts as not marked.
    if (null != varetellingLinje.getSletteMerket() && varetellingLinje.getSletteMerket()) {
      fjernLinjeFraVaretelling(varetellingLinje);
    }
    else {
      // Lines are matched by database id; a line with a null id on either side never matches and
      // is added as new.
      boolean linjeMatcherIkkeIListen = true;
      for (VaretellingLinje linje : varetellingLinjer) {
        if (linje.getId() != null && varetellingLinje.getId() != null) {
          if (linje.getId().longValue() == varetellingLinje.getId().longValue()) {
            linje = varetellingLinje;
            linjeMatcherIkkeIListen = false;
            // The map now points to the passed line, so its row shows the new count.
            beholdningPrVare.put(varetellingLinje.getUnikId(), linje);
            break;
          }
        }
      }

      if (linjeMatcherIkkeIListen) {
        // Unmatched lines go into both structures, so a later update with the same id will find
        // them.
        varetellingLinjer.add(varetellingLinje);
        beholdningPrVare.put(varetellingLinje.getUnikId(), varetellingLinje);
      }
      // Notifying only on request lets callers group several updates into one redraw.
      if (skalOppdatere) {
        this.notifyDataSetChanged();
      }
    }
  }

  /**
   * Finner den aktuelle linja og sletter den fra visningen.
   * @param varetellingLinje linja som skal fjernes.
   */
  public void fjernLinjeFraVaretelling(VaretellingLinje varetellingLinje) {
    // Finds the index by database id; if no id matches, or the ids are null, nothing is removed
    // and the view is not notified.
    int i = 0;
    int posisjon = -1;
    for (VaretellingLinje linje : varetellingLinjer) {
      if (linje.getId() != null && varetellingLinje.getId() != null) {
        if (varetellingLinje.getId().longValue() == linje.getId().longValue()) {
          posisjon = i;
          break;
        }
      }
      i++;
    }
    if (posisjon > -1) {
      varetellingLinjer.remove(posisjon);
      // The map entry is removed by the passed line's unique id, not the matched line's.
      beholdningPrVare.remove(varetellingLinje.getUnikId());
      this.notifyDataSetChanged();
    }
  }

  public void fjernEgenVare(EgenVare egenVare) {
    // Removal uses equals and leaves any count line for the item in the map and list.
    egneVarer.remove(egenVare);
    this.notifyDataSetChanged();
  }

  /**
   * Returns the choices edit and delete item, plus a third choice to delete the count line when
   * the map holds a line for this id; for example, an id with a saved line gives three entries.
   */
  public String[] getAntallValgPaaLinje(String unikId) {
    String[] antallValgPaaLinje = new String[2];
    if(beholdningPrVare.get(unikId) != null) {
      antallValgPaaLinje = new String[3];
      antallValgPaaLinje[2] = slettVaretellingLinje;
    }
    antallValgPaaLinje[0] = endreEgenVare;
    antallValgPaaLinje[1] = slettEgenVare;
    return antallValgPaaLinje;
  }

  /**
   * Setter context som brukes når nye varetellinglinjer lages.
   * @param context context.
   */
  public void setContext(Context context) {
    this.context = context;
  }

  public VaretellingLinje finnVaretellingLinje(String unikId) {
    // Returns null when no line is stored for this id.
    return beholdningPrVare.get(unikId);
  }

  public void leggTilEgenVare(EgenVare vare) {
    // equals keeps the same item from appearing twice; the view is notified either way.
    if(!this.egneVarer.contains(vare)) {
      this.egneVarer.add(vare);
    }
    this.notifyDataSetChanged();
  }

  /**
   * Caches a row's four views so getView does not look them up again on reuse.
   */
  static class ViewHolder {
    public TextView textViewVarelisteNavn;
    public TextView textViewVareinformasjon;
    public TextView textViewVarePrisinformasjon;
    public BeholdningView beholdningKnapp;
  }
}
