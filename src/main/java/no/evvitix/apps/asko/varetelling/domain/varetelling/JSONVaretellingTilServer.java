/*
 * Holds one stock count for JSON mapping: header values, an EndringsData audit object and a list
 * of JSONVaretellingLinjeTilServer rows. The annotations from the org.codehaus Jackson library fix
 * the JSON names of the audit object and the row list. Rows are added one at a time through
 * leggTilVareTellingLinje, since the list has no setter. The list starts empty rather than null.
 */
package no.evvitix.apps.asko.varetelling.domain.varetelling;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class JSONVaretellingTilServer {
	
	private Long varetellingLnr;
	private String varetellingNavn;
	private Date avsluttetDato;
	/**
	 * Stored apart from avsluttetDato; nothing here keeps the flag and the date consistent.
	 */
	private Boolean avsluttet;
	@JsonProperty("endringsData")
	private EndringsData endringsData;
	@JsonProperty("varetellingsLinjer")
	private List<JSONVaretellingLinjeTilServer> varetellingsLinjer = new ArrayList<JSONVaretellingLinjeTilServer>();	
	
	public Long getVaretellingLnr() {
		return varetellingLnr;
	}
	
	public void setVaretellingLnr(Long lnr) {
		this.varetellingLnr = lnr;
	}
	
	public String getVaretellingNavn() {
		return varetellingNavn;
	}
	
	public void setVaretellingNavn(String navn) {
		this.varetellingNavn = navn;
	}
	
	public Date getAvsluttetDato() {
		return avsluttetDato;
	}
	
	public void setAvsluttetDato(Date avsluttetDato) {
		this.avsluttetDato = avsluttetDato;
	}
	
	public Boolean getAvsluttet() {
		return avsluttet;
	}
	
	public void setAvsluttet(Boolean avsluttet) {
		this.avsluttet = avsluttet;
	}
	
	/**
	 * Returns the list itself, so changes made to it alter this count's rows.
	 */
	public List<JSONVaretellingLinjeTilServer> getVaretellingsLinjer() {
		return varetellingsLinjer;
	}
	
	public void leggTilVareTellingLinje(JSONVaretellingLinjeTilServer linje) {
		varetellingsLinjer.add(linje);
	}

	public EndringsData getEndringsData() {
		return endringsData;
	}

	public void setEndringsData(EndringsData endringsData) {
		this.endringsData = endringsData;
	}	

}
