/*
 * Error value with a numeric code, a message text and a stop flag that starts as false.
 */
package no.evvitix.apps.asko.varetelling.domain;

import java.io.Serializable;

public class Feilmelding implements Serializable {

	private static final long serialVersionUID = 4417658214392286431L;

	private int feilkode;

	private String feilmeldingstekst;

	private boolean stoppFeilmelding = false;

	/**
	 * Leaves feilkode at 0 and the text null. The lazy getters in Bruker and SjekkToken build
	 * errors this way.
	 */
	public Feilmelding() {

	}

	public Feilmelding(int feilkode, String feilmeldingstekst) {
		this.feilkode = feilkode;
		this.feilmeldingstekst = feilmeldingstekst;
	}

	public boolean isStoppFeilmelding() {
		return stoppFeilmelding;
	}

	public void setStoppFeilmelding(boolean stoppFeilmelding) {
		this.stoppFeilmelding = stoppFeilmelding;
	}

	/**
	 * The getter is named getErrorkode while the setter is setFeilkode, so code or mappers that
	 * pair accessors by name see two different properties.
	 */
	public int getErrorkode() {
		return feilkode;
	}

	public void setFeilkode(int feilkode) {
		this.feilkode = feilkode;
	}

	public String getFeilmeldingstekst() {
		return feilmeldingstekst;
	}

	public void setFeilmeldingstekst(String feilmeldingstekst) {
		this.feilmeldingstekst = feilmeldingstekst;
	}

	/**
	 * stoppFeilmelding is left out of this text.
	 */
	@Override
	public String toString() {
		return "Feilmelding [feilkode=" + feilkode + ", feilmeldingstekst="
				+ feilmeldingstekst + "]";
	}
}
