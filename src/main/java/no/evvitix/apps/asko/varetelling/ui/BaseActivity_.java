/*
 * Connects BaseActivity to the AndroidAnnotations runtime. onCreate installs this activity's own
 * OnViewChangedNotifier while init_ registers the activity and fills string and task fields; then
 * setContentView triggers onViewChanged, which binds the views, attaches click listeners to the
 * side menu entries and calls initViews. Options-menu items are looked up on creation and
 * dispatched by id, activity results are routed by request code, and Otto bus events reach the
 * parent through redeclared @Subscribe methods. Every handler forwards to a BaseActivity method.
 */
package no.evvitix.apps.asko.varetelling.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.event.EndreFragmentEvent;
import no.evvitix.apps.asko.varetelling.event.LagreEgenvareDialogEvent;
import no.evvitix.apps.asko.varetelling.event.LagreEgenvareFerdigEvent;
import no.evvitix.apps.asko.varetelling.event.LoggUtEvent;
import no.evvitix.apps.asko.varetelling.event.SjekkTokenEvent;
import no.evvitix.apps.asko.varetelling.event.VareSkannetEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingEvent;
import no.evvitix.apps.asko.varetelling.event.VaretellingLinjeLagretITellingEvent;
import no.evvitix.apps.asko.varetelling.task.EgenVareTask_;
import no.evvitix.apps.asko.varetelling.task.FjernVaretellingLinjerTask_;
import no.evvitix.apps.asko.varetelling.task.HentDataTask_;
import no.evvitix.apps.asko.varetelling.task.HentVarerTask_;
import no.evvitix.apps.asko.varetelling.task.LeggVareITellingTask_;
import no.evvitix.apps.asko.varetelling.task.SjekkTokenTask_;
import no.evvitix.apps.asko.varetelling.task.VaretellingTask_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The launcher activity. Sets the activity_main layout, binds views, strings, tasks and menu items
 * into BaseActivity, and dispatches clicks, menu items, activity results and bus events to it.
 */
