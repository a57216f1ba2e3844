/*
 * Kinds an access point is classified as, from NONE through WIFI.
 */
package unnamed;

public enum ApnType {
    NONE,
    OTHER,
    CMWAP,
    CTWAP,
    UNIWAP,
    NET,
    WIFI;
}
