/*
 * Copies one JSON field of an item record into an EgenVare, chosen by the field name the caller
 * has just read. The caller runs the loop over the object and passes the parser positioned on a
 * FIELD_NAME. setEgenVareData advances one token to the value and stores it through the matching
 * setter. A field named errorMessage ends parsing by throwing FeilmeldingException.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import java.io.IOException;
import java.util.Date;

import no.evvitix.apps.asko.varetelling.domain.Feilmelding;
import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.util.FeilmeldingException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class EgenVareRestUtil {
	/**
	 * An unrecognised field name consumes no token, so the caller's next nextToken lands on that
	 * field's value. lnr and slettet are read without a null check, so they expect a number and a
	 * boolean.
	 */
	public static void setEgenVareData(String fieldname, JsonParser jParser, EgenVare vare) throws JsonParseException, IOException, FeilmeldingException {
		if ("lnr".equals(fieldname)) {
			jParser.nextToken();
			vare.setLnr(jParser.getLongValue());
		} else if ("nummer".equals(fieldname)) {
			JsonToken tk = jParser.nextToken();
			// A null nummer, navn, pris, leverandor, mvaSats or endretDato leaves whatever vare
			// already held. A null pakningsType, pakningsStorrelse, reol, klientId or strekkode is
			// written through as null.
			if (!tk.equals(JsonToken.VALUE_NULL)) {
				vare.setNummer(jParser.getLongValue());
			}
		} else if ("navn".equals(fieldname)) {
			JsonToken tk = jParser.nextToken();
			if (!tk.equals(JsonToken.VALUE_NULL)) {
				vare.setNavn(jParser.getText());
			}
		} else if ("pris".equals(fieldname)) {
			JsonToken tk = jParser.nextToken();
			if (!tk.equals(JsonToken.VALUE_NULL)) {
				vare.setPris(jParser.getFloatValue());
			}
		} else if ("leverandor".equals(fieldname)) {
			JsonToken tk = jParser.nextToken();
			if (!tk.equals(JsonToken.VALUE_NULL)) {
				vare.setLeverandor(jParser.getText());
			}
		} 
		else if ("pakningsType".equals(fieldname)) {
			JsonToken tk = jParser.nextToken();
			if (!tk.equals(JsonToken.VALUE_NULL)) {
				vare.setPakningstype(jParser.getText());
			} else {
				vare.setPakningstype(null);
			}
		} else if ("pakningsStorrelse".equals(fieldname)) {
			JsonToken tk = jParser.nextToken();
			if (!tk.equals(JsonToken.VALUE_NULL)) {
				vare.setPakningsstorrelse(jParser.getText());
			} else {
				vare.setPakningsstorrelse(null);
			}
		}

		else if ("mvaSats".equals(fieldname)) {
			JsonToken tk = jParser.nextToken();
			if (!tk.equals(JsonToken.VALUE_NULL)) {
				vare.setMvaSats(jParser.getFloatValue());
			}
		} else if ("reol".equals(fieldname)) {
			JsonToken tk = jParser.nextToken();
			vare.setReol(null);
			if (!tk.equals(JsonToken.VALUE_NULL)) {
				vare.setReol(jParser.getText());
			}
		} else if ("slettet".equals(fieldname)) {
			jParser.nextToken();
			vare.setSlettemerket(jParser.getBooleanValue());
		} else if ("klientId".equals(fieldname)) {
			JsonToken tk = jParser.nextToken();
			vare.setKlientId(tk.equals(JsonToken.VALUE_NULL) ? null : jParser.getText());
		} else if ("strekkode".equals(fieldname)) {
			JsonToken tk = jParser.nextToken();
			if (!tk.equals(JsonToken.VALUE_NULL)) {
				vare.setStrekkode(jParser.getText());
			} else {
				vare.setStrekkode(null);
			}
		} else if ("endretDato".equals(fieldname)) {
			JsonToken tk = jParser.nextToken();
			if (!tk.equals(JsonToken.VALUE_NULL)) {
				// The number is taken as milliseconds since the epoch and wrapped in a Date.
				vare.setEndretDato(new Date(jParser.getLongValue()));
			}
		} else if ("errorMessage".equals(fieldname)) {
			jParser.nextToken();
			// The text becomes the Feilmelding carried by the exception, so no field after
			// errorMessage in the object is read.
			Feilmelding feilmelding = new Feilmelding();
			feilmelding.setFeilmeldingstekst(jParser.getText());
			throw new FeilmeldingException(feilmelding);
		}
	}
}
