/*
 * List adapter that shows each group's name and ware count in a row, reusing row views through a
 * ViewHolder stored in the view's tag. Its data comes only from leggTilAlleEnvaGrupper, which
 * replaces the whole list and redraws the list view. It starts empty, so getCount is 0 until then,
 * and the group fragments use that as the sign that loading is still needed.
 */
package no.evvitix.apps.asko.varetelling.ui.enva;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

/**
 * Viser envagrupper med navn og antall varer
 */
@EBean
public class EnvaGruppelisteAdapter extends BaseAdapter {

    @SystemService
    LayoutInflater layoutInflater;

    private List<EnvaGruppe> envaGrupper = new ArrayList<EnvaGruppe>();

    @Override
    public int getCount() {
        return envaGrupper.size();
    }

    @Override
    public Object getItem(int position) {
        return envaGrupper.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever leggTilAlleEnvaGrupper swaps the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if(convertView == null){
            viewHolder = new ViewHolder();
            // With a null root, inflate attaches nothing and just returns the row.
            convertView = layoutInflater.inflate(R.layout.listeelement_envagruppe, null, true);
            viewHolder.textViewNavn = (TextView) convertView.findViewById(R.id.textViewEnvaGruppelisteNavn);
            viewHolder.textViewAntall = (TextView) convertView.findViewById(R.id.textViewEnvaGruppeAntall);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final EnvaGruppe envaGruppe = envaGrupper.get(position);

        viewHolder.textViewNavn.setText(envaGruppe.getNavn());

        // Appending to an empty string makes the count a text value, so it is shown as the number
        // itself.
        viewHolder.textViewAntall.setText(envaGruppe.getAntallVarer() + "");

        return convertView;
    }

    public void leggTilAlleEnvaGrupper(List<EnvaGruppe> envaGrupper){
        // The caller's list is kept as it is, not copied; a null list would fail in getCount.
        this.envaGrupper = envaGrupper;
        notifyDataSetChanged();
    }

    static class ViewHolder{
        public TextView textViewNavn;
        public TextView textViewAntall;
    }

}