public final class BaseActivity_
    extends BaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Listeners registered while this is the current notifier, as this activity is in init_, are
     * told of each content view change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ and super.onCreate run, so
        // registerOnViewChangedListener attaches to it rather than to a notifier some other
        // component installed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the strings and tasks are already assigned when
        // BaseActivity.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier; registrations made above stay on onViewChangedNotifier_,
        // so the later setContentView still reaches onViewChanged.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Each setContentView below notifies, so the views are bound and initViews runs here.
        setContentView(R.layout.activity_main);
    }

    /**
     * Each getInstance_ gets this activity as its context; VaretellingTask_ reads resources and
     * builds its services from it at once, so the activity's resources must be available here.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        varesok = resources_.getString(R.string.forside_varesok);
        skann = resources_.getString(R.string.forside_skann);
        varetellinger = resources_.getString(R.string.forside_varetellinger);
        handlelister = resources_.getString(R.string.forside_handlelister);
        egenVare = resources_.getString(R.string.forside_egne_varer);
        innstillinger = resources_.getString(R.string.forside_innstillinger);
        egenVareDialogTittel = resources_.getString(R.string.egen_vare_dialog_title);
        egenVareDialogMelding = resources_.getString(R.string.egen_vare_dialog_message);
        ja = resources_.getString(R.string.ja);
        nei = resources_.getString(R.string.nei);
        lagreEgenVareTittel = resources_.getString(R.string.lagre_egen_vare_tittel);
        forMangeForsok = resources_.getString(R.string.login_for_mange_forsok);
        // VaretellingTask_.getInstance_ always constructs a new object, so each onCreate gives a
        // fresh varetellingTask.
        varetellingTask = VaretellingTask_.getInstance_(this);
        sjekkTokenTask = SjekkTokenTask_.getInstance_(this);
        hentDataTask = HentDataTask_.getInstance_(this);
        egenVareTask = EgenVareTask_.getInstance_(this);
        fjernVaretellingLinjerTask = FjernVaretellingLinjerTask_.getInstance_(this);
        hentVarerTask = HentVarerTask_.getInstance_(this);
        leggVareITellingTask = LeggVareITellingTask_.getInstance_(this);
    }

    /**
     * All three setContentView forms notify after the parent has set the view, so a second call
     * rebinds every view field, adds fresh click listeners and runs initViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * findViewById returns null for an id missing from the current layout, so any of these fields
     * can be null; a view of another type makes its cast throw ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        viewRoot = hasViews.findViewById(R.id.viewRoot);
        imageViewHandlekurv = ((ImageView) hasViews.findViewById(R.id.imageViewHandlekurv));
        editTextBluetoothInput = ((EditText) hasViews.findViewById(R.id.editTextBluetoothInput));
        mainContainer = ((RelativeLayout) hasViews.findViewById(R.id.mainContainer));
        panContainer = ((RelativeLayout) hasViews.findViewById(R.id.panContainer));
        slidingDrawerTelling = ((SlidingDrawer) hasViews.findViewById(R.id.slidingDrawerTelling));
        keyboardview = ((KeyboardView) hasViews.findViewById(R.id.keyboardview));
        {
            // Each click listener is added only when its view exists, so a layout without that
            // menu entry leaves it unwired instead of failing.
            View view = hasViews.findViewById(R.id.menyVaretelling);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaseActivity_.this.visVaretellinger();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.menyHandleliste);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaseActivity_.this.visHandlelister();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.menyVarehierarki);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaseActivity_.this.vareSok();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.menyInnstillinger);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaseActivity_.this.visInnstillinger();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.menyEgneVarer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BaseActivity_.this.visEgneVarer();
                    }

                }
                );
            }
        }
        // Called last, so initViews sees bound fields.
        initViews();
    }

    /**
     * Any of these ids missing from R.menu.actionbar leaves its field null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated and the items looked up before the base method, which uses menySok at once.
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.actionbar, menu);
        menySok = menu.findItem(R.id.menySok);
        menyKamera = menu.findItem(R.id.menyKamera);
        menyVaretellinger = menu.findItem(R.id.menyVaretellinger);
        menyHandlelister = menu.findItem(R.id.menyHandlelister);
        menyEgneVarer = menu.findItem(R.id.menyEgneVarer);
        menyVaresok = menu.findItem(R.id.menyVaresok);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * BaseActivity gets the first chance; when it returns true none of the ids below are checked.
     * menyInnstillinger and menyLoggUt are handled here although no field is bound for them, and
     * an unknown id returns false so the framework can pass the item on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId_ = item.getItemId();
        // The action bar's home or up button arrives with the platform id android.R.id.home, not
        // an app resource id.
        if (itemId_ == android.R.id.home) {
            hjemUpKnapp();
            return true;
        }
        if (itemId_ == R.id.menyVaretellinger) {
            visVaretellinger();
            return true;
        }
        if (itemId_ == R.id.menyHandlelister) {
            visHandlelister();
            return true;
        }
        if (itemId_ == R.id.menyVaresok) {
            vareSok();
            return true;
        }
        if (itemId_ == R.id.menyKamera) {
            kameraSkann();
            return true;
        }
        if (itemId_ == R.id.menyInnstillinger) {
            visInnstillinger();
            return true;
        }
        if (itemId_ == R.id.menyEgneVarer) {
            visEgneVarer();
            return true;
        }
        // Calls the no-argument loggUt, not the LoggUtEvent overload that the bus uses.
        if (itemId_ == R.id.menyLoggUt) {
            loggUt();
            return true;
        }
        return false;
    }

    /**
     * super runs first, then the request code picks the handler; any other code does nothing here.
     * The case labels come from BaseActivity and must be compile-time constants for the switch to
     * compile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OPPRETT_PATTERN:
                BaseActivity_.this.onOpprettPatternResultat(resultCode, data);
                break;
            case SKRIV_PATTERN:
                // Only the result code is passed for this request; its Intent is not used.
                BaseActivity_.this.onSkrivPatternResultat(resultCode);
                break;
        }
    }

    @Override
    @Subscribe
    public void navigerTilFragment(EndreFragmentEvent event) {
        super.navigerTilFragment(event);
    }

    @Override
    @Subscribe
    public void varetellingHentet(VaretellingEvent event) {
        super.varetellingHentet(event);
    }

    @Override
    @Subscribe
    public void loggUt(LoggUtEvent loggUtEvent) {
        super.loggUt(loggUtEvent);
    }

    @Override
    @Subscribe
    public void sjekkTokenFerdig(SjekkTokenEvent sjekkTokenEvent) {
        super.sjekkTokenFerdig(sjekkTokenEvent);
    }

    @Override
    @Subscribe
    public void handterSkannetVare(VareSkannetEvent vareSkannetEvent) {
        super.handterSkannetVare(vareSkannetEvent);
    }

    @Override
    @Subscribe
    public void visLagreEgenvare(LagreEgenvareDialogEvent event) {
        super.visLagreEgenvare(event);
    }

    @Override
    @Subscribe
    public void visBekreftEgenvareLagret(LagreEgenvareFerdigEvent lagreEgenvareFerdigEvent) {
        super.visBekreftEgenvareLagret(lagreEgenvareFerdigEvent);
    }

    @Override
    @Subscribe
    public void visVareLeggesIVaretellingAnimasjonOgOppdaterTellingen(
        VaretellingLinjeLagretITellingEvent varetellingLinjeLagretITellingEvent) {
        super.visVareLeggesIVaretellingAnimasjonOgOppdaterTellingen(varetellingLinjeLagretITellingEvent);
    }

}
