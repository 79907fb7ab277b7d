/*
 * Saves, deletes and reads counts (Varetelling) through the greenDAO session for the injected
 * context. Before writing, saves stamp created and changed dates and the logged-in user's customer
 * number on each count. Loading a single count also fills its line list through
 * VaretellingLinjeService, leaving out lines marked deleted. The write methods log exceptions
 * instead of throwing them, while the queries and loads let them through.
 */
package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;
import android.util.Log;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.dao.generated.VaretellingDao;
import no.evvitix.apps.asko.varetelling.domain.generated.Varetelling;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Klasse for handtering av persistens for Varetelling-objekter
 */
@EBean
public class VaretellingService {

    @RootContext
    Context context;

    /**
     * Used only by hentVaretellingForId to fill in a count's lines.
     */
    @Bean
    protected VaretellingLinjeService varetellingLinjeService;

    /**
     * All counts, newest OpprettetDato first.
     */
    public List<Varetelling> finnVaretellinger() {
        DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
        VaretellingDao varetellingDao = daoSession.getVaretellingDao();
        QueryBuilder<Varetelling> qb = varetellingDao.queryBuilder();
        qb.orderDesc(VaretellingDao.Properties.OpprettetDato);
        return qb.list();
    }

    /**
     * Only counts whose VaretellingLnr is set, newest first. oppdaterEndretOgOpprettetInfo treats
     * a null VaretellingLnr as a new count.
     */
    public List<Varetelling> finnIkkeLokaleVaretellinger() {
        DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
        VaretellingDao varetellingDao = daoSession.getVaretellingDao();
        QueryBuilder<Varetelling> qb = varetellingDao.queryBuilder();
        qb.where(VaretellingDao.Properties.VaretellingLnr.isNotNull());
        qb.orderDesc(VaretellingDao.Properties.OpprettetDato);
        return qb.list();
    }

    /**
     * Stamps the count, inserts or replaces it without an explicit transaction, and reloads it. If
     * anything throws, the error is logged and the same object is still returned, so the return
     * value alone does not show whether the save worked.
     */
    public Varetelling lagreVaretelling(Varetelling varetelling) {
        try {
            DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
            VaretellingDao varetellingDao = daoSession.getVaretellingDao();
            varetelling = oppdaterEndretOgOpprettetInfo(varetelling);
            varetellingDao.insertOrReplace(varetelling);
            varetellingDao.refresh(varetelling);
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "Kunne ikke lagre varetellingen");
            LogUtil.e(this.getClass().getSimpleName(), ex);
        }
        return varetelling;
    }

    /**
     * Stamps every count first, then writes them all in one transaction and refreshes each.
     * Returns false after logging any exception.
     */
    public boolean lagreVaretellinger(List<Varetelling> varetellinger) {
        boolean resultat = true;
        try {
            DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
            VaretellingDao varetellingDao = daoSession.getVaretellingDao();
            for(Varetelling varetelling : varetellinger){
                // The stamps are set in place, so the return value is not needed.
                oppdaterEndretOgOpprettetInfo(varetelling);
            }
            varetellingDao.insertOrReplaceInTx(varetellinger);

            for (Varetelling varetelling : varetellinger) {
                varetellingDao.refresh(varetelling);
            }
        } catch (Exception ex) {
            resultat = false;
            Log.e(this.getClass().getSimpleName(), "Kunne ikke lagre varetellingene");
            LogUtil.e(this.getClass().getSimpleName(), ex);
        }
        return resultat;

    }

    /**
     * Stamps the count in place and returns the same object; null passes through unchanged. A null
     * VaretellingLnr marks a new count, which gets OpprettetDato and OpprettetSignatur. Every
     * non-null count also gets EndretDato and EndretSignatur, so a new count ends up with both
     * pairs set. The signature is the customer number of the logged-in user.
     */
    private Varetelling oppdaterEndretOgOpprettetInfo(Varetelling varetelling) {
        if (varetelling != null) {
            String signatur = BrukerUtil.getPaaloggetBruker(context).getKundenr();
            if (varetelling.getVaretellingLnr() == null) {
                varetelling.setOpprettetDato(new Date());
                varetelling.setOpprettetSignatur(signatur);
            }
            varetelling.setEndretDato((new Date()));
            varetelling.setEndretSignatur(signatur);
        }
        return varetelling;
    }

    /**
     * Henter aktiv varetelling
     *
     * @return Varetellingsobjekt
     */
    public Varetelling hentAktivVaretelling() {
        Long aktivVaretellingId = BrukerUtil.getAktivVaretellingId(this.context);
        return hentVaretellingForId(aktivVaretellingId);
    }

    /**
     * Henter en varetelling med angitt Id
     *
     * @param varetellingId Lokal Id-verdi for varetellingen
     * @return Varetelling
     */
    public Varetelling hentVaretellingForId(Long varetellingId) {

        Varetelling varetelling;
        DaoSession daoSession = DatabaseUtil.hentDatabasekobling(this.context);
        VaretellingDao varetellingDao = daoSession.getVaretellingDao();

        // load gives null when no row has this id. The null is then returned and no lines are
        // loaded.
        varetelling = varetellingDao.load(varetellingId);
        if (varetelling != null) {
            // Reloads the fields from the database in case load returned an entity the session
            // already held.
            varetellingDao.refresh(varetelling);

            // Passing true keeps only lines not marked deleted, and each kept line gets its
            // product attached. The result replaces the count's line list.
            List<VaretellingLinje> varetellingLinjer = varetellingLinjeService.hentLinjerForVaretelling(varetelling.getId(), true);
            varetelling.setVaretellingLinjer(varetellingLinjer);
        }
        return varetelling;
    }


    /**
     * Deletes the given counts in one transaction. Nothing here removes their lines. Returns false
     * after logging any exception.
     */
    public boolean fjernVaretellinger(List<Varetelling> varetellinger) {
        boolean resultat = true;
        try {
            DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
            VaretellingDao varetellingDao = daoSession.getVaretellingDao();
            varetellingDao.deleteInTx(varetellinger);
        } catch (Exception ex) {
            resultat = false;
            Log.e(this.getClass().getSimpleName(), "Kunne ikke fjerne vare fra bestillingen");
            LogUtil.e(this.getClass().getSimpleName(), ex);
        }
        return resultat;
    }

    /**
     * Deletes one count without an explicit transaction. Returns false after logging on failure.
     */
    public boolean fjernVaretelling(Varetelling varetelling) {
        boolean resultat = true;
        try {
            DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
            VaretellingDao varetellingDao = daoSession.getVaretellingDao();
            varetellingDao.delete(varetelling);
        } catch (Exception ex) {
            resultat = false;
            Log.e(this.getClass().getSimpleName(), "Kunne ikke fjerne vare fra bestillingen");
            LogUtil.e(this.getClass().getSimpleName(), ex);
        }
        return resultat;
    }
}
