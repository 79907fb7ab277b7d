// Stand-in for the app's REST server (the real one can't be had here). Not part of the app.
package no.evvitix.apps.asko.varetelling.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the app's REST server, on http://127.0.0.1:18080/rest/. Customers, ENVA groups,
 * items and shopping lists come from data.json (classpath resource beside this class, else the file
 * under stubs/). Tokens, changed passwords, own items and counts are kept in memory per customer.
 * Every JSON answer is gzip-encoded; errors are {"errorCode": n, "errorMessage": "..."} with the
 * same HTTP status. Start with main() or start(); stop() shuts it down and forgets the state.
 */
public class StubServer {

    public static final int PORT = 18080;
    private static final String DATAFIL = "stubs/no/evvitix/apps/asko/varetelling/server/data.json";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Locale NORSK = new Locale("nb", "NO");
    private static final String[] EGENVARE_FELT = {"nummer", "navn", "pris", "reol", "leverandor", "pakningsType",
            "pakningsStorrelse", "mvaSats", "endretDato", "strekkode", "klientId"};
    private static final String[] LINJE_FELT = {"varetellingType", "beholdning", "leverandorNavn", "pris", "vareNavn",
            "vareNummer", "mvaSats", "pakningsStorrelse", "pakningsType", "reol", "ujevnVekt", "endringsData", "egenVareLnr",
            "klientId"};
    private static final List<String> TELLINGSTYPER = Arrays.asList("IKKE_NG_VARE", "NG_VARE_PRIS", "NG_VARE_UTPRIS",
            "NG_VARE_INNTASTET_PRIS");

    private static HttpServer server;
    private static ExecutorService executor;

    private final JsonNode data;
    private final long aggregatDato;
    private final Map<Long, JsonNode> varer = new TreeMap<>();
    private final Map<Long, long[]> grupperForUndergruppe = new HashMap<>();
    private final Map<String, ObjectNode> kunder = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> enheter = new HashMap<>();
    private final Map<String, Map<Long, ObjectNode>> egneVarer = new HashMap<>();
    private final Map<String, Map<Long, ObjectNode>> tellinger = new HashMap<>();
    private long nesteEgenVareLnr = 5001, nesteTellingLnr = 9001, nesteLinjeLnr = 70001;

    /** An answer the app reads as an error: errorCode and errorMessage, sent with that HTTP status. */
    private static class Feil extends RuntimeException {
        final int kode;

        Feil(int kode, String melding) {
            super(melding);
            this.kode = kode;
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("Stand-in REST server on http://127.0.0.1:" + PORT + "/rest/ (customers 10001/telling1, "
                + "10002/start123 must change password). Ctrl-C stops it.");
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            StubServer stub = new StubServer(lesData());
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
            server.createContext("/", stub::handle);
            executor = Executors.newCachedThreadPool();
            server.setExecutor(executor);
            server.start();
        } catch (IOException e) {
            server = null;
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private static JsonNode lesData() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            if (in != null) {
                return JSON.readTree(in);
            }
        }
        return JSON.readTree(new File(DATAFIL));
    }

