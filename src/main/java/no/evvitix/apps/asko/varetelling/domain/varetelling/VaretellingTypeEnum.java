package no.evvitix.apps.asko.varetelling.domain.varetelling;

/**
 * Four kinds of count row, held as JSONVaretellingLinjeTilServer.varetellingType.
 */
public enum VaretellingTypeEnum {
	IKKE_NG_VARE,
	NG_VARE_PRIS,
	NG_VARE_UTPRIS,
	NG_VARE_INNTASTET_PRIS
}
