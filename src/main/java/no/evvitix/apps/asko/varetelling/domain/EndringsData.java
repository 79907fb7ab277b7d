/*
 * Contract for entities that record when and by whom they were created and last changed, each as a
 * Date plus a signature string.
 */
package no.evvitix.apps.asko.varetelling.domain;

import java.util.Date;

public interface EndringsData {

	public Date getOpprettetDato();

	public void setOpprettetDato(Date opprettetDato);

	public String getOpprettetSignatur();

	public void setOpprettetSignatur(String opprettetSignatur);

	public Date getEndretDato();

	public void setEndretDato(Date endretDato);

	public String getEndretSignatur();

	public void setEndretSignatur(String endretSignatur);

}
