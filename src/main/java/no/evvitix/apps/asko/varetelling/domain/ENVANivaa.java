/*
 * Maps the four ENVA levels to the numbers 1 to 4 and back.
 */
package no.evvitix.apps.asko.varetelling.domain;

public enum ENVANivaa {
	AVDELING(1L), HOVEDGRUPPE(2L), UNDERGRUPPE(3L), ENVA(4L);

	private Long nivaa;

	private ENVANivaa(Long nivaa) {
		this.nivaa = nivaa;
	}

	public static Long valueOf(ENVANivaa envaNivaa) {
		return envaNivaa.nivaa;
	}

	/**
	 * Example: 3L gives UNDERGRUPPE. Any other number, null included, throws
	 * IllegalArgumentException.
	 */
	public static ENVANivaa valueOf(Long nivaaNummer) {
		for (ENVANivaa envaNivaa : values()) {
			if (envaNivaa.nivaa.equals(nivaaNummer)) {
				return envaNivaa;
			}
		}
		throw new IllegalArgumentException("Ukjent ENVA-niv\u00e5 " + nivaaNummer);
	}
}
