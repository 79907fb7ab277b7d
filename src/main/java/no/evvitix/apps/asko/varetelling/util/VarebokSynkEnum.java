/*
 * Maps WIFI and WIFI_OG_3G to positions 0 and 1 and back; the lookup compares with equals, so null
 * throws NullPointerException and any other position IllegalArgumentException.
 */
package no.evvitix.apps.asko.varetelling.util;

public enum VarebokSynkEnum {

    WIFI(0), WIFI_OG_3G(1);

    private Integer position;

    VarebokSynkEnum(Integer position) {
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }

    public static VarebokSynkEnum getVarebokSynkEnum(Integer position) {
        if (position.equals(WIFI.getPosition())) {
            return WIFI;
        } else if (position.equals(WIFI_OG_3G.getPosition())) {
            return WIFI_OG_3G;
        } else {
            throw new IllegalArgumentException("Ulovlig verdi");
        }
    }
}
