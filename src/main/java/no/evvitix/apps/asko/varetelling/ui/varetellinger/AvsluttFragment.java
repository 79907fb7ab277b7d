/*
 * A fragment that shows the fragment_telling_avslutt layout; it sets up no views, because
 * initViews is empty.
 */
package no.evvitix.apps.asko.varetelling.ui.varetellinger;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;

import org.androidannotations.annotations.EFragment;

@EFragment (R.layout.fragment_telling_avslutt)
public class AvsluttFragment extends BaseFragment {

	@Override
	public void initViews() {
	}
	
}
