/*
 * Search listener base where subclasses handle only submitted queries. Text changes return false,
 * so the SearchView keeps its default behaviour.
 */
package no.evvitix.apps.asko.varetelling.util;

import com.actionbarsherlock.widget.SearchView;

public abstract class OnSok implements SearchView.OnQueryTextListener {

    @Override
    public boolean onQueryTextChange(String newText) {
        //Ikke implementert
        return false;
    }

    @Override
    public abstract boolean onQueryTextSubmit(String query);
}
