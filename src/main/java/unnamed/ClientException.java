/*
 * Checked exception with no extra state; ProxyHttpClient.create declares it.
 */
package unnamed;

public final class ClientException extends Exception {
}
