/*
 * Holds a user token together with the outcome of a call: an optional Feilmelding, a result text,
 * an HTTP status code, kundenr, a long date value and a pattern string. It is Serializable, so
 * every field type, Feilmelding included, must stay Serializable too.
 */
package no.evvitix.apps.asko.varetelling.domain;

import java.io.Serializable;

public class Bruker implements Serializable {

	private static final long serialVersionUID = 927333456430480598L;

	private String token;

	private Feilmelding feilmelding;
	private String resultattekst;
	private int httpStatuskode;
	private String kundenr;
	private long aggregatDato;
	private String pattern;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Check this before calling getFeilmelding, because that getter creates an empty Feilmelding
	 * and from then on this returns true even though no error was set.
	 */
	public boolean harFeilmelding() {
		return feilmelding != null;
	}

	public Feilmelding getFeilmelding() {
		if (feilmelding == null) {
			feilmelding = new Feilmelding();
		}
		return feilmelding;
	}

	public void setFeilmelding(Feilmelding feilmelding) {
		this.feilmelding = feilmelding;
	}

	public String getResultattekst() {
		return resultattekst;
	}

	public void setResultattekst(String resultattekst) {
		this.resultattekst = resultattekst;
	}

	public int getHttpStatuskode() {
		return httpStatuskode;
	}

	public void setHttpStatuskode(int httpStatuskode) {
		this.httpStatuskode = httpStatuskode;
	}

	public String getKundenr() {
		return kundenr;
	}

	public void setKundenr(String kundenr) {
		this.kundenr = kundenr;
	}

	public long getAggregatDato() {
		return aggregatDato;
	}

	public void setAggregatDato(long aggregatDato) {
		this.aggregatDato = aggregatDato;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

}
