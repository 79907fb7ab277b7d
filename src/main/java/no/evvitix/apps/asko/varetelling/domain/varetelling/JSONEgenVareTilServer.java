/*
 * Carries one own item as plain bean properties: number, name, price, shelf, supplier, packaging,
 * VAT rate, barcode, identifiers and a deletion flag. Every field is nullable except slettet,
 * which is a primitive that starts as false. The class has no logic; it only holds and returns
 * what is set.
 */
package no.evvitix.apps.asko.varetelling.domain.varetelling;

import java.util.Date;

public class JSONEgenVareTilServer  {
	
	/**
	 * Holds an item number, kept apart from lnr and klientId, which are separate identifiers.
	 */
	private Long nummer;
	private String navn;
	private Float pris;
	private String reol;
	private String leverandor;
	private String pakningsType;
	private String pakningsStorrelse;
	/**
	 * Whole numbers only; converting the Float rate held on EgenVare drops any fraction,
	 * e.g. 15.5 becomes 15.
	 */
	private Long mvaSats;
	/**
	 * Primitive with a false default, so an instance whose deletion flag is never set reads as not
	 * deleted, and the value can never be null.
	 */
	private boolean slettet = false;
	private Date endretDato;
	/**
	 * Nullable; together with klientId it mirrors the egenVareLnr and klientId pair used by
	 * VaretellingLinje.getUnikId.
	 */
	private Long lnr;
	private String strekkode;
	private String klientId;

	
	
	public Long getNummer() {
		return nummer;
	}

	public void setNummer(Long nummer) {
		this.nummer = nummer;
	}

	public String getNavn() {
		return navn;
	}

	public void setNavn(String navn) {
		this.navn = navn;
	}

	public Float getPris() {
		return pris;
	}

	public void setPris(Float pris) {
		this.pris = pris;
	}

	public String getReol() {
		return reol;
	}

	public void setReol(String reol) {
		this.reol = reol;
	}

	public String getLeverandor() {
		return leverandor;
	}

	public void setLeverandor(String leverandor) {
		this.leverandor = leverandor;
	}

	public String getPakningsType() {
		return pakningsType;
	}

	public void setPakningsType(String pakningsType) {
		this.pakningsType = pakningsType;
	}

	public String getPakningsStorrelse() {
		return pakningsStorrelse;
	}

	public void setPakningsStorrelse(String pakningsStorrelse) {
		this.pakningsStorrelse = pakningsStorrelse;
	}

	public Long getMvaSats() {
		return mvaSats;
	}

	public void setMvaSats(Long mvaSats) {
		this.mvaSats = mvaSats;
	}

	public boolean isSlettet() {
		return slettet;
	}

	public void setSlettet(boolean slettet) {
		this.slettet = slettet;
	}

	public Date getEndretDato() {
		return endretDato;
	}

	public void setEndretDato(Date endretDato) {
		this.endretDato = endretDato;
	}

	public Long getLnr() {
		return lnr;
	}

	public void setLnr(Long lnr) {
		this.lnr = lnr;
	}

	public String getStrekkode() {
		return strekkode;
	}

	public void setStrekkode(String strekkode) {
		this.strekkode = strekkode;
	}

	public String getKlientId() {
		return klientId;
	}

	public void setKlientId(String klientId) {
		this.klientId = klientId;
	}

}
