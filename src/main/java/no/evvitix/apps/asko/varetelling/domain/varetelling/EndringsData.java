/*
 * Serializable holder for the audit pair of a record: when it was created and by whom, and when it
 * was last changed and by whom. The two-argument constructor sets only the creation pair and
 * leaves the change pair null. The no-argument constructor leaves all four fields null.
 */
package no.evvitix.apps.asko.varetelling.domain.varetelling;

import java.io.Serializable;
import java.util.Date;

public class EndringsData implements Serializable {
	/**
	 * A fixed version id, so Java serialization accepts stored or sent instances as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Date opprettetDatoTid;
	private String opprettetSignatur;
	private Date endretDatoTid;
	private String endretSignatur;

	public EndringsData() {
	}
	
	public EndringsData(Date opprettetDatoTid, String opprettetSignatur, Date endretDatoTid, String endretSignatur) {
		this.opprettetDatoTid = opprettetDatoTid;
		this.opprettetSignatur = opprettetSignatur;
		this.endretDatoTid = endretDatoTid;
		this.endretSignatur = endretSignatur;
	}
	
	public EndringsData(Date opprettetDatoTid, String opprettetSignatur) {
		this.opprettetDatoTid = opprettetDatoTid;
		this.opprettetSignatur = opprettetSignatur;
	}

	public Date getOpprettetDatoTid() {
		return opprettetDatoTid;
	}

	/**
	 * The parameter is named opprettetDato, but it sets opprettetDatoTid.
	 */
	public void setOpprettetDatoTid(Date opprettetDato) {
		this.opprettetDatoTid = opprettetDato;
	}

	public String getOpprettetSignatur() {
		return opprettetSignatur;
	}

	public void setOpprettetSignatur(String opprettetSignatur) {
		this.opprettetSignatur = opprettetSignatur;
	}

	public Date getEndretDatoTid() {
		return endretDatoTid;
	}

	public void setEndretDatoTid(Date endretDato) {
		this.endretDatoTid = endretDato;
	}

	public String getEndretSignatur() {
		return endretSignatur;
	}

	public void setEndretSignatur(String endretSignatur) {
		this.endretSignatur = endretSignatur;
	}
	

}
