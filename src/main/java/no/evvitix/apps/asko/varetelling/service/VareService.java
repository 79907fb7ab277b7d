package no.evvitix.apps.asko.varetelling.service;

import android.content.Context;
import android.util.Log;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.dao.generated.EnvaGruppeDao;
import no.evvitix.apps.asko.varetelling.dao.generated.VareDao;
import no.evvitix.apps.asko.varetelling.domain.ENVANivaa;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.domain.generated.Handleliste;
import no.evvitix.apps.asko.varetelling.domain.generated.HandlelisteVare;
import no.evvitix.apps.asko.varetelling.domain.generated.Vare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;
import no.evvitix.apps.asko.varetelling.util.LogUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Hjelpefunksjoner for å finne ut nærmere ting om varer
 */
@EBean
public class VareService {

	@RootContext
	Context context;

	/**
	 * Legger EnvaGruppe-info og navn på varegruppe som varene skal sorteres på.
	 * Legges på som "Undergruppe < Hovedgruppe < Avdeling". Hvis det er en EgenVaregruppe
	 * så legges det navnet på varegruppen som skal brukes.
	 */
	public void leggJSONVarerOgVaregrupperPaaHandleliste(Handleliste handleliste) {

		// Slår opp varen for hver handlelistevare med LNR og legger den på handlelista
		List<HandlelisteVare> handlelisteVarer = handleliste.getHandlelisteVarer();
		// Lines without an LNR, or whose LNR matches no product, are skipped.
		for(HandlelisteVare handlelisteVare:handlelisteVarer){

			if(handlelisteVare.getVareLnr()!=null){

				Vare vare = hentVareForLnr(handlelisteVare.getVareLnr());

				if(vare!=null){

					leggEnvaGruppePaaVare(vare);				
					// For example "Melk < Meieri < Kjøl": subgroup, then main group, then
					// department. The parts are null if leggEnvaGruppePaaVare found no unique
					// subgroup.
					String beskrivendeGruppenavn = vare.getUndergruppeNavn()+ " < " + vare.getHovedgruppeNavn() + " < " + vare.getAvdelingNavn();
					vare.setGruppeNavnForHandleliste(beskrivendeGruppenavn);

					// Egendefinert varegruppe overstyrer gruppenavnet
					if(handlelisteVare.getEgenVaregruppe()){
						vare.setEgenVareGruppe(true);
						vare.setGruppeNavnForHandleliste(handlelisteVare.getVareGrupperingNavn());
					}

					// Appends to the list's products without clearing them first, so calling this
					// twice on the same list adds each product twice.
					handleliste.getVarer().add(vare);

				}
			}
		}
	}


	public List<Vare> hentVarerPaaId(List<Long> varer){
		List<Vare> vareListe = new ArrayList<Vare>();
		// Ids with no product, and null ids, give null entries, so the result keeps the size and
		// order of the input.
		for(Long vareId:varer){
			Vare vare = hentVareForId(vareId);
			vareListe.add(vare);
		}
		return vareListe;
	}

	/**
	 * Søker etter vare etter EPD-nr, EAN eller DPAK-EAN.
	 * @param nr EAN, DPAK-EAN eller EPD-nr, minst 4 tegn
	 * @return Liste med varer hvor EPD, EAN eller DPAK-EAN matcher nr, eller null for ugyldig nr
	 */
	public List<Vare> hentVareForEpdEan(String nr){
		List<Vare> list = null;
		// Input shorter than 4 characters returns null, not an empty list.
		if (nr != null
				&& !"".equals(nr) && nr.length() >= 4){

			DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
			VareDao vareDao = daoSession.getVareDao();
			QueryBuilder<Vare> queryBuilder = vareDao.queryBuilder();
			if(nr.length() <= 8){			// opptil 8 tegn kan også være EPD
				// For example "01234567" becomes "1234567": EPD 1234567 is searched, while the EAN
				// and DPAK-EAN matches use the text as given.
				String epd = nr;
				if(nr.length() == 8 && nr.charAt(0) == '0'){
					// fjern ledende null
					epd = nr.substring(1, nr.length());
				}
				// like has no wildcards here, so it works as an exact text match.
				queryBuilder.whereOr(VareDao.Properties.Epd.eq(Integer.parseInt(epd)),
						VareDao.Properties.Ean.like(nr),
						VareDao.Properties.DpakEan.like(nr));
			} else{
				queryBuilder.whereOr(VareDao.Properties.Ean.like(nr),
						VareDao.Properties.DpakEan.like(nr));
			}
			list = queryBuilder.list();
		}
		return list;
	}

