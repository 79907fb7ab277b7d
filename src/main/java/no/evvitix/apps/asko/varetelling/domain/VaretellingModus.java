/*
 * Six named modes; no data is attached to them.
 */
package no.evvitix.apps.asko.varetelling.domain;

public enum VaretellingModus {

	EGENVARE, VARESOK, VARETELLINGKURV, HANDLELISTE, UTENFOR, SKANN
}
