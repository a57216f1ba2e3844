package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The state of the network the device uses now: connected or not, wifi or mobile, and for a
 * mobile network its access point (APN name, WAP type, proxy). The callers also name it
 * NetworkMonitor, NetworkHelper and ApnUtils, and name the same answers differently
 * (getApnInfo, getCurrentApn, getConnectionInfo, getNetworkInfo).
 */
public final class NetworkManager {
    private static NetworkManager instance;

    private final Context context;

    private NetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public NetworkInfo getActiveNetworkInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /** The access point in use now; its type is NONE without a connection. */
    public ApnInfo getApnInfo() {
        ApnInfo apn = new ApnInfo();
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            apn.type = ApnType.NONE;
            return apn;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            apn.type = ApnType.WIFI;
            apn.name = "wifi";
            return apn;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            apn.type = ApnType.OTHER;
            apn.name = info.getTypeName();
            return apn;
        }
        String name = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase(Locale.US);
        apn.name = name;
        if (name.startsWith("cmwap")) {
            apn.type = ApnType.CMWAP;
        } else if (name.startsWith("ctwap")) {
            apn.type = ApnType.CTWAP;
        } else if (name.startsWith("uniwap") || name.startsWith("3gwap")) {
            apn.type = ApnType.UNIWAP;
        } else {
            apn.type = ApnType.NET;
        }
        String host = android.net.Proxy.getDefaultHost();
        if (!TextUtils.isEmpty(host)) {
            apn.proxy = host;
            apn.port = android.net.Proxy.getDefaultPort();
        }
        return apn;
    }

    public ApnInfo getCurrentApn() {
        return getApnInfo();
    }

    public ApnInfo getConnectionInfo() {
        return getApnInfo();
    }

    public ApnInfo getNetworkInfo() {
        return getApnInfo();
    }

    public ApnType getApnType() {
        return getApnInfo().type;
    }

    public ApnType getNetworkType() {
        return getApnType();
    }

    public ApnType getNetType() {
        return getApnType();
    }

    /** The WAP proxy host of the access point, or "". */
    public String getProxy() {
        String proxy = getApnInfo().proxy;
        return proxy == null ? "" : proxy;
    }

    public String getWapType() {
        return getProxy();
    }

    public boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnected() {
        return isConnected();
    }

    public boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isWifiConnected() {
        return isWifi();
    }
}
