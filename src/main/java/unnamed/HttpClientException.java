/*
 * Checked exception with no fields, named in SafeHttpClient.newClient's signature.
 */
package unnamed;

public final class HttpClientException extends Exception {
}
