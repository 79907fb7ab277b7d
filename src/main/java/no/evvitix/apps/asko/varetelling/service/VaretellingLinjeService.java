/*
 * Saves, deletes and reads count lines (VaretellingLinje) through the greenDAO session that
 * DatabaseUtil returns for the injected context. The save and delete methods catch every
 * exception, log it and report failure as false or null, so callers must check the return value.
 * The read methods do not catch anything, so database errors reach the caller. Reads select a
 * count's lines, optionally leaving out those marked deleted, and then attach a product to each
 * line from one of the two injected product services.
 */
package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;
import android.util.Log;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.dao.generated.VaretellingLinjeDao;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;
import no.evvitix.apps.asko.varetelling.util.BrukerUtil;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Klasse for handtering av persistens for VaretellingLinje-objekter
 */
@EBean
public class VaretellingLinjeService {

    /**
     * Context used for the database connection and for finding the active count; the generated
     * subclass sets it in init_.
     */
    @RootContext
    Context context;

    /**
     * Looks up products for lines of every type other than IKKE_NG_VARE, and also adds the group
     * to every product found, whichever service found it.
     */
    @Bean
    protected VareService vareService;

    /**
     * Consulted only for lines whose type name is IKKE_NG_VARE.
     */
    @Bean
    protected EgenVareService egenVareService;

    /**
     * Inserts or replaces all the lines in one transaction, then reloads each one so the caller's
     * objects match the stored rows. Returns false after logging if any step throws. The refresh
     * loop runs after the transaction, so a failure there returns false even though the rows are
     * already stored. Unlike lagreVaretellingLinje, this method sets no dates.
     */
    public boolean lagreVaretellingLinjer(List<VaretellingLinje> varetellingLinjerUtenRelasjoner) {
        boolean resultat = true;
        try {
            DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
            VaretellingLinjeDao varetellingLinjeDao = daoSession.getVaretellingLinjeDao();
            varetellingLinjeDao.insertOrReplaceInTx(varetellingLinjerUtenRelasjoner);

            for (VaretellingLinje varetellingLinje : varetellingLinjerUtenRelasjoner) {
                varetellingLinjeDao.refresh(varetellingLinje);
            }
        } catch (Exception ex) {
            resultat = false;
            Log.e(this.getClass().getSimpleName(), "Kunne ikke lagre varetellinglinjene");
            LogUtil.e(this.getClass().getSimpleName(), ex);
        }
        return resultat;
    }

    /**
     * Deletes the given lines by key in one transaction. Returns true on success, or false after
     * logging any exception.
     */
    public boolean fjernVaretellingLinjer(List<VaretellingLinje> varetellingLinjerUtenRelasjoner) {
        boolean resultat = true;
        try {
            DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
            VaretellingLinjeDao varetellingLinjeDao = daoSession.getVaretellingLinjeDao();
            varetellingLinjeDao.deleteInTx(varetellingLinjerUtenRelasjoner);
        } catch (Exception ex) {
            resultat = false;
            Log.e(this.getClass().getSimpleName(), "Kunne ikke fjerne varetellinglinjene");
            LogUtil.e(this.getClass().getSimpleName(), ex);
        }
        return resultat;
    }

    /**
     * Single-line form of fjernVaretellingLinjer; the varargs deleteInTx still wraps the delete in
     * a transaction.
     */
    public boolean fjernVaretellingLinje(VaretellingLinje varetellingLinjeUtenRelasjoner) {
        boolean resultat = true;
        try {
            DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
            VaretellingLinjeDao varetellingLinjeDao = daoSession.getVaretellingLinjeDao();
            varetellingLinjeDao.deleteInTx(varetellingLinjeUtenRelasjoner);
        } catch (Exception ex) {
            resultat = false;
            Log.e(this.getClass().getSimpleName(), "Kunne ikke fjerne varetellinglinjen");
            LogUtil.e(this.getClass().getSimpleName(), ex);
        }
        return resultat;
    }

