/*
 * Lets the user name a new Varetelling and save it. The Varetelling must be handed in through
 * setVaretelling before the save button or the keyboard action runs, because opprettTelling writes
 * the name straight into it. Saving goes through varetellingTask. The answer comes back as a
 * VaretellingEvent on the bus, and varetellingHentet then closes the keyboard and leaves the
 * screen. The fragment listens on the bus only between onResume and onPause. The overflow menu
 * item is hidden while this screen is shown and made visible again on pause.
 */
package no.evvitix.apps.asko.varetelling.ui.varetelling.ny;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;

import java.util.Date;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask;
import no.evvitix.apps.asko.varetelling.ui.BaseFragment;
import no.evvitix.apps.asko.varetelling.util.BusProvider;
import no.evvitix.apps.asko.varetelling.util.DataUtil;
import no.evvitix.apps.asko.varetelling.util.UIUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EFragment (R.layout.fragment_telling_ny_navn)
public class NyVaretellingNavnFragment extends BaseFragment {
	@OptionsMenuItem protected MenuItem menuOverflow;
    
    @Bean protected VaretellingTask varetellingTask;
    
    @ViewById (R.id.editTextTellingNavn) protected EditText editTextTellingNavn;
    
    private Varetelling varetelling;
    
	@Override
	public void initViews() {
		editTextTellingNavn.setFocusable(true);
		editTextTellingNavn.requestFocus();
		// The keyboard's action key triggers the same save as the button, so the user can finish
		// without leaving the keyboard.
		editTextTellingNavn.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean vurdert = false;
		        
	            // && binds tighter than ||, so this is true for a search or done action, or for an
	            // Enter key-down event. An Enter key-up or any other key returns false and is left
	            // to the default handling.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	            	opprettTelling();
	            	
	                vurdert = true;
	            }
	            
	            // Returning true tells the text view the action was consumed, so no further
	            // default handling runs.
	            return vurdert;
	        }
	    });
	}

	@Click (R.id.buttonOpprettTelling)
	protected void opprettTelling() {
		String tellingNavn = editTextTellingNavn.getText().toString();
		
		// Uten navn får tellingen dagens dato som navn
		varetelling.setNavn(tellingNavn == null || "".equals(tellingNavn) ? DataUtil.getFormattedNorwegianDateForBestilling(new Date()) : tellingNavn);
		
		// Nothing is shown here; the result arrives later as a VaretellingEvent.
		varetellingTask.lagreVaretellingMedLinjer(varetelling);
	}
	
	@Subscribe
	public void varetellingHentet(VaretellingEvent varetellingEvent) {
		// Any VaretellingEvent received while registered closes the keyboard and goes back,
		// whatever the event holds.
		UIUtil.gjemTastatur(getContext(), editTextTellingNavn);

		gaaTilbake();
	}
	
	public void setVaretelling(Varetelling varetelling) {
		this.varetelling = varetelling;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    
	    // Hiding the item here covers the case where the menu is created after onResume has
	    // already run.
	    menuOverflow.setVisible(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Registration must be undone in onPause, or events would reach a fragment that is no
		// longer shown.
		BusProvider.getInstance().register(this);
		
		skjulVaretellingSkuff();
		
		// The item stays null until the options menu has been created, so the null check guards an
		// early resume.
		if (menuOverflow != null) {
			menuOverflow.setVisible(false);
		}
		
		UIUtil.visTastatur(getContext(), editTextTellingNavn);
	}
	
	@Override
	public void onPause() {
		super.onPause();

		BusProvider.getInstance().unregister(this);
		
		if (menuOverflow != null) {
			// The overflow item is restored so that other screens get it back.
			menuOverflow.setVisible(true);
		}
		
		UIUtil.gjemTastatur(getContext(), editTextTellingNavn);
	}
}
