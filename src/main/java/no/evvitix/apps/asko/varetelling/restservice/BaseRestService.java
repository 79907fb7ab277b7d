/*
 * Sends DELETE, GET and body-carrying requests over HTTP or HTTPS and turns each response into a T
 * through the subclass's behandleData. Each request method opens a connection and applies the
 * shared headers from settProperties. It then starts an InterruptThread as a deadline and passes
 * the connection to behandleInputStream, which always reads the body through gzip. Subclasses
 * parse with hentJsonParserForInputStream, and can use starterResultatetMedErrorkode and
 * behandleFeilmelding to turn a JSON object reply into a FeilmeldingException. Every request
 * method logs and rethrows failures and disconnects in finally.
 */
package no.evvitix.apps.asko.varetelling.restservice;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import no.evvitix.apps.asko.varetelling.R;
import no.evvitix.apps.asko.varetelling.domain.Feilmelding;
import no.evvitix.apps.asko.varetelling.util.ConnectionUtil;
import no.evvitix.apps.asko.varetelling.util.FeilmeldingException;
import no.evvitix.apps.asko.varetelling.util.LogUtil;
import no.evvitix.apps.asko.varetelling.util.UtenNettverkException;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract class BaseRestService<T> {

    /**
     * Sixty seconds, used as the connect timeout; InterruptThread waits twice this, 120000 ms,
     * before it disconnects.
     */
    private static final int TIMEOUT_MILLIS = 60000;

    private static void settProperties(Context context, URLConnection con) {
        // A fresh random value per request, taken from the low 64 bits of a random UUID and sent
        // as ANM-CLIENT-UNIK-ID.
        Long unik = UUID.randomUUID().getLeastSignificantBits();
        con.addRequestProperty("ANM-SERVER-APP-VERSION", context.getString(R.string.anm_app_version));
        con.addRequestProperty("ANM-CLIENT-VERSION", context.getString(R.string.anm_client_version));
        con.addRequestProperty("ANM-CLIENT-UNIK-ID", unik.toString());

        con.setRequestProperty("Accept-Encoding", "gzip, deflate");
        con.setRequestProperty("Accept", "*/*");
        con.setRequestProperty("Proxy-Connection", "close");
        con.setRequestProperty("Connection", "close");
        con.setRequestProperty("Accept-Language", "en;q=1, nb;q=0.9, de;q=0.8, fr;q=0.7, ja;q=0.6, nl;q=0.5");
        con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        con.addRequestProperty("Expect", "100-continue");
        con.setConnectTimeout(TIMEOUT_MILLIS);
    }

	/**
	 * Sends a DELETE and returns what behandleData makes of the reply. Only http and https URLs
	 * work, since the connection is cast to HttpURLConnection or HttpsURLConnection by protocol.
	 */
	public T delete(Context context, String url) throws Exception {

		URL serverUrl = null;
		URLConnection urlConnection = null;
		try {

			LogUtil.i("no.evvitix.apps.asko.mobilhandel.util.ExceptionUtil", "DELETE - " + url);
			serverUrl = new URL(url);
            urlConnection = serverUrl.openConnection();

			// Make interrupt thread
			new Thread(new InterruptThread(Thread.currentThread(), urlConnection)).start();

			if (serverUrl.getProtocol().equalsIgnoreCase("http")) { // Ikke SSL
                ((HttpURLConnection) urlConnection).setRequestMethod("DELETE");
			} else { // Bruker SSL
                ((HttpsURLConnection) urlConnection).setRequestMethod("DELETE");
			}

            settProperties(context, urlConnection);
            // The ssl flag picks which connection type behandleInputStream casts to when it falls
            // back to the error stream.
            return behandleInputStream(!serverUrl.getProtocol().equalsIgnoreCase("http"), urlConnection);
		} catch (Exception e) {
			LogUtil.e("no.evvitix.apps.asko.mobilhandel.util.ExceptionUtil", e);
			throw e;
		} finally {
			// Both checks are needed because new URL or openConnection may have thrown before a
			// connection existed.
			if (urlConnection!=null && serverUrl!=null) {
				if (serverUrl.getProtocol().equalsIgnoreCase("http")) { // Ikke SSL
					((HttpURLConnection) urlConnection).disconnect();
				} else { // Bruker SSL
					((HttpsURLConnection) urlConnection).disconnect();
				}
			}
		}
	}

	/**
	 * Opens the connection through OkHttpClient.open and sets no request method, so the
	 * HttpURLConnection default, GET, is used.
	 */
	public T get(final Context context, String url) throws Exception {
	    URL serverUrl = null;
		URLConnection connection = null;
		try {
            OkHttpClient client = new OkHttpClient();
            LogUtil.i("no.evvitix.apps.asko.varetelling.util.ExceptionUtil", "GET - " + url);
			serverUrl = new URL(url);
            connection = client.open(serverUrl);

            settProperties(context, connection);
            // Make interrupt thread
            new Thread(new InterruptThread(Thread.currentThread(), connection)).start();

            return behandleInputStream(!serverUrl.getProtocol().equalsIgnoreCase("http"), connection);
		} catch (Exception e) {
            LogUtil.e("no.evvitix.apps.asko.varetelling.util.ExceptionUtil", e);
			throw e;
		} finally {
			if (connection != null && serverUrl != null) {
				if (serverUrl.getProtocol().equalsIgnoreCase("http")) {
					((HttpURLConnection) connection).disconnect();
				} else {
					((HttpsURLConnection) connection).disconnect();
				}
			}
		}
	}

	/**
	 * Sends melding as the body with the given HTTP method, such as POST or PUT. It throws
	 * UtenNettverkException when ConnectionUtil reports no network, before any connection is
	 * opened or anything is logged.
	 */
	public T post(String url, String melding, Context ctx, String metode) throws Exception {

		if(!ConnectionUtil.isOnline(ctx)) {
			throw new UtenNettverkException();
		}

        URL serverUrl = null;
        URLConnection con = null;
		try {
            OkHttpClient client = new OkHttpClient();

            LogUtil.i("no.evvitix.apps.asko.varetelling.util.ExceptionUtil", metode + " - " + url);
			LogUtil.i("no.evvitix.apps.asko.varetelling.util.ExceptionUtil", metode + " melding - " + melding);
			serverUrl = new URL(url);
            con = client.open(serverUrl);
            // getOutputStream below throws unless doOutput is true.
            con.setDoOutput(true);
            settProperties(ctx, con);
			// Make interrupt thread
			new Thread(new InterruptThread(Thread.currentThread(), con)).start();
			// The method must be set before getOutputStream, which connects; after that the method
			// can no longer be changed.
			if (serverUrl.getProtocol().equalsIgnoreCase("http")) { // Ikke SSL
                ((HttpURLConnection) con).setRequestMethod(metode);
			} else { // Bruker SSL
                ((HttpsURLConnection) con).setRequestMethod( metode );
			}

            // Write to the server
            OutputStream outputStream = con.getOutputStream();
            outputStream.write(melding.getBytes());
            outputStream.flush();
            outputStream.close();
			return behandleInputStream(!serverUrl.getProtocol().equalsIgnoreCase("http"), con);
		} catch (Exception e) {
            LogUtil.e("no.evvitix.apps.asko.varetelling.util.ExceptionUtil", e);
            throw e;
		} finally {
			if (con!=null && serverUrl!=null) {
				if (serverUrl.getProtocol().equalsIgnoreCase("http")) { // Ikke SSL
					((HttpURLConnection) con).disconnect();
				} else { // Bruker SSL
					((HttpsURLConnection) con).disconnect();
				}
			}
		}
	}

    /**
     * Hard deadline for one request: it sleeps 120 s, then disconnects the connection whether or
     * not the request already finished. Any failure from disconnect is ignored.
     */
    private class InterruptThread implements Runnable {
        URLConnection con;

        public InterruptThread(Thread parent, URLConnection con) {
            this.con = con;
        }

        public void run() {
            try {
                Thread.sleep(2* TIMEOUT_MILLIS);
            } catch (InterruptedException consumed) {
                // No interrupt worries
            }

            try {
                // The HttpURLConnection cast also covers HTTPS, since HttpsURLConnection extends
                // it.
                if (con != null) {
                    ((HttpURLConnection) con).disconnect();
                }
            } catch (Exception ignore) {
                // Connection might not exist
            }
        }
    }

    /**
	 * Unpacks the gzip-encoded response stream from the server and passes it to behandleData().
	 * @param ssl true if the connection uses SSL
	 * @return T or null as defined by behandleData()
	 * @throws Exception
	 */
	private T behandleInputStream(boolean ssl, URLConnection con) throws Exception {
		InputStream responseStream = null; // Network data stream
		BufferedInputStream bis = null;    // Buffered data stream
		GZIPInputStream gzipStream = null; // GZIP stream
		try {
			// Response back from server
			try {
				responseStream = con.getInputStream();

			} catch (Exception e) {
				// If you get an error while fetching (happens on 401, 403, 404 typically), take the error stream instead.
				if (ssl) {
					responseStream = ((HttpsURLConnection) con).getErrorStream();
				} else {
					responseStream = ((HttpURLConnection) con).getErrorStream();
				}
			}
			// Though we face an exception, we still might have data.
			bis = new BufferedInputStream(responseStream);
			// The body is decoded as gzip with no check of Content-Encoding, so normal and error
			// replies must both be gzipped, or this constructor throws while reading the gzip
			// header.
			gzipStream = new GZIPInputStream(bis);
			return behandleData(gzipStream);
		} finally {
			if (responseStream !=null) responseStream.close();
			if (bis !=null) bis.close();
			if (gzipStream !=null) gzipStream.close();
		}
	}

	/**
	 * Creates a new JsonFactory on every call; the catch only rethrows, and the caller is left to
	 * close the parser.
	 */
	public JsonParser hentJsonParserForInputStream(InputStream input) throws Exception {
		try{
			JsonFactory jfactory = new JsonFactory();
			return jfactory.createJsonParser(input);
		}catch(Exception e){
			throw e;
		}
	}

	/**
	 * Receives the gunzipped body of every request; its return value is what delete, get and post
	 * return.
	 */
	public abstract T behandleData(InputStream input) throws Exception;

    /**
     * Consumes one token, so it belongs at the very start of parsing. It returns true when the
     * reply is a JSON object, the shape behandleFeilmelding reads, and false for an array.
     */
    public boolean starterResultatetMedErrorkode(JsonParser jParser) throws Exception {
        return jParser.nextToken() == JsonToken.START_OBJECT;
    }

    /**
     * Expects the parser on START_OBJECT and walks the tokens until END_OBJECT. For
     * {"errorCode":401,"errorMessage":"x"} it sets feilkode 401 and text x, passing over other
     * fields. It ends by throwing FeilmeldingException and never returns normally.
     */
    public void behandleFeilmelding(JsonParser jParser) throws Exception {
        Feilmelding feilmelding = new Feilmelding();
        do{
            String fieldname = jParser.getCurrentName();
            if ("errorCode".equals(fieldname)) {
                jParser.nextToken();
                feilmelding.setFeilkode(jParser.getIntValue());
            } else if ("errorMessage".equals(fieldname)) {
                jParser.nextToken();
                feilmelding.setFeilmeldingstekst(jParser.getText());
            }
            //Har vi mange feilmeldinger (arrays)?
        } while (jParser.nextToken() != JsonToken.END_OBJECT);
        throw new FeilmeldingException(feilmelding);
    }
}