    /**
     * Saves one line and returns the same object, refreshed, or null if anything throws. A null
     * VaretellingLinjeLnr marks a new line and sets only OpprettetDato; an existing line gets only
     * EndretDato.
     */
    public VaretellingLinje lagreVaretellingLinje(VaretellingLinje varetellingLinjeUtenRelasjoner) {
        VaretellingLinje varetellingLinje = null;
        try {
            DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
            varetellingLinje = varetellingLinjeUtenRelasjoner;

            if (varetellingLinje.getVaretellingLinjeLnr() == null) {
                varetellingLinje.setOpprettetDato(new Date());
            } else {
                varetellingLinje.setEndretDato((new Date()));
            }

            VaretellingLinjeDao varetellingLinjeDao = daoSession.getVaretellingLinjeDao();
            varetellingLinjeDao.insertOrReplaceInTx(varetellingLinje);
            // Reloads the stored values into the caller's object, which is the same reference that
            // gets returned.
            varetellingLinjeDao.refresh(varetellingLinje);
        } catch (Exception ex) {
            // The dates set above stay on the caller's object even though null is returned.
            varetellingLinje = null;
            Log.e(this.getClass().getSimpleName(), "Kunne ikke lagre varetellinglinje");
            LogUtil.e(this.getClass().getSimpleName(), ex);
        }
        return varetellingLinje;
    }

    /**
     * Henter alle Varetellinglinjer for aktiv varetelling
     *
     * @param hentAktiveLinjer som unntar linjer som er merket som slettet.
     * @return Liste med objekter av typen VaretellingLinje. Kan være tom.
     */
    public List<VaretellingLinje> hentLinjerForAktivVaretelling(boolean hentAktiveLinjer) {

        Long aktivVaretellingId = BrukerUtil.getAktivVaretellingId(this.context);

        return hentLinjerForVaretelling(aktivVaretellingId, hentAktiveLinjer);
    }

    /**
     * Henter Varetellinglinjer for angitt varetelling
     *
     * @param varetellingId        Lokal id-verdi for varetellingen
     * @param hentAktiveLinjer     som unntar linjer som er merket som slettet.
     * @return Liste med objekter av typen VaretellingLinje. Kan være tom.
     */
    public List<VaretellingLinje> hentLinjerForVaretelling(Long varetellingId, boolean hentAktiveLinjer) {

        // Runs outside try/catch, unlike the save and delete methods.
        DaoSession daoSession = DatabaseUtil.hentDatabasekobling(this.context);
        VaretellingLinjeDao varetellingLinjeDao = daoSession.getVaretellingLinjeDao();

        QueryBuilder<VaretellingLinje> queryBuilder = varetellingLinjeDao.queryBuilder();

        // A null SletteMerket counts as not deleted, so only lines explicitly marked true are left
        // out.
        if (hentAktiveLinjer) {
            queryBuilder.where(VaretellingLinjeDao.Properties.VaretellingId.eq(varetellingId),
                    queryBuilder.or(
                            VaretellingLinjeDao.Properties.SletteMerket.isNull(),
                            VaretellingLinjeDao.Properties.SletteMerket.eq(false)));
        } else {
            // All lines of the count, including those marked deleted.
            queryBuilder.where(VaretellingLinjeDao.Properties.VaretellingId.eq(varetellingId));
        }

        List<VaretellingLinje> varetellingLinjer = queryBuilder.list();

        // Attaches the vare to each line, found by the line's item number. Type IKKE_NG_VARE,
        // compared by enum name, looks in egenVareService; any other type, including null, looks
        // in vareService by EPD/EAN and takes the first match. A line whose vare is not found
        // stays in the list without one.
        for(VaretellingLinje varetellingLinje : varetellingLinjer){
            Long vareNummer = varetellingLinje.getVareNummer();
            // Without an item number no lookup is possible, so the line is returned without a
            // vare.
            if(vareNummer == null){
                continue;
            }

            VareInterface vare = null;
            // getVaretellingType holds the enum's name as text. A null or unknown type fails this
            // test and goes to the EPD/EAN branch.
            if(VaretellingTypeEnum.IKKE_NG_VARE.name().equals(varetellingLinje.getVaretellingType())){
                vare = egenVareService.hentVareForNummer(vareNummer);
            }else{
                // The number is searched as text, for example item number 12345 is looked up as
                // "12345".
                List<Vare> varer = vareService.hentVareForEpdEan(vareNummer.toString());
                if(varer != null && !varer.isEmpty()){
                    vare = varer.get(0);
                }
            }
            if(vare != null){
                // The group is added before the product is set on the line, for products from
                // either service.
                vareService.leggEnvaGruppePaaVare(vare);
                varetellingLinje.setVare(vare);
            }
        }
        // The same list the query returned, now with products set where they were found. It may be
        // empty.
        return varetellingLinjer;
    }
}
