/*
 * Backs a ListView with a list of Handleliste objects, showing each row's getHandleListeNavn()
 * text and the size of its getHandlelisteVarer() list. setHandlelister swaps in a whole new list
 * and calls notifyDataSetChanged, so the ListView asks getCount and getView again. getView reuses
 * recycled row views through a ViewHolder stored as each view's tag. The layoutInflater field is
 * filled by the @SystemService injection, so getView must not run before that has happened.
 */
package no.evvitix.apps.asko.varetelling.ui.handleliste;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

@EBean
public class HandlelisterAdapter extends BaseAdapter {

	@SystemService
    LayoutInflater layoutInflater;

    /**
     * Starts as an empty list, so getCount returns 0 before any data arrives. setHandlelister
     * keeps the caller's list reference itself rather than a copy.
     */
    private List<Handleliste> handlelister;

    public HandlelisterAdapter() {
	    handlelister = new ArrayList<Handleliste>();
    }

    @Override
    public int getCount() {
        return handlelister.size();
    }

    @Override
    public Object getItem(int position) {
        return handlelister.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across setHandlelister calls.
        return position;
    }

    public void setHandlelister(List<Handleliste> handlelister) {
        this.handlelister = handlelister;
        this.notifyDataSetChanged();
    }

	public List<Handleliste> getHandlelister() {
		return handlelister;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a fresh row inflates the layout and looks up its two TextViews. A recycled row gets
        // them back from its tag, which is why setTag must run here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.listeelement_handlelister, null, true);

            viewHolder.textViewNavn = (TextView) convertView.findViewById(R.id.textViewHandlelisteNavn);
            viewHolder.textViewAntallVarer = (TextView) convertView.findViewById(R.id.textViewHandlelisteAntallVarer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String antallVarer = null;
        Handleliste handleliste = handlelister.get(position);

        // A null varer list leaves antallVarer null, so the count TextView gets null text rather
        // than "0". An empty list shows "0".
        if (handleliste.getHandlelisteVarer() != null) {
        	antallVarer = String.valueOf(handleliste.getHandlelisteVarer().size());
        }

        viewHolder.textViewNavn.setText(handleliste.getHandleListeNavn());
        viewHolder.textViewAntallVarer.setText(antallVarer);

        return convertView;
    }

    static class ViewHolder {
        public TextView textViewNavn;
        public TextView textViewAntallVarer;
    }
}
