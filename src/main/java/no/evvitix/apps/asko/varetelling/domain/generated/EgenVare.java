/*
 * User-made item implementing VareInterface. It is identified by a numeric lnr or, when that is
 * absent, by a string klientId. Unlike Vare, it stores reol as a plain field, reports uneven
 * weight as false whatever is set, and reports itself as an own item through getEgenVare. Code
 * working through VareInterface can therefore mix it with Vare in one list, as Handleliste.varer
 * does.
 */
package no.evvitix.apps.asko.varetelling.domain.generated;

public class EgenVare implements VareInterface{

    private Boolean ujevnVekt;
    private Long id;
    private Long lnr;
    private String navn;
    private String pakningstype;
    private String pakningsstorrelse;
    private Float pris;
    private Float mvaSats;
    private String leverandor;
    private String reol;
    private String klientId;
    /**
     * Separate from lnr. getNummer returns this field as stored, while getUnikId never reads it.
     */
    private Long nummer;
    private Boolean slettemerket;
    private String strekkode;
    private java.util.Date endretDato;

    public EgenVare() {
    }

    public EgenVare(Long id) {
        this.id = id;
    }

    /**
     * Takes every field except ujevnVekt, whose getter returns a fixed value anyway.
     */
    public EgenVare(Long id, Long lnr, String navn, String pakningstype, String pakningsstorrelse, Float pris, Float mvaSats, String leverandor, String reol, String klientId, Long nummer, Boolean slettemerket, String strekkode, java.util.Date endretDato) {
        this.id = id;
        this.lnr = lnr;
        this.navn = navn;
        this.pakningstype = pakningstype;
        this.pakningsstorrelse = pakningsstorrelse;
        this.pris = pris;
        this.mvaSats = mvaSats;
        this.leverandor = leverandor;
        this.reol = reol;
        this.klientId = klientId;
        this.nummer = nummer;
        this.slettemerket = slettemerket;
        this.strekkode = strekkode;
        this.endretDato = endretDato;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLnr() {
        return lnr;
    }

    public void setLnr(Long lnr) {
        this.lnr = lnr;
    }

    public String getNavn() {
        return navn;
    }

    public void setNavn(String navn) {
        this.navn = navn;
    }

    public String getPakningstype() {
        return pakningstype;
    }

    public void setPakningstype(String pakningstype) {
        this.pakningstype = pakningstype;
    }

    public String getPakningsstorrelse() {
        return pakningsstorrelse;
    }

    public void setPakningsstorrelse(String pakningsstorrelse) {
        this.pakningsstorrelse = pakningsstorrelse;
    }

    public Float getPris() {
        return pris;
    }

    public void setPris(Float pris) {
        this.pris = pris;
    }

    public Float getMvaSats() {
        return mvaSats;
    }

    public void setMvaSats(Float mvaSats) {
        this.mvaSats = mvaSats;
    }

    public String getLeverandor() {
        return leverandor;
    }

    public void setLeverandor(String leverandor) {
        this.leverandor = leverandor;
    }
    
    /**
     * Returns false regardless of the field, so code using VareInterface sees false for every own
     * item.
     */
    @Override
	public Boolean getUjevnVekt() {
		return false;
	}

    /**
     * A stored field here, unlike Vare, where reol is built from group names and setReol has no
     * effect.
     */
    public String getReol() {
        return reol;
    }

    public void setReol(String reol) {
        this.reol = reol;
    }

    public String getKlientId() {
        return klientId;
    }

    public void setKlientId(String klientId) {
        this.klientId = klientId;
    }

    public Long getNummer() {
		return nummer;
	}

	public void setNummer(Long nummer) {
		this.nummer = nummer;
	}

	/**
	 * Boxed, so it may be null when never set. Callers unboxing it must handle that case.
	 */
	public Boolean getSlettemerket() {
        return slettemerket;
    }

    public void setSlettemerket(Boolean slettemerket) {
        this.slettemerket = slettemerket;
    }

    public String getStrekkode() {
        return strekkode;
    }

    public void setStrekkode(String strekkode) {
        this.strekkode = strekkode;
    }

    public java.util.Date getEndretDato() {
        return endretDato;
    }

    public void setEndretDato(java.util.Date endretDato) {
        this.endretDato = endretDato;
    }

	@Override
	public void setUjevnVekt(Boolean ujevnVekt) {
		// Egne varer har aldri ujevn vekt, verdien ignoreres.
		
	}

	/**
	 * Example: lnr 42 gives "42". With lnr null and klientId "a1" the result is "a1". With both
	 * null the result is null.
	 */
	@Override
	public String getUnikId() {
		return lnr != null ? String.valueOf(lnr): klientId;
	}

	/**
	 * Lets code holding a VareInterface tell own items from Vare without an instanceof check.
	 */
	@Override
	public boolean getEgenVare() {
		return true;
	}

}
