/*
 * Calls the login-related endpoints and turns their JSON replies into a Bruker. sjekkLogin and
 * endrePassord URL-encode their arguments as UTF-8, format them into the configured pattern and
 * call get. registrerDeviceToken posts a JSON body instead. behandleData reads one flat object,
 * filling the Bruker, and throws FeilmeldingException when an errorMessage field appears.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Bruker;
import no.evvitix.apps.asko.varetelling.domain.Feilmelding;
import no.evvitix.apps.asko.varetelling.util.FeilmeldingException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

@EBean
public class LoginRestService extends BaseRestService<Bruker> {

	@RootContext
	Context context;

	@StringRes(R.string.config_login_sti)
	protected String loginUrl;

	@StringRes(R.string.config_endre_passord_sti)
	protected String endrePassordUrl;

	@StringRes(R.string.config_registrer_token_sti)
	protected String registrerTokenUrl;

	public Bruker sjekkLogin(String brukernavn, String passord) throws Exception {
		// Encoding keeps spaces or & in a credential from altering the URL; "a b&c" becomes
		// "a+b%26c".
		return get(context, String.format(loginUrl, URLEncoder.encode(brukernavn, "UTF-8"), URLEncoder.encode(passord, "UTF-8")));
	}

	public Bruker endrePassord(String brukerNavn, String gammelPassord, String nyttPassord) throws UnsupportedEncodingException,
            Exception {
		return get(context, String.format(endrePassordUrl, URLEncoder.encode(brukerNavn, "UTF-8"), URLEncoder.encode(gammelPassord,  "UTF-8"), URLEncoder.encode(nyttPassord, "UTF-8")));
	}

	public void registrerDeviceToken(Context context, String senderId, String kundenr, String token) throws Exception {


		// The context parameter shadows the field and supplies the pattern when registrerTokenUrl
		// has not been filled in.
		if(registrerTokenUrl == null){
            registrerTokenUrl = context.getString(R.string.config_registrer_token_sti);
        }
		// senderId is sent as deviceToken and kundenr as adresse, while token goes into the URL
		// rather than the body.
		String input = "{\"deviceToken\":\"" + senderId
				+ "\",\"os\":\"android\",\"adresse\":\"" + kundenr + "\"}";

        String urlString = String.format(registrerTokenUrl, token);
		post(urlString, input, context, "POST");
	}

	@Override
	public Bruker behandleData(InputStream inputStream) throws Exception {
		String fieldname;
		Feilmelding feilmelding = new Feilmelding();
		JsonParser jParser = this.hentJsonParserForInputStream(inputStream);
		Bruker bruker;
		try {
			bruker = new Bruker();
			// The first nextToken returns START_OBJECT, so the loop runs until the object's
			// END_OBJECT; every field is taken to hold a single value.
			while (jParser.nextToken() != JsonToken.END_OBJECT) {
				fieldname = jParser.getCurrentName();
				if ("errorCode".equals(fieldname)) {
					jParser.nextToken();
					// errorCode is only stored in feilmelding, and it reaches the caller only if
					// errorMessage follows it in the same object.
					feilmelding.setFeilkode(jParser.getIntValue());
				} else if ("errorMessage".equals(fieldname)) {
					jParser.nextToken();
					feilmelding.setFeilmeldingstekst(jParser.getText());
					throw new FeilmeldingException(feilmelding);
				} else if ("tokenString".equals(fieldname)) {
					jParser.nextToken();
					bruker.setToken(jParser.getText());
				} else if ("httpStatusKode".equals(fieldname)) {
					jParser.nextToken();
					bruker.setHttpStatuskode(jParser.getIntValue());
				} else if ("resultatTekst".equals(fieldname)) {
					jParser.nextToken();
					bruker.setResultattekst(jParser.getText());
				} else if ("aggregatDato".equals(fieldname)) {
					jParser.nextToken();
					String aggregatDato = jParser.getText();
					// Null, empty or literal "null" text gives 0. Otherwise the text is parsed, so
					// "12345" gives 12345L and non-numeric text throws NumberFormatException.
					if (aggregatDato == null || aggregatDato.equals("") || aggregatDato.equals("null")) {
						bruker.setAggregatDato(0L);
					} else {
						bruker.setAggregatDato(Long.parseLong(aggregatDato));
					}
				}
			}
		} finally {
			// Closing in finally also covers the FeilmeldingException thrown above.
			jParser.close();
		}
		return bruker;
	}

}
