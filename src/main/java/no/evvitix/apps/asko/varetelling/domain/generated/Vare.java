/*
 * Catalogue item implementing VareInterface, with price, packaging, supplier, avdeling,
 * hovedgruppe and undergruppe numbers and names, two barcodes and an epd number. Its item number
 * is derived rather than stored: getNummer prefers epd when it is above 0 and otherwise parses
 * ean, while getVareNummer tries ean first. getUnikId turns getNummer into a string, and getReol
 * is built on each call from the three group names. getEgenVare is always false, which is how
 * callers tell it apart from EgenVare.
 */
package no.evvitix.apps.asko.varetelling.domain.generated;

public class Vare implements VareInterface{

	/**
	 * Boxed Long, so compare it with equals rather than ==.
	 */
	public final static Long UKJENTVARE = -1L;

    private Long id;
    private Long lnr;
    private String navn;
    private String pakningstype;
    private String pakningsstorrelse;
    private Float pris;
    private Float mvaSats;
    private String leverandor;
    private Boolean ujevnVekt;
    private String reol;
    private Long undergrupperingNr;
    private Long hovedgrupperingNr;
    private Long avdelingNr;
    private String ean;
    private String dpakEan;
    private Long epd;
    private String sortimentKode;
    private String avdelingNavn;
    private String hovedGruppeNavn;
    private String undergrupperingNavn;
    private Float enhetsPris;
    private Float prisPrBestillingsEnhet;
    private Long antall;
    private String gruppeNavnForHandleliste;

    /**
     * Starts as false rather than null, so harEgenVareGruppe returns false until it is set.
     * Passing null to the setter makes it return null.
     */
    private Boolean egenVareGruppe = false;

    public Vare() {
    }

    public Vare(Long id) {
        this.id = id;
    }

