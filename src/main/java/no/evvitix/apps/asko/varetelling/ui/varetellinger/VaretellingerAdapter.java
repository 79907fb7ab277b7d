/*
 * A list adapter for varetellinger split into two groups, open and closed, each led by a header
 * row. A header row is a plain Varetelling whose header text is set, and getItemViewType tells the
 * two row kinds apart. leggTilVaretellinger rebuilds the whole list and reads the active telling
 * id. skiftAktivVaretelling marks a telling as active and loading. varetellingFerdigLastet clears
 * the loading flag. Each of these three calls notifyDataSetChanged so the rows redraw. On the
 * active row, a progress bar is shown while it loads and an icon once it is loaded.
 */
package no.evvitix.apps.asko.varetelling.ui.varetellinger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class VaretellingerAdapter extends BaseAdapter {
	private final static int TYPE_VARE = 0;
	private final static int TYPE_OVERSKRIFT = 1;
    /**
     * The number of row types must stay one above the highest type value, since getViewTypeCount
     * returns it and ListView keeps recycled views per type.
     */
    private final static int TYPE_MAX_COUNT = TYPE_OVERSKRIFT + 1;

	/**
	 * Holds the header rows as well as the tellinger, so positions and getCount include headers.
	 * For example, two open tellinger and one closed one give five rows.
	 */
	private List<Varetelling> varetellinger = new ArrayList<Varetelling>();

	/**
	 * Null means no telling is active. The value is compared with equals against each row's Long
	 * id.
	 */
	private Long aktivVaretellingId;
	
	@RootContext protected Context context;
	@StringRes(R.string.varetellinger_overskrift_aapen) protected String aapneOverskrift;
	@StringRes(R.string.varetellinger_overskrift_avsluttede) protected String avsluttedeOverskrift;
	
	@SystemService protected LayoutInflater layoutInflater;

	@Override
	public int getCount() {
		return varetellinger.size();
	}

	@Override
	public Object getItem(int position) {
		return varetellinger.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable once leggTilVaretellinger rebuilds
		// the list.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		Varetelling varetelling = varetellinger.get(position);
		
		// A row counts as a header only when erOverskrift is true for it; every other row is a
		// telling.
		return varetelling.erOverskrift() ? TYPE_OVERSKRIFT : TYPE_VARE;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Varetelling varetelling = varetellinger.get(position);
    	int type = getItemViewType(position);
        ViewHolder viewHolder;
        
    	// A header row always gets a freshly inflated view, even when a recycled view is offered.
    	// A telling row reuses the offered view, and ListView's per-type recycling means that view
    	// carries a telling-row holder.
    	if (TYPE_OVERSKRIFT == type) {
        	viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.listeelement_varetellinger_overskrift, null);
			viewHolder.textViewVaretellingerOverskrift = (TextView) view.findViewById(R.id.textViewVaretellingerOverskrift);
			view.setTag(viewHolder);
        } else if (view == null) {
        	viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.listeelement_varetellinger, null);
			viewHolder.textViewVaretellingNavn = (TextView) view.findViewById(R.id.textViewVaretellingNavn);
			viewHolder.imageViewAktivVaretelling = (ImageView) view.findViewById(R.id.imageViewAktivVaretelling);
			viewHolder.progressBarHenterVaretelling = (ProgressBar) view.findViewById(R.id.progressBarHenterVaretelling);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
    	if (TYPE_OVERSKRIFT == type) {
    		// A header holder fills only this field; a telling holder fills only the other three.
    		viewHolder.textViewVaretellingerOverskrift.setText(varetelling.getOverskrift());
    	} else {
    		viewHolder.textViewVaretellingNavn.setText(varetelling.getNavn());
    		
    		// Every branch sets both the icon and the progress bar, because a recycled view still
    		// carries the visibility from its previous row.
    		if (aktivVaretellingId != null && aktivVaretellingId.equals(varetelling.getId())) {
    			// The loading flag is read from the list element itself, so it shows only if the
    			// instance flagged by skiftAktivVaretelling is the one held in the list.
    			if (varetelling.lasterInn()) {
    				viewHolder.imageViewAktivVaretelling.setVisibility(View.GONE);
    				viewHolder.progressBarHenterVaretelling.setVisibility(View.VISIBLE);
    			} else {
    				viewHolder.imageViewAktivVaretelling.setVisibility(View.VISIBLE);
    				viewHolder.progressBarHenterVaretelling.setVisibility(View.GONE);
    			}
    		} else {
	    		viewHolder.imageViewAktivVaretelling.setVisibility(View.GONE);
	    		viewHolder.progressBarHenterVaretelling.setVisibility(View.GONE);
    		}
    	}
		
		return view;
	}
	
	/**
	 * Replaces all rows and keeps the input order within each group. For example, [A open, B
	 * closed, C open] becomes [open header, A, C, closed header, B]. A group with no members gets
	 * no header, so an empty input gives an empty list.
	 */
	public void leggTilVaretellinger(List<Varetelling> varetellingerListe) {
		varetellinger.clear();
		List<Varetelling> aapneVaretellinger = new ArrayList<Varetelling>();
		List<Varetelling> avsluttedeVaretellinger = new ArrayList<Varetelling>();
		
		// Sorter i åpne og avsluttede
		for (Varetelling varetelling : varetellingerListe) {
			// A telling counts as closed exactly when it has an avsluttetDato.
			if (varetelling.getAvsluttetDato() != null) {
				avsluttedeVaretellinger.add(varetelling);
			} else {
				aapneVaretellinger.add(varetelling);
			}
		}

		// Åpne varetellinger
		if (aapneVaretellinger.size() > 0) {
			Varetelling aapenVaretellingOverskrift = new Varetelling();
			aapenVaretellingOverskrift.setOverskrift(aapneOverskrift);
			varetellinger.add(aapenVaretellingOverskrift);
			varetellinger.addAll(aapneVaretellinger);
		}
		
		if (avsluttedeVaretellinger.size() > 0) {
			// Avsluttede varetellinger
			Varetelling avsluttedeVaretellingOverskrift = new Varetelling();
			avsluttedeVaretellingOverskrift.setOverskrift(avsluttedeOverskrift);
			varetellinger.add(avsluttedeVaretellingOverskrift);
			varetellinger.addAll(avsluttedeVaretellinger);
		}
		
		// The active id is read again from the stored user settings on every rebuild, so a
		// selection stored elsewhere shows up here.
		aktivVaretellingId = BrukerUtil.getAktivVaretellingId(context);
		
		notifyDataSetChanged();
	}
	
	public void skiftAktivVaretelling(Varetelling aktivVaretelling) {
		// Only the in-memory id changes; storing the choice is left to the caller.
		this.aktivVaretellingId = aktivVaretelling.getId();
		// Sets the flag on the instance passed in. A row item obtained from this adapter's list is
		// that same instance, so its row switches to the progress bar.
		aktivVaretelling.setLasterInn(true);

		notifyDataSetChanged();
	}
	
	public void varetellingFerdigLastet(Varetelling aktivVaretelling) {
		// Clears the flag so the active row shows the icon again; the active id is left unchanged.
		aktivVaretelling.setLasterInn(false);

		notifyDataSetChanged();
	}

	static class ViewHolder {
		public TextView textViewVaretellingerOverskrift;
		public TextView textViewVaretellingNavn;
		public ImageView imageViewAktivVaretelling;
		public ProgressBar progressBarHenterVaretelling;
	}
}
