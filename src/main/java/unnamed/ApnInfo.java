/*
 * Mutable record of an access point's fields; only the type has an accessor method.
 */
package unnamed;

public final class ApnInfo {
    public String name;
    public ApnType type;
    public String proxy;
    public int port;
    String user;
    String password;
    public String mmsc;

    public ApnType getApnType() {
        return type;
    }
}
