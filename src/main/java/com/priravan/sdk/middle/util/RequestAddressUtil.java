/*
 * Builds the login and payment base URLs. When DEV is true they come from the mutable CFG_LOGIN
 * and CFG_PAY hosts; otherwise fixed production addresses are used.
 */
package com.priravan.sdk.middle.util;

public class RequestAddressUtil {

    public final static String SERVICE_TYPE = "0";
    public final static String WEB_SERVICEID = "022";

    public final static String VERSIONCODE_NAME = "4.0";
    public final static int VERSION_CODE = 4000;

    /**
     * Read on every getter call, so setting it at runtime switches the URLs returned by later
     * calls.
     */
    public static boolean DEV = false;

    public static boolean iscfg = false;

    public static  String CFG_LOGIN = "http://dev2.user.priravan.com";
    public static  String CFG_PAY = "http://dev2.user.priravan.com:9021";


    public static String getREQUEST_URL_LOGIN(){
        // In dev mode the account path is appended to CFG_LOGIN, so any value assigned to
        // CFG_LOGIN must not end with a slash.
        return DEV?CFG_LOGIN+"/web/platform/4/account/":"http://user.priravan.com/web/platform/4/account/";
    }

    public static String getREQUEST_URL_PAY(){
        return DEV?(CFG_PAY+"/pay/v4/other/platform/"):"http://rhpay.priravan.com/pay/v4/other/platform/";
    }

}
