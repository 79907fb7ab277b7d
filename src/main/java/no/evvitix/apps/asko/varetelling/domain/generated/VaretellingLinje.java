/*
 * Holds one counted row of a stock count. That includes the item data copied onto the row, the
 * counted quantity and price, the id of the parent count, and three alternative item identifiers:
 * egenVareLnr, klientId and vareNummer. Audit fields and an EndringsStatus marker travel with the
 * row. Varetelling.getTotalsum reads the row's pris and beholdning. getUnikId reduces the three
 * identifiers to one string key.
 */
package no.evvitix.apps.asko.varetelling.domain.generated;

import java.util.Date;

import no.evvitix.apps.asko.varetelling.domain.EndringsData;

public class VaretellingLinje implements EndringsData {
    private Long id;
    private Long varetellingLinjeLnr;
    /**
     * Id of the owning count, stored as a plain number; nothing here links it to a Varetelling
     * object.
     */
    private Long varetellingId;
    /**
     * Counted quantity as a nullable Float; Varetelling.getTotalsum ignores rows where it is null,
     * zero or negative.
     */
    private Float beholdning;
    /**
     * Nullable unit price; a null price keeps the row out of Varetelling.getTotalsum.
     */
    private Float pris;
    /**
     * Kept as free text here, while JSONVaretellingLinjeTilServer holds the same field as a
     * VaretellingTypeEnum.
     */
    private String varetellingType;
    private String varenavn;
    private Long vareNummer;
    private Boolean ujevnVekt;
    private String reol;
    private String pakningstype;
    private String pakningsstorrelses;
    private Float mvaSats;
    private String leverandorNavn;

    /**
     * First choice in getUnikId when not null.
     */
    private Long egenVareLnr;
    /**
     * Second choice in getUnikId, used only when egenVareLnr is null.
     */
    private String klientId;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean sletteMerket;

    /**
     * Set only through setVare; no constructor fills it.
     */
    private VareInterface vare;
    private String opprettetSignatur;
    private Date opprettetDato;
    private String endretSignatur;
    private Date endretDato;

    /**
     * Null until setEndringsStatus is called, so code reading it must allow a row that is neither
     * NY nor SLETTET.
     */
    private EndringsStatus endringsStatus;

    /**
     * Two change markers a row can carry; a row with no marker keeps the field null.
     */
    public static enum EndringsStatus {
        NY,
        SLETTET
    }

    public VaretellingLinje() {}

    public VaretellingLinje(Long id) {
        this.id = id;
    }

    /**
     * Fills every persistent column but leaves vare and endringsStatus null.
     */
    public VaretellingLinje(Long id, Long varetellingLinjeLnr, Long varetellingId, Float beholdning, Float pris, String varetellingType, String varenavn, Long vareNummer, Boolean ujevnVekt, String reol, String pakningstype, String pakningsstorrelses, Float mvaSats, String leverandorNavn, Long egenVareLnr, String klientId, Boolean sletteMerket, String opprettetSignatur, Date opprettetDato, String endretSignatur, Date endretDato) {
        this.id = id;
        this.varetellingLinjeLnr = varetellingLinjeLnr;
        this.varetellingId = varetellingId;
        this.beholdning = beholdning;
        this.pris = pris;
        this.varetellingType = varetellingType;
        this.varenavn = varenavn;
        this.vareNummer = vareNummer;
        this.ujevnVekt = ujevnVekt;
        this.reol = reol;
        this.pakningstype = pakningstype;
        this.pakningsstorrelses = pakningsstorrelses;
        this.mvaSats = mvaSats;
        this.leverandorNavn = leverandorNavn;
        this.egenVareLnr = egenVareLnr;
        this.klientId = klientId;
        this.sletteMerket = sletteMerket;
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

    public Long getVaretellingLinjeLnr() {
        return this.varetellingLinjeLnr;
    }

    public void setVaretellingLinjeLnr(Long varetellingLinjeLnr) {
        this.varetellingLinjeLnr = varetellingLinjeLnr;
    }

    public Long getVaretellingId() {
        return this.varetellingId;
    }

    public void setVaretellingId(Long varetellingId) {
        this.varetellingId = varetellingId;
    }

    public Float getBeholdning() {
        return this.beholdning;
    }

    public void setBeholdning(Float beholdning) {
        this.beholdning = beholdning;
    }

    public Float getPris() {
        return this.pris;
    }

    public void setPris(Float pris) {
        this.pris = pris;
    }

    public String getVaretellingType() {
        return this.varetellingType;
    }

    public void setVaretellingType(String varetellingType) {
        this.varetellingType = varetellingType;
    }

    public String getVarenavn() {
        return this.varenavn;
    }

    public void setVarenavn(String varenavn) {
        this.varenavn = varenavn;
    }

    public Long getVareNummer() {
        return this.vareNummer;
    }

    public void setVareNummer(Long vareNummer) {
        this.vareNummer = vareNummer;
    }

    public Boolean getUjevnVekt() {
        return this.ujevnVekt;
    }

    public void setUjevnVekt(Boolean ujevnVekt) {
        this.ujevnVekt = ujevnVekt;
    }

    public String getReol() {
        return this.reol;
    }

    public void setReol(String reol) {
        this.reol = reol;
    }

    public String getPakningstype() {
        return this.pakningstype;
    }

    public void setPakningstype(String pakningstype) {
        this.pakningstype = pakningstype;
    }

    public String getPakningsstorrelses() {
        return this.pakningsstorrelses;
    }

    public void setPakningsstorrelses(String pakningsstorrelses) {
        this.pakningsstorrelses = pakningsstorrelses;
    }

    public Float getMvaSats() {
        return this.mvaSats;
    }

    public void setMvaSats(Float mvaSats) {
        this.mvaSats = mvaSats;
    }

    public String getLeverandorNavn() {
        return this.leverandorNavn;
    }

    public void setLeverandorNavn(String leverandorNavn) {
        this.leverandorNavn = leverandorNavn;
    }

    public Long getEgenVareLnr() {
        return this.egenVareLnr;
    }

    public void setEgenVareLnr(Long egenVareLnr) {
        this.egenVareLnr = egenVareLnr;
    }

    public String getKlientId() {
        return this.klientId;
    }

    public void setKlientId(String klientId) {
        this.klientId = klientId;
    }

    public Boolean getSletteMerket() {
        return this.sletteMerket;
    }

    public void setSletteMerket(Boolean sletteMerket) {
        this.sletteMerket = sletteMerket;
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

    public VareInterface getVare() {
        return this.vare;
    }

    public void setVare(VareInterface vare) {
        this.vare = vare;
    }

    public EndringsStatus getEndringsStatus() {
        return endringsStatus;
    }

    public void setEndringsStatus(EndringsStatus endringsStatus) {
        this.endringsStatus = endringsStatus;
    }

    /**
     * Picks the row key by precedence: egenVareLnr, then klientId, then vareNummer. Examples:
     * egenVareLnr 42 gives "42"; no egenVareLnr and klientId "abc" gives "abc"; neither of those
     * and vareNummer 1001 gives "1001". If all three are null, String.valueOf returns the text
     * "null", so rows with no identifiers share one key.
     */
    public String getUnikId() {
        return egenVareLnr != null ? String.valueOf(egenVareLnr) : klientId != null ? klientId : String.valueOf(vareNummer);
    }

}