	/**
	 * Henter ut vare basert på ID
	 */
	public Vare hentVareForId(Long id){
		if(id == null){
			return null;
		}

		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		VareDao vareDao = daoSession.getVareDao();

		return vareDao.load(id);
	}

	/**
	 * Henter ut vare basert på varens LNR
	 */
	public Vare hentVareForLnr(Long lnr){
		if(lnr == null){
			return null;
		}

		DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
		VareDao vareDao = daoSession.getVareDao();

		QueryBuilder<Vare> queryBuilder = vareDao.queryBuilder();
		queryBuilder.where(VareDao.Properties.Lnr.eq(lnr));
		// unique() returns null when no product has this LNR.
		return queryBuilder.unique();
	}

	public void leggEnvaGruppePaaVare(VareInterface vareinterface) {
		// EgenVare objects are left unchanged. Any other VareInterface is assumed to be a Vare.
		if(!(vareinterface instanceof EgenVare)){
			Vare vare = (Vare)vareinterface;
			// Finner envagruppen på undergruppenummeret og setter hele grupperingen på varen
			DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
			EnvaGruppeDao envaGruppeDao = daoSession.getEnvaGruppeDao();

			QueryBuilder<EnvaGruppe> queryBuilder = envaGruppeDao.queryBuilder();
			// Exactly one subgroup with this number must exist. Zero or several matches are only
			// logged, and the product keeps its current group fields.
			queryBuilder.where(EnvaGruppeDao.Properties.Nr.eq(vare.getUndergruppeNr()),
					EnvaGruppeDao.Properties.Nivaa.eq(ENVANivaa.UNDERGRUPPE.name()));

			List<EnvaGruppe> envaGrupper = queryBuilder.list();
			if(envaGrupper!= null){
				if(envaGrupper.isEmpty()){
					Log.d(getClass().getSimpleName(), "Fant ingen envagruppe");
				}else if(envaGrupper.size() > 1){
					Log.d(getClass().getSimpleName(), "Fant for mange envagrupper");					
				} else {
					EnvaGruppe envaGruppe = envaGrupper.get(0);
					// The subgroup's parent is the main group, and its parent is the department.
					vare.setAvdelingNavn(envaGruppe.getParent().getParent().getNavn());
					vare.setAvdelingNr(envaGruppe.getParent().getParent().getNr());
					vare.setHovedgruppeNavn(envaGruppe.getParent().getNavn());
					vare.setHovedgruppeNr(envaGruppe.getParent().getNr());
					vare.setUndergruppeNavn(envaGruppe.getNavn());
					vare.setUndergruppeNr(envaGruppe.getNr());
				}
			}

		}
	}

	/**
	 * Lagrer en egenvare. Varer uten ID settes inn og får tildelt ID,
	 * varer med ID oppdateres.
	 * @param egenvare Egenvaren som skal lagres
	 * @return Egenvare med ID lagret, eller null hvis lagringen feilet
	 */
	public Vare lagreEgenvare(Vare egenvare){

		if(egenvare != null){
			try{
				DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
				VareDao vareDao = daoSession.getVareDao();
				// Products with an id are updated. Products without one are inserted and given the
				// new id.
				if(egenvare.getId() != null){
					vareDao.update(egenvare);
				} else{
					Long id = vareDao.insert(egenvare);
					egenvare.setId(id);
				}
			} catch(Exception e){
				LogUtil.i(getClass().getSimpleName(), "Erreroved lagring: " + e);
				egenvare = null;
			}
		}

		return egenvare;

	}	

	public void slettEgenVare(Vare egenvare){

		if(egenvare != null){

			DaoSession daoSession = DatabaseUtil.hentDatabasekobling(context);
			VareDao vareDao = daoSession.getVareDao();
			// A product without an id has never been stored, so nothing is deleted.
			if(egenvare.getId() != null){
				vareDao.delete(egenvare);
			} 
		}
	}

}
