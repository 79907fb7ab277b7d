package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.dao.generated.HandlelisteDao;
import no.evvitix.apps.asko.varetelling.dao.generated.HandlelisteVareDao;
import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.domain.generated.HandlelisteVare;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Hjelpefunksjoner for handlelister
 */
@EBean
public class HandlelisteService {

	@RootContext
	Context context;

	/**
	 * Henter ut alle handlelister som har varer, med en eventuell default-handleliste først.
	 * 
	 * @return Liste over handlelister som ikke er tomme
	 */
	public List<Handleliste> finnHandlelister(){

		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		HandlelisteDao handlelisteDao = daoSession.getHandlelisteDao();		
		QueryBuilder<Handleliste> qb = handlelisteDao.queryBuilder();		
		// The list is sorted by name first. Default lists are then moved to the front.
		qb.orderAsc(HandlelisteDao.Properties.HandleListeNavn);

		List<Handleliste> handlelister = qb.list();

		//Fjerner tomme handlelister
		List<Handleliste> handlelisterUtenTommeLister = new ArrayList<Handleliste>();
		for(Handleliste handleliste:handlelister){
			// Lists with no products are dropped.
			if(handleliste.getHandlelisteVarer().size() > 0){
				//Hvis det finnes en handleliste som er default
				if(handleliste.getDefaultHandeliste() != null && handleliste.getDefaultHandeliste()){
					//Så legger vi den øverst i lista
					handlelisterUtenTommeLister.add(0, handleliste);
				}else{
					handlelisterUtenTommeLister.add(handleliste);					
				}
			}
		}
		return handlelisterUtenTommeLister;
	}

	/**
	 * Henter alle handlelister som ikke er kjedehandlelister
	 */
	public List<Handleliste> finnAlleKundeHandlelister(){

		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		HandlelisteDao handlelisteDao = daoSession.getHandlelisteDao();		
		QueryBuilder<Handleliste> qb = handlelisteDao.queryBuilder();		
		// Only rows stored as false match. Rows where Kjedehandleliste is NULL are left out,
		// because NULL never equals false in SQL.
		qb.where(HandlelisteDao.Properties.Kjedehandleliste.eq(false));
		qb.orderAsc(HandlelisteDao.Properties.HandleListeNavn);
		return qb.list();
	}

	/**
	 * Henter ut en handleliste for en gitt ID
	 */
	public Handleliste hentHandlelisteForId(Long id){
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		HandlelisteDao handlelisteDao = daoSession.getHandlelisteDao();		
		return handlelisteDao.load(id);
	}


	/**
	 * Henter ut antall handlelister i databasen
	 */
	public int hentAntallHandlelister(){
		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		HandlelisteDao handlelisteDao = daoSession.getHandlelisteDao();		
		return (int) handlelisteDao.count();
	}

	/**
	 * Lagrer varene som HandlelisteVarer på handlelista og oppfrisker handlelista.
	 * @param handleliste Handleliste som varene skal lagres på
	 * @param varer Varene som skal lagres
	 */		
	public void lagreHandlelisteVarer(Handleliste handleliste, List<Vare> varer){

		List<HandlelisteVare> handlelisteVarer = new ArrayList<HandlelisteVare>();

		for(Vare vare:varer){
			HandlelisteVare handlelisteVare = new HandlelisteVare();
			handlelisteVare.setVareLnr(vare.getId());
			// Each line is grouped under the list's own name and marked as not having a custom
			// product group.
			handlelisteVare.setVareGrupperingNavn(handleliste.getHandleListeNavn());
			handlelisteVare.setEgenVaregruppe(false);
			handlelisteVare.setHandlelisteId(handleliste.getId());
			handlelisteVarer.add(handlelisteVare);
		}

		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		HandlelisteDao handlelisteDao = daoSession.getHandlelisteDao();
		HandlelisteVareDao handlelisteVareDao = daoSession.getHandlelisteVareDao();

		// All lines are inserted in one transaction: either all are stored or none.
		handlelisteVareDao.insertInTx(handlelisteVarer);

		// Re-reads the list after the insert so the caller's object reflects the stored state; its
		// lines are read anew on the next getHandlelisteVarer.
		handlelisteDao.refresh(handleliste);
		handleliste.resetHandlelisteVarer();

	}



}
