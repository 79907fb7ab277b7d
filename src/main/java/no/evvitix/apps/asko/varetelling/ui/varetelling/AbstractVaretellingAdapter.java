/*
 * Base list adapter over a list of count lines. Subclasses fill the list through
 * leggTilVaretellingLinjer and build each row in two steps: opprettStruktur once when a row view
 * is first created, with its ViewHolder stored in the view tag, and opprettInnhold on every bind,
 * recycled views included. getTotalsum adds up the lines' value.
 */
package no.evvitix.apps.asko.varetelling.ui.varetelling;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.res.StringRes;

@EBean
public abstract class AbstractVaretellingAdapter extends BaseAdapter {

    /**
     * Backing list for getCount, getItem and getView; it starts empty, so an adapter with no lines
     * shows no rows.
     */
    protected List<VaretellingLinje> varetellingLinjer = new ArrayList<VaretellingLinje>();
    @SystemService
    protected LayoutInflater inflater;
    @StringRes(R.string.kr)
    protected String kr;
    @StringRes(R.string.vareliste_element_vareinfo)
    protected String vareinfoFormat;

    public abstract void leggTilVaretellingLinjer(List<VaretellingLinje> linjer);

    @Override
    public int getCount() {
        return varetellingLinjer.size();
    }

    /**
     * Sums price times count for lines where both are set and the count is above zero, then rounds
     * to the nearest whole number; e.g. 12.5 × 2 plus 3.3 × 1 gives 28.3 and returns 28. An empty
     * list returns 0.
     */
    public int getTotalsum() {
        Float totalsum = 0f;
        for (VaretellingLinje varetellingLinje : varetellingLinjer) {
            if (varetellingLinje.getPris() != null && varetellingLinje.getBeholdning() != null
                    && varetellingLinje.getBeholdning() > 0) {
                totalsum += varetellingLinje.getPris().floatValue() * varetellingLinje.getBeholdning().floatValue();
            }
        }
        return Math.round(totalsum);
    }

    @Override
    public Object getItem(int position) {
        return varetellingLinjer.get(position);
    }

    /**
     * The id is only the position, so ids shift when lines are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View listItemView, ViewGroup parent) {
        ViewHolder vh;
        if (listItemView == null) {
            vh = new ViewHolder();
            listItemView = opprettStruktur(vh, position);
            listItemView.setTag(vh);
        } else {
            vh = (ViewHolder) listItemView.getTag();
        }
        VaretellingLinje varetellingLinje = varetellingLinjer.get(position);
        // An exception while filling a row is logged and the view is returned anyway, so a
        // recycled view may still show the previous line's content.
        try {
            opprettInnhold(vh, varetellingLinje, position);
        } catch (Exception e) {
            LogUtil.i(getClass().getSimpleName(), "error i opprettinnhold: " + e);
        }
        return listItemView;
    }

    public abstract View opprettStruktur(ViewHolder vh, int position);

    public abstract void opprettInnhold(ViewHolder vh, VaretellingLinje varetellingLinje, int position);


    /**
     * Holds a row's views so a bind needs no lookups; beholdningKnapp is the count widget opened
     * on focus moves.
     */
    static class ViewHolder {
        public TextView textViewOverskriftHovedgruppe;
        public TextView textViewOverskriftUndergruppe;
        public TextView textViewOverskriftAvdeling;
        public TextView textViewVareinformasjon;
        public TextView textViewVarelisteNavn;
        public TextView textViewVarePrisinformasjon;
        public BeholdningView beholdningKnapp;
    }
}
