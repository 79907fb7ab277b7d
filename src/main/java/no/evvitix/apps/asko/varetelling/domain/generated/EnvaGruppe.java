package no.evvitix.apps.asko.varetelling.domain.generated;

import de.greenrobot.dao.DaoException;

import no.evvitix.apps.asko.varetelling.dao.generated.DaoSession;
import no.evvitix.apps.asko.varetelling.dao.generated.EnvaGruppeDao;

/**
 * One ENVA group: a department, main group or subgroup, named by nivaa (see ENVANivaa). The
 * group above it is reached through parentId.
 */
public class EnvaGruppe {

    private Long id;
    private Long nr;
    private String navn;
    private String nivaa;
    private Long antallVarer;
    private Long parentId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private EnvaGruppe parent;
    private Long parent__resolvedKey;

    public EnvaGruppe() {
    }

    public EnvaGruppe(Long id) {
        this.id = id;
    }

    public EnvaGruppe(Long id, Long nr, String navn, String nivaa, Long antallVarer, Long parentId) {
        this.id = id;
        this.nr = nr;
        this.navn = navn;
        this.nivaa = nivaa;
        this.antallVarer = antallVarer;
        this.parentId = parentId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNr() {
        return nr;
    }

    public void setNr(Long nr) {
        this.nr = nr;
    }

    public String getNavn() {
        return navn;
    }

    public void setNavn(String navn) {
        this.navn = navn;
    }

    public String getNivaa() {
        return nivaa;
    }

    public void setNivaa(String nivaa) {
        this.nivaa = nivaa;
    }

    public Long getAntallVarer() {
        return antallVarer;
    }

    public void setAntallVarer(Long antallVarer) {
        this.antallVarer = antallVarer;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /** To-one relationship, resolved on first access. A group without parentId gives null. */
    public EnvaGruppe getParent() {
        Long __key = this.parentId;
        if (parent__resolvedKey == null || !parent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EnvaGruppeDao targetDao = daoSession.getEnvaGruppeDao();
            EnvaGruppe parentNew = targetDao.load(__key);
            synchronized (this) {
                parent = parentNew;
                parent__resolvedKey = __key;
            }
        }
        return parent;
    }

    /** Takes the parent's id, so the parent must have its id before this group is stored. */
    public void setParent(EnvaGruppe parent) {
        synchronized (this) {
            this.parent = parent;
            parentId = parent == null ? null : parent.getId();
            parent__resolvedKey = parentId;
        }
    }

}
