/*
 * Maps the two sync choices, WIFI and WIFI_OG_3G, to fixed spinner positions 0 and 1, and converts
 * back from a position.
 */
package no.evvitix.apps.asko.varetelling.ui.innstillinger;

public enum  VarebokSynkEnum {
    WIFI(0), WIFI_OG_3G(1);

    private Integer position;

    VarebokSynkEnum(Integer position) {
        this.position = position;
    }

    public Integer getPosition(){
        return position;
    }

    /**
     * Position 0 gives WIFI and 1 gives WIFI_OG_3G; any other value throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static VarebokSynkEnum getVarebokSynkEnum(Integer position){
        VarebokSynkEnum varebokSynkEnum = null;
        if(position.equals(WIFI.getPosition())) varebokSynkEnum = WIFI;
        else if(position.equals(WIFI_OG_3G.getPosition())) varebokSynkEnum = WIFI_OG_3G;
        else throw new IllegalArgumentException("Ulovlig verdi");
        return varebokSynkEnum;
    }
}