    private StubServer(JsonNode data) {
        this.data = data;
        for (JsonNode avd : data.get("enva")) {
            for (JsonNode hg : avd.path("barn")) {
                for (JsonNode ug : hg.path("barn")) {
                    grupperForUndergruppe.put(ug.get("nr").getLongValue(),
                            new long[]{hg.get("nr").getLongValue(), avd.get("nr").getLongValue()});
                }
            }
        }
        long sist = 0;
        for (JsonNode vare : data.get("varer")) {
            varer.put(vare.get("lnr").getLongValue(), vare);
            sist = Math.max(sist, vare.get("endret").getLongValue());
        }
        aggregatDato = sist;
        for (JsonNode kunde : data.get("kunder")) {
            String kundenr = kunde.get("kundenr").getTextValue();
            kunder.put(kundenr, (ObjectNode) kunde);
            for (JsonNode vare : kunde.path("egneVarer")) {
                lagreEgenVare(kundenr, vare);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json;charset=utf-8";
        boolean gzip = true;
        try {
            Object svar;
            synchronized (this) {
                svar = svar(ex);
            }
            if (svar instanceof byte[]) {
                String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
                body = (byte[]) svar;
                type = "application/pdf";
                gzip = enc != null && enc.contains("gzip");
            } else {
                body = JSON.writeValueAsBytes(svar);
            }
        } catch (Feil f) {
            status = f.kode;
            body = feil(f.kode, f.getMessage());
        } catch (IOException e) {
            status = 400;
            body = feil(400, "Kunne ikke lese forespørselen: " + e.getMessage().split("\n")[0]);
        } catch (RuntimeException e) {
            status = 500;
            body = feil(500, "Feil i serveren: " + e);
        }
        try {
            send(ex, status, body, type, gzip);
        } finally {
            ex.close();
        }
    }

    private static byte[] feil(int kode, String melding) throws IOException {
        ObjectNode feil = JSON.createObjectNode();
        feil.put("errorCode", kode);
        feil.put("errorMessage", melding);
        return JSON.writeValueAsBytes(feil);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type, boolean gzip) throws IOException {
        if (gzip) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(b)) {
                z.write(body);
            }
            body = b.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** Routes /rest/login, /rest/endrepassord and /rest/{token}/... to their handlers. */
    private Object svar(HttpExchange ex) throws IOException {
        String metode = ex.getRequestMethod();
        String[] sti = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (sti.length < 2 || !"rest".equals(sti[0])) {
            throw new Feil(404, "Ukjent adresse " + ex.getRequestURI().getPath());
        }
        if (sti.length == 2 && "login".equals(sti[1]) && "GET".equals(metode)) {
            return login(q.get("kundenr"), q.get("passord"));
        }
        if (sti.length == 2 && "endrepassord".equals(sti[1]) && "GET".equals(metode)) {
            return endrePassord(q.get("kundenr"), q.get("gammeltPassord"), q.get("nyttPassord"));
        }
        String kundenr = tokens.get(sti[1]);
        if (kundenr == null) {
            throw new Feil(401, "Ukjent eller utløpt token, logg inn på nytt");
        }
        String rute = metode + " " + (sti.length > 2 ? sti[2] : "") + (sti.length > 3 ? "/*" : "")
                + (sti.length > 4 ? "/" + sti[4] : "") + (sti.length > 5 ? "/..." : "");
        switch (rute) {
            case "GET sjekktoken":
                return status("Token er gyldig", true);
            case "POST enhet":
                return registrerEnhet(kundenr, JSON.readTree(ex.getRequestBody()));
            case "GET varer":
                return varer(q.get("aggregatDato"));
            case "GET vare/*":
                return vare(sti[3]);
            case "GET enva":
                return data.get("enva");
            case "GET handlelister":
                return data.get("handlelister");
            case "PUT egenvare": {
                JsonNode vare = JSON.readTree(ex.getRequestBody());
                if (vare == null || !vare.isObject()) {
                    throw new Feil(400, "Mangler egen vare");
                }
                sjekkEgenVare(vare);
                ObjectNode svar = JSON.createObjectNode();
                svar.put("egenVareLnr", lagreEgenVare(kundenr, vare));
                return svar;
            }
            case "POST egnevarer": {
                JsonNode liste = JSON.readTree(ex.getRequestBody());
                if (liste == null || !liste.isArray()) {
                    throw new Feil(400, "Mangler liste over egne varer");
                }
                lagreEgneVarer(kundenr, liste);
                return egneVarerListe(kundenr);
            }
            case "GET varetellinger": {
                ArrayNode liste = JSON.createArrayNode();
                for (ObjectNode telling : tellinger(kundenr).values()) {
                    liste.add(tellingUt(telling, false));
                }
                return liste;
            }
            case "POST varetelling":
                return lagreTelling(kundenr, JSON.readTree(ex.getRequestBody()));
            case "GET varetelling/*":
                return tellingMedEgneVarer(kundenr, finnTelling(kundenr, sti[3]));
            case "DELETE varetelling/*":
                return tellingMedEgneVarer(kundenr, tellinger(kundenr).remove(finnTelling(kundenr, sti[3])
                        .get("varetellingLnr").getLongValue()));
            case "GET varetelling/*/utskrift":
                return utskrift(finnTelling(kundenr, sti[3]));
            default:
                throw new Feil(404, "Ukjent adresse " + metode + " " + ex.getRequestURI().getPath());
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String del : raw.split("&")) {
                int i = del.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(del.substring(0, i), "UTF-8"), URLDecoder.decode(del.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private ObjectNode status(String tekst, boolean medAggregatDato) {
        ObjectNode svar = JSON.createObjectNode();
        svar.put("httpStatusKode", 200);
        svar.put("resultatTekst", tekst);
        if (medAggregatDato) {
            svar.put("aggregatDato", aggregatDato);
        }
        return svar;
    }

    private ObjectNode sjekkPassord(String kundenr, String passord) {
        ObjectNode kunde = kundenr == null ? null : kunder.get(kundenr);
        if (kunde == null || passord == null || !passord.equals(kunde.get("passord").getTextValue())) {
            throw new Feil(401, "Feil kundenummer eller passord");
        }
        return kunde;
    }

    private ObjectNode innlogget(String kundenr, String tekst) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, kundenr);
        ObjectNode bruker = status(tekst, true);
        bruker.put("tokenString", token);
        return bruker;
    }

    private ObjectNode login(String kundenr, String passord) {
        if (sjekkPassord(kundenr, passord).path("maaEndrePassord").getBooleanValue()) {
            throw new Feil(412, "Passordet må endres før du kan logge inn");
        }
        return innlogget(kundenr, "Innlogget");
    }

    /** The new password ends every token of the customer; the answer carries a fresh one. */
    private ObjectNode endrePassord(String kundenr, String gammelt, String nytt) {
        ObjectNode kunde = sjekkPassord(kundenr, gammelt);
        if (nytt == null || nytt.trim().length() < 4) {
            throw new Feil(400, "Det nye passordet må ha minst 4 tegn");
        }
        if (nytt.equals(gammelt)) {
            throw new Feil(400, "Det nye passordet må være ulikt det gamle");
        }
        kunde.put("passord", nytt);
        kunde.put("maaEndrePassord", false);
        tokens.values().removeIf(kundenr::equals);
        return innlogget(kundenr, "Passordet er endret");
    }

    private ObjectNode registrerEnhet(String kundenr, JsonNode enhet) {
        String deviceToken = enhet == null ? null : enhet.path("deviceToken").getTextValue();
        if (deviceToken == null || deviceToken.isEmpty()) {
            throw new Feil(400, "Mangler deviceToken");
        }
        String adresse = enhet.path("adresse").getTextValue();
        if (adresse != null && !adresse.equals(kundenr)) {
            throw new Feil(403, "Kundenummeret hører ikke til denne innloggingen");
        }
        enheter.put(kundenr, deviceToken);
        return status("Enheten er registrert", false);
    }

    /** From 0: every item not deleted. From a later date: items changed after it, deleted ones marked. */
    private ArrayNode varer(String fra) {
        long dato;
        try {
            dato = Long.parseLong(fra);
        } catch (NumberFormatException e) {
            throw new Feil(400, "Ugyldig aggregatDato " + fra);
        }
        ArrayNode liste = JSON.createArrayNode();
        for (JsonNode vare : varer.values()) {
            boolean slettet = vare.path("slettet").getBooleanValue();
            if (vare.get("endret").getLongValue() > dato && !(dato == 0 && slettet)) {
                liste.add(vareUt(vare));
            }
        }
        return liste;
    }

    private ObjectNode vare(String lnr) {
        JsonNode vare = lnr.matches("\\d+") ? varer.get(Long.parseLong(lnr)) : null;
        if (vare == null || vare.path("slettet").getBooleanValue()) {
            throw new Feil(404, "Fant ikke vare " + lnr);
        }
        return vareUt(vare);
    }

    /** Both the item list and the single item read these names; each ignores the ones it doesn't know. */
    private ObjectNode vareUt(JsonNode vare) {
        ObjectNode ut = JSON.createObjectNode();
        for (String felt : new String[]{"lnr", "epd", "ean", "dpakEan", "navn", "pris", "mva", "storr", "type", "ant",
                "lev", "sortimentKd", "enhetsPris", "ujevnVekt"}) {
            ut.put(felt, vare.get(felt));
        }
        long ug = vare.get("ugNr").getLongValue();
        ut.put("ugNr", ug);
        ut.put("hgNr", grupperForUndergruppe.get(ug)[0]);
        ut.put("aNr", grupperForUndergruppe.get(ug)[1]);
        ut.put("prisPrBestillingsEnhet", Math.round(vare.get("pris").getDoubleValue() * vare.get("ant").getIntValue() * 100) / 100.0);
        ut.put("slettet", vare.path("slettet").getBooleanValue());
        return ut;
    }

    private Map<Long, ObjectNode> egneVarer(String kundenr) {
        return egneVarer.computeIfAbsent(kundenr, k -> new TreeMap<>());
    }

    private Map<Long, ObjectNode> tellinger(String kundenr) {
        return tellinger.computeIfAbsent(kundenr, k -> new TreeMap<>());
    }

    private ArrayNode egneVarerListe(String kundenr) {
        ArrayNode liste = JSON.createArrayNode();
        for (ObjectNode vare : egneVarer(kundenr).values()) {
            liste.add(vare);
        }
        return liste;
    }

    private static ObjectNode kopi(JsonNode fra, String[] felt) {
        ObjectNode til = JSON.createObjectNode();
        for (String f : felt) {
            if (fra.has(f)) {
                til.put(f, fra.get(f));
            }
        }
        return til;
    }

    private static void sjekkEgenVare(JsonNode vare) {
        String navn = vare.path("navn").getTextValue();
        if (!vare.path("slettet").getBooleanValue() && (navn == null || navn.trim().isEmpty())) {
            throw new Feil(400, "En egen vare mangler navn");
        }
    }

    private void lagreEgneVarer(String kundenr, JsonNode liste) {
        for (JsonNode vare : liste) {
            sjekkEgenVare(vare);
        }
        for (JsonNode vare : liste) {
            lagreEgenVare(kundenr, vare);
        }
    }

    private ObjectNode egenVareForKlientId(String kundenr, String klientId) {
        for (ObjectNode vare : egneVarer(kundenr).values()) {
            if (klientId != null && klientId.equals(vare.path("klientId").getTextValue())) {
                return vare;
            }
        }
        return null;
    }

    /** Found by lnr, else by klientId, else new. A deletion mark removes it. Returns its number. */
    private long lagreEgenVare(String kundenr, JsonNode vare) {
        Map<Long, ObjectNode> mine = egneVarer(kundenr);
        ObjectNode gammel = vare.path("lnr").isNumber() ? mine.get(vare.get("lnr").getLongValue()) : null;
        if (gammel == null) {
            gammel = egenVareForKlientId(kundenr, vare.path("klientId").getTextValue());
        }
        if (vare.path("slettet").getBooleanValue()) {
            if (gammel == null) {
                return vare.path("lnr").getLongValue();
            }
            mine.remove(gammel.get("lnr").getLongValue());
            return gammel.get("lnr").getLongValue();
        }
        long lnr = gammel != null ? gammel.get("lnr").getLongValue() : nesteEgenVareLnr++;
        ObjectNode ny = kopi(vare, EGENVARE_FELT);
        ny.put("lnr", lnr);
        ny.put("slettet", false);
        mine.put(lnr, ny);
        return lnr;
    }

    private ObjectNode finnTelling(String kundenr, String lnr) {
        ObjectNode telling = lnr.matches("\\d+") ? tellinger(kundenr).get(Long.parseLong(lnr)) : null;
        if (telling == null) {
            throw new Feil(404, "Fant ikke varetelling " + lnr);
        }
        return telling;
    }

    private ObjectNode tellingUt(ObjectNode telling, boolean medLinjer) {
        ObjectNode ut = JSON.createObjectNode();
        ut.putAll(telling);
        if (!medLinjer) {
            ut.remove("varetellingsLinjer");
        }
        return ut;
    }

    private ObjectNode tellingMedEgneVarer(String kundenr, ObjectNode telling) {
        ObjectNode svar = JSON.createObjectNode();
        svar.put("varetelling", tellingUt(telling, true));
        svar.put("egneVarer", egneVarerListe(kundenr));
        return svar;
    }

    /** The stored stamps, overlaid with the ones sent; created date and signature are filled in if missing. */
    private static ObjectNode endringsData(JsonNode inn, JsonNode gammel, String kundenr) {
        ObjectNode e = JSON.createObjectNode();
        for (String felt : new String[]{"opprettetDatoTid", "opprettetSignatur", "endretDatoTid", "endretSignatur"}) {
            JsonNode verdi = inn == null ? null : inn.get(felt);
            e.put(felt, verdi == null || verdi.isNull() ? (gammel == null ? null : gammel.get(felt)) : verdi);
        }
        if (!e.path("opprettetDatoTid").isNumber()) {
            e.put("opprettetDatoTid", System.currentTimeMillis());
        }
        if (!e.path("opprettetSignatur").isTextual()) {
            e.put("opprettetSignatur", kundenr);
        }
        return e;
    }

    /**
     * Takes {"varetelling": ..., "egneVarer": [...]}. The own items are saved first, so that lines
     * of new own items get their egenVareLnr by klientId. A count without varetellingLnr is new;
     * lines are merged by varetellingLinjeLnr and removed by sletteMerket. A closed count no longer
     * changes. Answers the count with its lines and all the customer's own items.
     */
    private ObjectNode lagreTelling(String kundenr, JsonNode melding) {
        JsonNode inn = melding == null ? null : melding.get("varetelling");
        if (inn == null || !inn.isObject()) {
            throw new Feil(400, "Mangler varetelling");
        }
        for (JsonNode linje : inn.path("varetellingsLinjer")) {
            if (!TELLINGSTYPER.contains(linje.path("varetellingType").getTextValue())) {
                throw new Feil(400, "Ukjent varetellingType " + linje.path("varetellingType"));
            }
        }
        for (JsonNode vare : melding.path("egneVarer")) {
            sjekkEgenVare(vare);
        }
        ObjectNode telling;
        if (inn.path("varetellingLnr").isNumber()) {
            telling = finnTelling(kundenr, inn.get("varetellingLnr").asText());
        } else {
            String navn = inn.path("varetellingNavn").getTextValue();
            if (navn == null || navn.trim().isEmpty()) {
                throw new Feil(400, "Varetellingen mangler navn");
            }
            telling = JSON.createObjectNode();
            telling.put("varetellingLnr", nesteTellingLnr++);
            telling.putNull("avsluttetDato");
            telling.putArray("varetellingsLinjer");
            tellinger(kundenr).put(telling.get("varetellingLnr").getLongValue(), telling);
        }
        lagreEgneVarer(kundenr, melding.path("egneVarer"));
        if (!telling.get("avsluttetDato").isNull()) {
            return tellingMedEgneVarer(kundenr, telling);
        }
        if (inn.path("varetellingNavn").isTextual()) {
            telling.put("varetellingNavn", inn.get("varetellingNavn"));
        }
        telling.put("endringsData", endringsData(inn.get("endringsData"), telling.get("endringsData"), kundenr));
        ArrayNode linjer = (ArrayNode) telling.get("varetellingsLinjer");
        for (JsonNode linje : inn.path("varetellingsLinjer")) {
            int i = -1;
            for (int j = 0; j < linjer.size() && linje.path("varetellingLinjeLnr").isNumber(); j++) {
                if (linjer.get(j).get("varetellingLinjeLnr").getLongValue() == linje.get("varetellingLinjeLnr").getLongValue()) {
                    i = j;
                }
            }
            if (linje.path("sletteMerket").getBooleanValue()) {
                if (i >= 0) {
                    linjer.remove(i);
                }
                continue;
            }
            ObjectNode ny = kopi(linje, LINJE_FELT);
            ny.put("endringsData", endringsData(linje.get("endringsData"), i >= 0 ? linjer.get(i).get("endringsData") : null, kundenr));
            ObjectNode egenVare = egenVareForKlientId(kundenr, linje.path("klientId").getTextValue());
            if (egenVare != null) {
                ny.put("egenVareLnr", egenVare.get("lnr"));
            }
            if (i >= 0) {
                ny.put("varetellingLinjeLnr", linjer.get(i).get("varetellingLinjeLnr"));
                linjer.set(i, ny);
            } else {
                ny.put("varetellingLinjeLnr", nesteLinjeLnr++);
                linjer.add(ny);
            }
        }
        if (inn.path("avsluttet").getBooleanValue()) {
            telling.put("avsluttetDato", System.currentTimeMillis());
        }
        return tellingMedEgneVarer(kundenr, telling);
    }

    /** The count's printout: name, number, lines and total (counted lines only, as the app sums). */
    private byte[] utskrift(ObjectNode telling) {
        List<String> tekst = new ArrayList<>();
        tekst.add("Varetelling: " + telling.path("varetellingNavn").asText());
        JsonNode avsluttet = telling.get("avsluttetDato");
        tekst.add("Nr " + telling.get("varetellingLnr") + (avsluttet.isNull() ? "   Ikke avsluttet"
                : "   Avsluttet " + new SimpleDateFormat("dd.MM.yyyy").format(new Date(avsluttet.getLongValue()))));
        tekst.add("");
        tekst.add(String.format("%-8s %-36s %9s %10s %11s", "Varenr", "Varenavn", "Antall", "Pris", "Sum"));
        double total = 0;
        JsonNode linjer = telling.get("varetellingsLinjer");
        for (JsonNode linje : linjer) {
            double antall = linje.path("beholdning").getDoubleValue();
            double pris = linje.path("pris").getDoubleValue();
            double sum = antall > 0 ? antall * pris : 0;
            total += sum;
            tekst.add(String.format(NORSK, "%-8s %-36.36s %9.2f %10.2f %11.2f", linje.path("vareNummer").isNumber()
                    ? linje.get("vareNummer").asText() : "", linje.path("vareNavn").asText(), antall, pris, sum));
        }
        tekst.add("");
        tekst.add(String.format(NORSK, "Totalt %d varelinjer, sum kr %.2f", linjer.size(), total));
        return pdf(tekst);
    }

    /** A minimal PDF written by hand: Courier text, 60 lines a page. */
    static byte[] pdf(List<String> linjer) {
        int perSide = 60;
        int sider = Math.max(1, (linjer.size() + perSide - 1) / perSide);
        List<String> obj = new ArrayList<>();
        obj.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int s = 0; s < sider; s++) {
            kids.append(4 + 2 * s).append(" 0 R ");
        }
        obj.add("<< /Type /Pages /Kids [" + kids + "] /Count " + sider + " >>");
        obj.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
        for (int s = 0; s < sider; s++) {
            StringBuilder c = new StringBuilder("BT /F1 10 Tf 12 TL 40 812 Td");
            for (String l : linjer.subList(s * perSide, Math.min(linjer.size(), (s + 1) * perSide))) {
                c.append("\n(").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
            }
            c.append("\nET");
            obj.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * s) + " 0 R >>");
            obj.add("<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> pos = new ArrayList<>();
        for (int i = 0; i < obj.size(); i++) {
            pos.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(obj.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(obj.size() + 1).append("\n0000000000 65535 f \n");
        for (int p : pos) {
            pdf.append(String.format("%010d 00000 n \n", p));
        }
        pdf.append("trailer\n<< /Size ").append(obj.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
                .append("\n%%EOF\n");
        // One byte a character, so the offsets above are byte offsets.
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
