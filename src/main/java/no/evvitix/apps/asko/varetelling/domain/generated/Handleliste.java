package no.evvitix.apps.asko.varetelling.domain.generated;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.dao.generated.HandlelisteDao;
import no.evvitix.apps.asko.varetelling.dao.generated.HandlelisteVareDao;

/**
 * Shopping list entity managed through a greenDAO session. Its HandlelisteVare rows load on
 * demand, while varer is a plain list that no DAO call here reads or writes.
 */
public class Handleliste {

    private Long id;
    private String handleListeNavn;
    /**
     * Boxed Boolean, so it may be null as well as true or false.
     */
    private Boolean defaultHandeliste;
    private Boolean kjedehandleliste;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient HandlelisteDao myDao;

    /**
     * Null means not loaded yet. The next getHandlelisteVarer call queries it.
     */
    private List<HandlelisteVare> handlelisteVarer;
    private List<VareInterface> varer = new ArrayList<VareInterface>();

    public Handleliste() {
    }

    public Handleliste(Long id) {
        this.id = id;
    }

    public Handleliste(Long id, String handleListeNavn, Boolean defaultHandeliste, Boolean kjedehandleliste) {
        this.id = id;
        this.handleListeNavn = handleListeNavn;
        this.defaultHandeliste = defaultHandeliste;
        this.kjedehandleliste = kjedehandleliste;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, so delete, update, refresh and a first
        // getHandlelisteVarer then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getHandlelisteDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHandleListeNavn() {
        return handleListeNavn;
    }

    public void setHandleListeNavn(String handleListeNavn) {
        this.handleListeNavn = handleListeNavn;
    }

    public Boolean getDefaultHandeliste() {
        return defaultHandeliste;
    }

    public void setDefaultHandeliste(Boolean defaultHandeliste) {
        this.defaultHandeliste = defaultHandeliste;
    }

    public Boolean getKjedehandleliste() {
        return kjedehandleliste;
    }

    public void setKjedehandleliste(Boolean kjedehandleliste) {
        this.kjedehandleliste = kjedehandleliste;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<HandlelisteVare> getHandlelisteVarer() {
        if (handlelisteVarer == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HandlelisteVareDao targetDao = daoSession.getHandlelisteVareDao();
            // The query runs outside the lock. Two threads may both query, but only the first
            // result is stored and the other is dropped.
            List<HandlelisteVare> handlelisteVarerNew = targetDao._queryHandleliste_HandlelisteVarer(id);
            synchronized (this) {
                // Checked again under the lock so a list stored by another thread is not replaced.
                if(handlelisteVarer == null) {
                    handlelisteVarer = handlelisteVarerNew;
                }
            }
        }
        return handlelisteVarer;
    }    

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetHandlelisteVarer() {
        handlelisteVarer = null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

	/**
	 * Returns the live list, not a copy. It starts empty, and is null only after setVarer(null).
	 */
	public List<VareInterface> getVarer() {
		return varer;
	}

	public void setVarer(List<VareInterface> varer) {
		this.varer = varer;
	}

}
