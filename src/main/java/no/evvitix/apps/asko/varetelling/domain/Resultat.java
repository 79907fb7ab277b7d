/*
 * Pairs an HTTP status code with a result text. The code is boxed, so it may be null. SjekkToken
 * extends this class.
 */
package no.evvitix.apps.asko.varetelling.domain;

public class Resultat {

	private Integer httpStatusKode;
	private String resultatTekst;

	public Resultat(Integer httpStatusKode, String resultatTekst) {
		this.httpStatusKode = httpStatusKode;
		this.resultatTekst = resultatTekst;
	}

	public Integer getHttpStatusKode() {
		return httpStatusKode;
	}

	public void setHttpStatusKode(Integer httpStatusKode) {
		this.httpStatusKode = httpStatusKode;
	}

	public String getResultatTekst() {
		return resultatTekst;
	}

	public void setResultatTekst(String resultatTekst) {
		this.resultatTekst = resultatTekst;
	}
}