    /**
     * The group names, enhetsPris, prisPrBestillingsEnhet, antall, sortimentKode and
     * gruppeNavnForHandleliste are not taken here and stay null until set.
     */
    public Vare(Long id, Long lnr, String navn, String pakningstype, String pakningsstorrelse, Float pris, Float mvaSats, String leverandor, Boolean ujevnVekt, String reol, Long undergrupperingNr, Long hovedgrupperingNr, Long avdelingNr, String ean, String dpakEan, Long epd) {
        this.id = id;
        this.lnr = lnr;
        this.navn = navn;
        this.pakningstype = pakningstype;
        this.pakningsstorrelse = pakningsstorrelse;
        this.pris = pris;
        this.mvaSats = mvaSats;
        this.leverandor = leverandor;
        this.ujevnVekt = ujevnVekt;
        this.reol = reol;
        this.undergrupperingNr = undergrupperingNr;
        this.hovedgrupperingNr = hovedgrupperingNr;
        this.avdelingNr = avdelingNr;
        this.ean = ean;
        this.dpakEan = dpakEan;
        this.epd = epd;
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
     * Returns the stored value, which may be null, unlike EgenVare's fixed false.
     */
    @Override
	public Boolean getUjevnVekt() {
        return ujevnVekt;
    }

    public void setUjevnVekt(Boolean ujevnVekt) {
        this.ujevnVekt = ujevnVekt;
    }

    /**
     * These accessors use the name undergruppeNr for the field undergrupperingNr, and
     * hovedgruppeNr likewise for hovedgrupperingNr. Anything mapping by property name sees the
     * accessor names.
     */
    public Long getUndergruppeNr() {
        return undergrupperingNr;
    }

    public void setUndergruppeNr(Long undergrupperingNr) {
        this.undergrupperingNr = undergrupperingNr;
    }

    public Long getHovedgruppeNr() {
        return hovedgrupperingNr;
    }

    public void setHovedgruppeNr(Long hovedgrupperingNr) {
        this.hovedgrupperingNr = hovedgrupperingNr;
    }

    public Long getAvdelingNr() {
        return avdelingNr;
    }

    public void setAvdelingNr(Long avdelingNr) {
        this.avdelingNr = avdelingNr;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getDpakEan() {
        return dpakEan;
    }

    public void setDpakEan(String dpakEan) {
        this.dpakEan = dpakEan;
    }

    public Long getEpd() {
        return epd;
    }

    public void setEpd(Long epd) {
        this.epd = epd;
    }

    /**
     * Example: ean "70380" with epd 123 gives 70380. A null or empty ean with epd 55 gives 55, and
     * with epd 0 or null gives null. Leading zeros are lost: "0701" gives 701. A non-numeric ean
     * throws NumberFormatException.
     */
    public Long getVareNummer() {
        return ean != null && !ean.isEmpty() ? Long.valueOf(ean) : (epd != null && epd > 0 ? epd : null);
    }

    public String getSortimentKode() {
		return sortimentKode;
	}

	public void setSortimentKode(String sortimentKode) {
		this.sortimentKode = sortimentKode;
	}

	public String getAvdelingNavn() {
		return avdelingNavn;
	}

	public Float getPrisPrBestillingsEnhet() {
		return prisPrBestillingsEnhet;
	}

	public void setPrisPrBestillingsEnhet(Float prisPrBestillingsEnhet) {
		this.prisPrBestillingsEnhet = prisPrBestillingsEnhet;
	}

	public Float getEnhetsPris() {
		return enhetsPris;
	}

	public void setEnhetsPris(Float enhetsPris) {
		this.enhetsPris = enhetsPris;
	}

	/**
	 * getReol reads this name, so a change here shows in the reol text at once.
	 */
	public void setAvdelingNavn(String avdelingsNavn) {
		this.avdelingNavn = avdelingsNavn;
	}

	public String getHovedgruppeNavn() {
		return hovedGruppeNavn;
	}

	public void setHovedgruppeNavn(String navnHovedgruppe) {
		this.hovedGruppeNavn = navnHovedgruppe;
	}

	public String getUndergruppeNavn() {
		return undergrupperingNavn;
	}

	public void setUndergruppeNavn(String undergruppeNavn) {
		this.undergrupperingNavn = undergruppeNavn;
	}

	public Long getAntall() {
		return antall;
	}

	public void setAntall(Long antall) {
		this.antall = antall;
	}

	/**
	 * Example: ean "70380" with epd 123 gives 123 here, but 70380 from getVareNummer. A
	 * non-numeric ean throws NumberFormatException once epd is not above 0.
	 */
	@Override
	public Long getNummer() {
		// The opposite order to getVareNummer: epd wins whenever it is above 0, as there. Example:
		// ean "70380" with epd 0 gives 70380, like getVareNummer.
		return epd != null && epd > 0 ? epd : ean != null && !ean.isEmpty() ? Long.valueOf(ean) : null;
	}

	@Override
	public boolean getEgenVare() {
		return false;
	}

	/**
	 * String.valueOf on a null Long gives the text "null". An item with no epd above 0 and no ean
	 * therefore gets the id "null", where EgenVare would return null.
	 */
	@Override
	public String getUnikId() {
		return String.valueOf(getNummer());
	}

	public String getGruppeNavnForHandleliste() {
		return gruppeNavnForHandleliste;
	}

	public void setGruppeNavnForHandleliste(String gruppeNavnForHandleliste) {
		this.gruppeNavnForHandleliste = gruppeNavnForHandleliste;
	}

	public void setEgenVareGruppe(Boolean egenVareGruppe) {
		this.egenVareGruppe = egenVareGruppe;

	}

	public Boolean harEgenVareGruppe() {
		return egenVareGruppe;
	}

	/**
	 * Any unset name appears as the text "null". Example: avdelingNavn "Frukt" with the other two
	 * names unset gives "Frukt > null > null".
	 */
	@Override
	public String getReol() {
		return avdelingNavn + " > " + hovedGruppeNavn + " > "+ undergrupperingNavn;
	}

	@Override
	public void setReol(String reol) {
		//Ignore for nå. Generert av navnene fra avdeling, hovedgruppe og undergruppe. 
		
	}

}
