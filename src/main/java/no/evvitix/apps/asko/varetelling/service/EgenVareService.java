package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.dao.generated.EgenVareDao;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Tjeneste for å gjøre diverse ting med EgenVare-objekter
 */
@EBean
public class EgenVareService {
	
	@RootContext
	Context context;

	/**
	 * Henter egne varer, med eller uten slettemerkede varer
	 * @return Liste med egne varer
	 */
	public List<EgenVare> hentEgneVarer(boolean hentOgsaaSlettetVarer) {		
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		EgenVareDao egenVareDao = daoSession.getEgenVareDao();

		List<EgenVare> egneVarer = new ArrayList<EgenVare>();
		if(hentOgsaaSlettetVarer){
			// Loads every row, including soft-deleted ones.
			egneVarer.addAll(egenVareDao.loadAll());
			// Re-reads each row so entity instances already cached in the session don't keep stale
			// field values.
			refreshListe(egneVarer, egenVareDao);
		} else{
			QueryBuilder<EgenVare> queryBuilder = egenVareDao.queryBuilder();
			// A null Slettemerket counts as not deleted, so rows saved before the flag was ever
			// set are still returned.
			queryBuilder.where(queryBuilder.or(EgenVareDao.Properties.Slettemerket.isNull(), EgenVareDao.Properties.Slettemerket.eq(false)));

			egneVarer = queryBuilder.list();
			refreshListe(egneVarer, egenVareDao);
		}
		return egneVarer;		
	}

	private void refreshListe(List<EgenVare> egneVarer, EgenVareDao egenVareDao) {
		for (EgenVare vare : egneVarer) {
			egenVareDao.refresh(vare);
		}
	}

	/**
	 * Lagrer at vare er slettemerket
	 * @param egenVare
	 */
	public void slettemerkEgenVare(EgenVare egenVare){
		// This is a soft delete: the row stays and is only hidden from hentEgneVarer(false).
		// slettEgenVare removes the row.
		egenVare.setSlettemerket(true);
		egenVare.setEndretDato(new Date());
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		EgenVareDao egenVareDao = daoSession.getEgenVareDao();
		egenVareDao.update(egenVare);
	}

	/**
	 * Sletter en egen vare fra databasen
	 * @param egenVare
	 */
	public void slettEgenVare(EgenVare egenVare){

		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		EgenVareDao egenVareDao = daoSession.getEgenVareDao();
		egenVareDao.delete(egenVare);		
	}


	/**
	 * Lagrer eller oppdaterer en egendefinert vare. Datoen for endringen
	 * registreres på varen.
	 */
	public EgenVare lagreEllerOppdaterEgenVare(EgenVare egenVare){
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);				
		EgenVareDao egenVareDao = daoSession.getEgenVareDao();
		// The change date is set on every save, both insert and replace.
		egenVare.setEndretDato(new Date());
		egenVareDao.insertOrReplace(egenVare);
		// Re-reads the stored row so the returned object matches the database, including an id
		// assigned on insert.
		egenVareDao.refresh(egenVare);
		return egenVare;
	}

	public VareInterface hentVareForId(Long id) {
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);				
		EgenVareDao egenVareDao = daoSession.getEgenVareDao();
		// Returns null when no row has this id.
		return egenVareDao.load(id);		
	}

	/**
	 * Henter egen vare med angitt varenummer
	 * @return Egen vare, eller null om ingen har nummeret
	 */
	public VareInterface hentVareForNummer(Long nummer) {
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		EgenVareDao egenVareDao = daoSession.getEgenVareDao();
		List<EgenVare> egneVarer = egenVareDao.queryBuilder().where(EgenVareDao.Properties.Nummer.eq(nummer)).list();
		return egneVarer.isEmpty() ? null : egneVarer.get(0);
	}

}
