/*
 * Shared view of Vare and EgenVare, so one list such as Handleliste.varer can hold both kinds.
 * Each implementation derives getNummer and getUnikId in its own way, and neither has a setter
 * here. getEgenVare tells the two apart, and the reol and weight setters may be ignored by an
 * implementation.
 */
package no.evvitix.apps.asko.varetelling.domain.generated;

public interface VareInterface {	
		
	public Long getId();

	public void setId(Long id);

	public Long getLnr();

	public void setLnr(Long lnr);

	public String getNavn();

	public void setNavn(String navn);

	public String getPakningstype();

	public void setPakningstype(String pakningstype);

	public String getPakningsstorrelse();

	public void setPakningsstorrelse(String pakningsstorrelse);

	public Float getPris();

	public void setPris(Float pris);

	public Float getMvaSats();

	public void setMvaSats(Float mvaSats);

	public String getLeverandor();

	public void setLeverandor(String leverandor);

	public Boolean getUjevnVekt();

	public void setUjevnVekt(Boolean ujevnVekt);

	public String getReol();

	public void setReol(String reol);

	public Long getNummer();

	public boolean getEgenVare();
	
	public String getUnikId();

}
