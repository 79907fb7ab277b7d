package no.evvitix.apps.asko.varetelling;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.evvitix.apps.asko.varetelling.domain.generated.EnvaGruppe;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.restservice.EnvaGruppeRestService_;
import no.evvitix.apps.asko.varetelling.service.VaresokService_;
import no.evvitix.apps.asko.varetelling.util.DatabaseUtil;

import org.junit.Test;

/** The rules the item search rests on (VaresokService, as the search field and the scanner use it). */
public class VaresokReglerTest extends AppTest {

    /** The names of the items found for the text in the group, or in the whole catalogue for null. */
    private List<String> sok(String tekst, EnvaGruppe gruppe) {
        List<String> navn = new ArrayList<>();
        for (VareInterface vare : VaresokService_.getInstance_(activity).varesok(tekst, gruppe)) {
            navn.add(vare.getNavn());
        }
        return navn;
    }

    private EnvaGruppe gruppe(String navn) {
        for (EnvaGruppe gruppe : DatabaseUtil.hentDatabasekobling(activity).getEnvaGruppeDao().loadAll()) {
            if (navn.equals(gruppe.getNavn())) {
                return gruppe;
            }
        }
        throw new AssertionError(navn);
    }

    @Test
    public void sokTrefferNavnLeverandorOgVarenummerIHeleVarebokaEllerIGruppen() {
        startInnlogget();

        // A part of the name in any case; every word of several; the start of the supplier, with
        // the own items last. The hits come in the order of their groups.
        assertEquals(asList("Hjertesalat 2pk", "Isbergsalat"), sok("SALAT", null));
        assertEquals(asList("Kulturmelk 1l", "Helmelk 1l", "Lettmelk 1l"), sok("melk 1l", null));
        assertEquals(asList("Epler røde", "Pærer Conference", "Appelsiner", "Sitroner 500g nett", "Gulrøtter 1kg",
                "Poteter mandel 2kg", "Hjertesalat 2pk", "Isbergsalat", "Blomsterbukett"), sok("gartner", null));
        assertEquals(Collections.emptyList(), sok("riet", null));

        // The item number, the EAN and the D-pack EAN, whole (leading zeros count for nothing);
        // an own item by its number.
        for (String nummer : asList("100156", "7038010001567", "7038011001566", "0100156")) {
            assertEquals(asList("Lettmelk 1l"), sok(nummer, null));
        }
        assertEquals(Collections.emptyList(), sok("1001", null));
        assertEquals(asList("Hjemmebakt brød"), sok("9001", null));

        // Within a department, a main group or a subgroup; own items only in the whole catalogue.
        assertEquals(asList("Lettmelk 1l"), sok("100156", gruppe("Meieri")));
        assertEquals(Collections.emptyList(), sok("100156", gruppe("Frukt og grønt")));
        assertEquals(asList("Kulturmelk 1l", "Helmelk 1l", "Lettmelk 1l"), sok("1l", gruppe("Melk og yoghurt")));
        assertEquals(asList("Helmelk 1l", "Lettmelk 1l"), sok("melk 1l", gruppe("Søtmelk")));
        assertEquals(Collections.emptyList(), sok("Hjemmebakt", gruppe("Meieri")));

        // A level stored in another case is the same level.
        EnvaGruppe meieri = gruppe("Meieri");
        meieri.setNivaa("avdeling");
        assertEquals(asList("Lettmelk 1l"), sok("100156", meieri));
    }

    @Test
    public void envaGruppeUtenNummerLagresMedDeAndre() throws Exception {
        startApp();
        String svar = "[{\"nr\": 9, \"navn\": \"DRIKKE\", \"nivaa\": \"AVDELING\", \"barn\": ["
                + "{\"nr\": null, \"navn\": \"DIVERSE\", \"nivaa\": \"HOVEDGRUPPE\", \"barn\": []},"
                + "{\"nr\": 91, \"navn\": \"BRUS\", \"nivaa\": \"HOVEDGRUPPE\", \"barn\": []}]}]";
        EnvaGruppeRestService_.getInstance_(activity).behandleData(new ByteArrayInputStream(svar.getBytes("UTF-8")));
        List<String> navn = new ArrayList<>();
        for (EnvaGruppe gruppe : DatabaseUtil.hentDatabasekobling(activity).getEnvaGruppeDao().loadAll()) {
            navn.add(gruppe.getNavn() + " " + gruppe.getNr());
        }
        assertEquals(asList("Drikke 9", "Diverse null", "Brus 91"), navn);
    }
}
