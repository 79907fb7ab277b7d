/*
 * Holds one count row as plain bean properties, with the same item fields as VaretellingLinje.
 * Here the row type is held as VaretellingTypeEnum rather than text, and the audit fields are
 * grouped in a nested EndringsData object. The EndringsData field starts as a fresh empty
 * instance, so getEndringsData returns an object unless null is set explicitly.
 * JSONVaretellingTilServer collects these rows.
 */
package no.evvitix.apps.asko.varetelling.domain.varetelling;

public class JSONVaretellingLinjeTilServer  {
	
	private Long varetellingLinjeLnr;
	private VaretellingTypeEnum varetellingType;
	private Float beholdning;
	private String leverandorNavn;
	private Float pris;
	private String vareNavn;
	private Long vareNummer;
	/**
	 * A Float here, so fractional VAT rates survive, unlike the whole-number Long in
	 * JSONEgenVareTilServer.
	 */
	private Float mvaSats;
	private String pakningsStorrelse;
	private String pakningsType;
	private String reol;
	private Boolean ujevnVekt;
	/**
	 * Created eagerly so callers can set audit values through getEndringsData without a null
	 * check; all four of its fields start null.
	 */
	private EndringsData endringsData = new EndringsData();
	
	/**
	 * Together with klientId, the same identifier pair that VaretellingLinje.getUnikId checks
	 * before falling back to vareNummer.
	 */
	private Long egenVareLnr;
	private String klientId;
	/**
	 * Boxed, so null is possible besides true and false.
	 */
	private Boolean sletteMerket;	
	
	public Long getVaretellingLinjeLnr() {
		return varetellingLinjeLnr;
	}
	
	public void setVaretellingLinjeLnr(Long varetellingLinjeLnr) {
		this.varetellingLinjeLnr = varetellingLinjeLnr;
	}
	
	public VaretellingTypeEnum getVaretellingType() {
		return varetellingType;
	}
	
	public void setVaretellingType(VaretellingTypeEnum vareTellingType) {
		this.varetellingType = vareTellingType;
	}
	
	public Float getBeholdning() {
		return beholdning;
	}
	
	public void setBeholdning(Float beholdning) {
		this.beholdning = beholdning;
	}
	
	public String getLeverandorNavn() {
		return leverandorNavn;
	}
	
	/**
	 * The parameter is named leverandor, but it fills leverandorNavn.
	 */
	public void setLeverandorNavn(String leverandor) {
		this.leverandorNavn = leverandor;
	}
	
	public Float getPris() {
		return pris;
	}
	
	public void setPris(Float pris) {
		this.pris = pris;
	}
	
	public String getVareNavn() {
		return vareNavn;
	}
	
	public void setVareNavn(String vareNavn) {
		this.vareNavn = vareNavn;
	}
	
	public Long getVareNummer() {
		return vareNummer;
	}
	
	public void setVareNummer(Long vareNummer) {
		this.vareNummer = vareNummer;
	}
	
	public Float getMvaSats() {
		return mvaSats;
	}
	
	public void setMvaSats(Float mvaSats) {
		this.mvaSats = mvaSats;
	}
	
	public String getPakningsStorrelse() {
		return pakningsStorrelse;
	}
	
	public void setPakningsStorrelse(String pakningsStorrelse) {
		this.pakningsStorrelse = pakningsStorrelse;
	}
	
	public String getPakningsType() {
		return pakningsType;
	}
	
	public void setPakningsType(String pakningsType) {
		this.pakningsType = pakningsType;
	}
	
	public String getReol() {
		return reol;
	}
	
	public void setReol(String reol) {
		this.reol = reol;
	}
	
	public Boolean getUjevnVekt() {
		return ujevnVekt;
	}

	public void setUjevnVekt(Boolean ujevnVekt) {
		this.ujevnVekt = ujevnVekt;
	}

	public EndringsData getEndringsData() {
		return endringsData;
	}

	public void setEndringsData(EndringsData endringsData) {
		this.endringsData = endringsData;
	}

	public Boolean getSletteMerket() {
		return sletteMerket;
	}

	public void setSletteMerket(Boolean sletteMerket) {
		this.sletteMerket = sletteMerket;
	}

	public Long getEgenVareLnr() {
		return egenVareLnr;
	}

	public void setEgenVareLnr(Long egenVareLnr) {
		this.egenVareLnr = egenVareLnr;
	}
	
	public String getKlientId() {
		return klientId;
	}

	public void setKlientId(String klientId) {
		this.klientId = klientId;
	}

}
