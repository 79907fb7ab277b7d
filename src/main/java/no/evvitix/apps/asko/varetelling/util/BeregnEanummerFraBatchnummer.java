package no.evvitix.apps.asko.varetelling.util;

/**
 * Tar inn et skannet batchnummer og returnerer eannummeret til den
 *
 *
 */
public class BeregnEanummerFraBatchnummer {

    /**
     * Metoden som skal brukes for å regne ut eannummer
     * fra et batchnummer
     * @param skannetStreng det skannede batchnummeret
     * @return eannummeret
     */
    public static String finnEannummer(String skannetStreng){
        // Returns an empty string, never null, when no EAN is found; anything shorter than 16
        // characters gives "".
        String ean;
        //Check om stringen er lang nok (må være lenger enn eller lik 16)
        if(skannetStreng.length() < 16) ean = "";
        else {
            //Let etter "01" som er eannummer identifier i GS1 standard
            int indexAv01 = skannetStreng.indexOf("01");
            if(skannetStreng.indexOf("01") == -1) ean = "";
            else {
                //Har gs1 standard får vi EANnummeret tilbake
                if(indexAv01 == 0) {
                    // With 01 first, the 14 characters at positions 2 to 15 are the EAN; "01"
                    // followed by "12345678901231" gives "12345678901231".
                    ean = skannetStreng.substring(indexAv01 + 2, 16);
                }
                else {
                    // When 01 is not at the start, the first two characters are always dropped
                    // before the search continues, whatever they are.
                    String subStreng = skannetStreng.substring(2);
                    ean = subStrengEannummer(subStreng);
                }
            }

        }
        return ean;
    }

    //Oppdaterer strengen basert på indeksen som 01 har i strengen
    private static String subStrengEannummer(String skannetStreng){
        //Let etter "01" som er eannummer identifier i GS1 standard
        int indexAv01 = skannetStreng.indexOf("01");
        String ean;
        if(skannetStreng.indexOf("01")==-1) ean = "";
        //Har gs1 standard får vi EANnummeret tilbake
        else if (indexAv01 == 0 && skannetStreng.substring(indexAv01).length() >= 16) {
            // A leading 01 needs at least 16 characters so that positions 2 to 15 exist.
            ean = skannetStreng.substring(indexAv01 + 2, 16);
        }
        //Ellers finnes det andre tegn foran eannummeret som må skilles ut
        else {
            //Fjerner første tegn og prøver igjen
            if(skannetStreng.length() == 17) {
                // Exactly 17 characters drop one and retry; 16 or fewer without a leading 01 end
                // in "".
                ean = subStrengEannummer(skannetStreng.substring(1));
            }
            else if(skannetStreng.length() >= 18) {
                //Siden 01 ikke er først i strengen kan det finnes andre gs1-idf f.eks batchnr.
                //Sliter disse ut
                String [] treKarAppID = {"01","10","11","12","13","15","17",   //gtin,batchnr,datoer
                                        "20","21","22",                         //variant, serienr
                                        "30","37",                              //antall
                                        "90","91","92","93","94","95","96","97","98","99"};//data for interne applikasjoner

                //Vet at det finnes minst 18 tegn i strengen, ta ut de to første tegnene
                String topptegn = skannetStreng.substring(0,2);
                int resultat = -1;
                //Sjekk om et av app-identifierene matcher topptegnene
                for(String idf : treKarAppID){
                    // Both strings are two characters long, so the result is 0 on a match and two
                    // characters are skipped.
                    resultat = topptegn.indexOf(idf);
                    //Funnet! Kjør på
                    if(resultat > -1){
                        //Oppdater strengen med to tegn, kjør metoden på nytt
                        String subString = skannetStreng.substring(resultat+2);
                        // Each call shortens the string by one or two characters, so the recursion
                        // always ends once fewer than 18 remain.
                        return subStrengEannummer(subString);
                    }
                }
                //Fikk ikke match, fjern første tegn og prøv igjen
                return subStrengEannummer(skannetStreng.substring(1));
            }
            else
                ean = "";
        }
        return ean;
    }

}
