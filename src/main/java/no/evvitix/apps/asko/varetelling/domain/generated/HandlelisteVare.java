/*
 * One row of a shopping list. It links the list by its id to an item lnr and to a grouping, stored
 * as a lnr and a name, plus whether that grouping is user-made. Handleliste fetches these rows
 * through its DAO session and caches them until resetHandlelisteVarer is called.
 */
package no.evvitix.apps.asko.varetelling.domain.generated;

public class HandlelisteVare {

    private Long id;
    private Long vareLnr;
    private Long vareGrupperingLnr;
    private String vareGrupperingNavn;
    /**
     * Boxed, so null is possible as well as true and false. Callers unboxing it must handle null.
     */
    private Boolean egenVaregruppe;
    /**
     * Primitive, so a row built with either short constructor carries list id 0 until
     * setHandlelisteId is called.
     */
    private long handlelisteId;

    public HandlelisteVare() {
    }

    public HandlelisteVare(Long id) {
        this.id = id;
    }

    /**
     * Every other argument may be null, but handlelisteId cannot be, because the field is a
     * primitive long.
     */
    public HandlelisteVare(Long id, Long vareLnr, Long vareGrupperingLnr, String vareGrupperingNavn, Boolean egenVaregruppe, long handlelisteId) {
        this.id = id;
        this.vareLnr = vareLnr;
        this.vareGrupperingLnr = vareGrupperingLnr;
        this.vareGrupperingNavn = vareGrupperingNavn;
        this.egenVaregruppe = egenVaregruppe;
        this.handlelisteId = handlelisteId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getVareLnr() {
        return vareLnr;
    }

    public void setVareLnr(Long vareLnr) {
        this.vareLnr = vareLnr;
    }

    public Long getVareGrupperingLnr() {
        return vareGrupperingLnr;
    }

    public void setVareGrupperingLnr(Long vareGrupperingLnr) {
        this.vareGrupperingLnr = vareGrupperingLnr;
    }

    public String getVareGrupperingNavn() {
        return vareGrupperingNavn;
    }

    public void setVareGrupperingNavn(String vareGrupperingNavn) {
        this.vareGrupperingNavn = vareGrupperingNavn;
    }

    public Boolean getEgenVaregruppe() {
        return egenVaregruppe;
    }

    public void setEgenVaregruppe(Boolean egenVaregruppe) {
        this.egenVaregruppe = egenVaregruppe;
    }

    public long getHandlelisteId() {
        return handlelisteId;
    }

    public void setHandlelisteId(long handlelisteId) {
        this.handlelisteId = handlelisteId;
    }

}
