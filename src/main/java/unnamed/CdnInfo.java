/*
 * Holds one set of CDN configuration values in package-private fields, with no behaviour of its
 * own.
 */
package unnamed;

public final class CdnInfo {
    String version;
    int interval;
    int type;
    int status;
    String data;
    long lastTimestamp;
    String params;
    String extras;
}
