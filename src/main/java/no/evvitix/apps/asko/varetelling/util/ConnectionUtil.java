package no.evvitix.apps.asko.varetelling.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import no.evvitix.apps.asko.varetelling.R;

public class ConnectionUtil {


    /**
     * Reports only whether Wi-Fi is connected, not whether a server answers; false when the
     * service or the network info is missing.
     */
    public static boolean isOnlinePaaWiFi(Context c){
        boolean online = true;

        ConnectivityManager cm =
                (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = null;
        if(cm != null){
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }

        if(info == null){
            online = false;
        }
        else{
            online = info.isConnected();
        }

        return online;
    }

    /**
     * Sjekker om en enhet har mulighet til å koble seg til internett
     *
     * @param context context
     * @return boolean
     */
    public static boolean isOnline(Context context){
        VarebokSynkEnum varebokStyring = InnstillingerUtil.hentVarebokSynk(context);
        // The WIFI setting limits the check to Wi-Fi; every other setting performs a real socket
        // connect.
        if(varebokStyring.equals(VarebokSynkEnum.WIFI)){
            return isOnlinePaaWiFi(context);
        }
        else{
            return isOnlinePaaEntenWifiEllerMobilnett(context);
        }

    }
    
    /**
     * Blocks for up to 20 seconds on a TCP connect to the configured host and port, so Android
     * rejects it on the main thread.
     */
    public static boolean isOnlinePaaEntenWifiEllerMobilnett(Context context){
    	//Utføre nettverksaksesser
        Socket sock = new Socket();
        InetSocketAddress addr = new InetSocketAddress(context.getString(R.string.config_nettverk_sjekk_vert),
                context.getResources().getInteger(R.integer.config_nettverk_sjekk_port));
        //default = online, endres til offline om nettverkskall feiler
        boolean online = true;

        try {
            sock.connect(addr,20000);

        }
        //Hvis vi får en IO Exception så svarer vi offline
        catch (IOException e) {
            LogUtil.e("no.evvitix.apps.asko.mobilhandel.util.ConnectionUtil", e);
            online = false;

        } finally{
        try {
        	// Close failures are ignored; only the connect attempt decides the result.
        	sock.close();
        } catch (IOException e) {

        }
        }
        
        return online;


    }


    /** Returnerer true om vi ikke er på nett eller ikke er på WiFi */
    public static boolean isIngenForbindelse(Context context) {
        // Needs both checks to pass, so mobile data alone always counts as no connection.
        if (isOnline(context) && isOnlinePaaWiFi(context)) {
            return false;
        } else {
            return true;
        }
    }

}
