package app.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalvavik.reddit_sync.RedditApplication;

import app.datasaver.DataSaver;

public final class ConnectionUtils {

    /**
     * When null, the service is looked up from the application context on every call.
     */
    static ConnectivityManager connectivityManager;

    final static ConnectivityManager getConnectivityManager() {
        if (connectivityManager != null) {
            return connectivityManager;
        } else {
            return (ConnectivityManager) RedditApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    public final static boolean isWifiConnectingOrConnected() {
        try {
            // Unlike isWifiConnected, this is also true while still connecting. A missing
            // NetworkInfo throws inside the try and gives false.
            return getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Safely determine if the mobile network is connected
     *
     * @return <strong>True</strong> if the mobile network is connected, <strong>false</strong> if not
     */
    public static boolean isMobileConnected() {
        boolean connected = false;
        try {
            connected = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (Exception e) {
        }

        return connected;
    }

    /**
     * Safely determine if the WiFi network is connected
     *
     * @return <strong>True</strong> if WiFi is connected, <strong>false</strong> if not
     */
    public static boolean isWifiConnected() {
        try {
            return getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Safely determine if there is an active network connection
     *
     * @return <strong>True</strong> if there is an active network connection, <strong>false</strong> if not
     */
    public static boolean isNetworkConnected() {
        boolean connected = false;
        try {
            final ConnectivityManager connectivityManager = getConnectivityManager();
            // A null active network counts as disconnected. Any exception also leaves the result
            // false.
            if (connectivityManager.getActiveNetworkInfo() == null) {
                connected = false;
            } else {
                connected = connectivityManager.getActiveNetworkInfo().isConnected();
            }
        } catch (Exception e) {
        }

        return connected;
    }

    /**
     * A null context returns false. Otherwise the context is not used, and the manager comes from
     * getConnectivityManager.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        try {
            final ConnectivityManager connectivityManager = getConnectivityManager();

            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            return false;
        }
    }
    /*
     * The names below are the ones most callers use; each answers from the checks above.
     */

    /**
     * True when there is an active, connected network. A null context gives false.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline() {
        return isNetworkConnected();
    }

    public static boolean isWifi() {
        return isWifiConnected();
    }

    public static boolean isOnWifi() {
        return isWifiConnected();
    }

    public static boolean isWifiConnecting() {
        return isWifiConnectingOrConnected();
    }

    public static boolean isMobile() {
        return isMobileConnected();
    }

    public static boolean isCellDataAvailable() {
        return isMobileConnected();
    }

    /**
     * True when the data saver mode asks to reduce data use on the current connection.
     */
    public static boolean isDataSaving() {
        return DataSaver.shouldSaveData();
    }

    /**
     * Full-quality media is preferred unless the data saver is reducing data use now.
     */
    public static boolean preferFullQuality() {
        return !DataSaver.shouldSaveData();
    }
}
