/*
 * Unchecked exception that carries an integer code alongside its message.
 */
package unnamed;

final class CodedException extends RuntimeException {
    int code;

    CodedException(String message, int code) {
        super(message);
        this.code = code;
    }
}
