/*
 * Fills a stock-count line from an own item (EgenVare), ties it to the active stock count from
 * shared preferences and marks it as IKKE_NG_VARE. leggTilEgenVareTilNyVaretellingLinje does this
 * on a fresh line; the other method does it on a line the caller passes in.
 */
package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;

import no.evvitix.apps.asko.varetelling.domain.generated.EgenVare;
import no.evvitix.apps.asko.varetelling.domain.generated.VareInterface;
import no.evvitix.apps.asko.varetelling.domain.generated.VaretellingLinje;
import no.evvitix.apps.asko.varetelling.domain.varetelling.VaretellingTypeEnum;

public class EgenVareUtil {

    public static VaretellingLinje leggTilEgenVareTilNyVaretellingLinje(Context context, VareInterface vare) {
        VaretellingLinje varetellingLinje = new VaretellingLinje();
        return leggTilEgenVareTilEksisterendeVaretellingLinje(context , varetellingLinje, vare);
    }

    public static VaretellingLinje leggTilEgenVareTilEksisterendeVaretellingLinje(Context context, VaretellingLinje varetellingLinje, VareInterface vareInterface) {

        // The interface is cast to EgenVare, so passing any other VareInterface implementation
        // throws a ClassCastException.
        EgenVare egenVare = (EgenVare) vareInterface;


        // A null line is returned as null, with nothing copied.
        if (varetellingLinje == null) {
            varetellingLinje = null;
        } else {
            // The id is -1 when no stock count is active.
            varetellingLinje.setVaretellingId(BrukerUtil.getAktivVaretellingId(context));
            varetellingLinje.setLeverandorNavn(egenVare.getLeverandor());
            varetellingLinje.setMvaSats(egenVare.getMvaSats());
            varetellingLinje.setPakningsstorrelses(egenVare.getPakningsstorrelse());
            varetellingLinje.setPakningstype(egenVare.getPakningstype());
            varetellingLinje.setPris(egenVare.getPris());
            varetellingLinje.setUjevnVekt(egenVare.getUjevnVekt());
            varetellingLinje.setVarenavn(egenVare.getNavn());
            varetellingLinje.setVareNummer(egenVare.getNummer());
            varetellingLinje.setEgenVareLnr(egenVare.getLnr());
            // The type is stored as the enum's name string; the price dialog turns it back into
            // the enum with valueOf.
            varetellingLinje.setVaretellingType(VaretellingTypeEnum.IKKE_NG_VARE.name());
            varetellingLinje.setKlientId(egenVare.getKlientId());
            varetellingLinje.setEgenVareLnr(egenVare.getLnr());

        }
        return varetellingLinje;
    }
}
