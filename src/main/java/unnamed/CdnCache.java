/*
 * Plain holder for one CDN config record's fields, with no behavior.
 */
package unnamed;

public final class CdnCache {
	String version;
	int interval;
	int type;
	int state;
	String data;
	long lastTimestamp;
	String url;
	String payload;
}
