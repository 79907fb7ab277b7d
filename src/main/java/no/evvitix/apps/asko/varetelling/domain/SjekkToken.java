/*
 * Result of a token check. It adds a long date value and an optional Feilmelding to Resultat,
 * using the same lazy getter pattern as Bruker.
 */
package no.evvitix.apps.asko.varetelling.domain;

public class SjekkToken extends Resultat {

	private long aggregatDato;
	private Feilmelding feilmelding;

	/**
	 * Starts with status 0 and an empty text rather than null.
	 */
	public SjekkToken() {
		super(0, "");
	}

	public SjekkToken(Integer httpStatusKode, String resultatTekst) {
		super(httpStatusKode, resultatTekst);
	}

	public long getAggregatDato() {
		return aggregatDato;
	}

	public void setAggregatDato(long aggregatDato) {
		this.aggregatDato = aggregatDato;
	}

	/**
	 * Turns true after the first getFeilmelding call, since that call creates the object.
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

}
