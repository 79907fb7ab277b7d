/*
 * Holds one stock count: its header fields, its audit fields (who created or changed it, and when)
 * and its list of VaretellingLinje rows. Two flags are derived from nullness: the count is closed
 * when avsluttetDato is set, and it is a heading when overskrift is set. The line list may be
 * null. getTotalsum and getAntallVaretellingLinjer read a null list as having no lines and leave
 * it null. getVaretellingLinjerUtenRelasjoner replaces a null list with an empty one and keeps
 * that list, so callers can add lines to it.
 */
package no.evvitix.apps.asko.varetelling.domain.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.EndringsData;

public class Varetelling implements EndringsData {
    private Long id;

    private Long varetellingLnr;
    private String navn;
    private String status;
    private String klientVaretellingId;
    /**
     * Only the presence of this date decides erAvsluttet; the status string is never consulted for
     * that.
     */
    private Date avsluttetDato;

    private String opprettetSignatur;
    private Date opprettetDato;
    private String endretSignatur;
    private Date endretDato;

    /**
     * Only whether this is null matters to erOverskrift; its text is not inspected here.
     */
    private String overskrift;
    /**
     * Nothing in this class reads this flag except its own accessors.
     */
    private boolean lasterInn;
    private List<VaretellingLinje> varetellingLinjer;

    public Varetelling() {}

    public Varetelling(Long id) {
        this.id = id;
    }

    /**
     * The full constructor leaves overskrift, lasterInn and the line list unset, so a count built
     * this way starts with no lines and is not a heading.
     */
    public Varetelling(Long id, Long varetellingLnr, String navn, String status, String klientVaretellingId, Date avsluttetDato, String opprettetSignatur, Date opprettetDato, String endretSignatur, Date endretDato) {
        this.id = id;
        this.varetellingLnr = varetellingLnr;
        this.navn = navn;
        this.status = status;
        this.klientVaretellingId = klientVaretellingId;
        this.avsluttetDato = avsluttetDato;
        this.opprettetSignatur = opprettetSignatur;
        this.opprettetDato = opprettetDato;
        this.endretSignatur = endretSignatur;
        this.endretDato = endretDato;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getVaretellingLnr() {
        return this.varetellingLnr;
    }

    public void setVaretellingLnr(Long varetellingLnr) {
        this.varetellingLnr = varetellingLnr;
    }

    public String getNavn() {
        return this.navn;
    }

    public void setNavn(String navn) {
        this.navn = navn;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKlientVaretellingId() {
        return this.klientVaretellingId;
    }

    public void setKlientVaretellingId(String klientVaretellingId) {
        this.klientVaretellingId = klientVaretellingId;
    }

    public Date getAvsluttetDato() {
        return this.avsluttetDato;
    }

    public void setAvsluttetDato(Date avsluttetDato) {
        this.avsluttetDato = avsluttetDato;
    }

    public String getOpprettetSignatur() {
        return opprettetSignatur;
    }

    public void setOpprettetSignatur(String opprettetSignatur) {
        this.opprettetSignatur = opprettetSignatur;
    }

    public Date getOpprettetDato() {
        return opprettetDato;
    }

    public void setOpprettetDato(Date opprettetDato) {
        this.opprettetDato = opprettetDato;
    }

    public String getEndretSignatur() {
        return endretSignatur;
    }

    public void setEndretSignatur(String endretSignatur) {
        this.endretSignatur = endretSignatur;
    }

    public Date getEndretDato() {
        return endretDato;
    }

    public void setEndretDato(Date endretDato) {
        this.endretDato = endretDato;
    }

    public boolean erOverskrift() {
        return getOverskrift() != null;
    }

    public String getOverskrift() {
        return overskrift;
    }

    public void setOverskrift(String overskrift) {
        this.overskrift = overskrift;
    }

    /**
     * Stores the caller's list object itself, so later changes made through either reference are
     * seen by both.
     */
    public void setVaretellingLinjer(List<VaretellingLinje> vareLinjer) {
        this.varetellingLinjer = vareLinjer;
    }

    /**
     * On first call with no list, creates and stores an empty list, so additions to the returned
     * list stay on this count.
     */
    public List<VaretellingLinje> getVaretellingLinjerUtenRelasjoner() {
        if (varetellingLinjer == null) {
            varetellingLinjer = new ArrayList<>();
        }
        return varetellingLinjer;
    }

    public boolean lasterInn() {
        return lasterInn;
    }

    public void setLasterInn(boolean lasterInn) {
        this.lasterInn = lasterInn;
    }

    public boolean erAvsluttet() {
        return getAvsluttetDato() != null;
    }

    /**
     * Adds pris times beholdning in float for each line whose price and quantity are both non-null
     * and whose quantity is above zero, then rounds with Math.round. Example: lines (12.5, 2), (3,
     * -1) and (null, 5) give 25.0, because the negative quantity and the missing price are
     * skipped, so the result is 25. A sum of 10.5 rounds to 11.
     */
    public int getTotalsum() {
        Float sum = 0f;
        if (varetellingLinjer == null) { return 0; }
        for (VaretellingLinje varetellingLinje : varetellingLinjer) {
            if(varetellingLinje.getPris() != null && varetellingLinje.getBeholdning() != null && varetellingLinje.getBeholdning() > 0
                    ) {
                sum += (varetellingLinje.getPris()*varetellingLinje.getBeholdning());
            }
        }
        return Math.round(sum);
    }

    /**
     * Returns 0 for a null list without creating one.
     */
    public int getAntallVaretellingLinjer() {
        return varetellingLinjer == null ? 0 : varetellingLinjer.size();
    }
}
