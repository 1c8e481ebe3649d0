/*
 * Checked exception tagged with the not modified status; its package-private constructor limits
 * creation to this package.
 */
package oracle.wcc.ridc.adfca.http.internal.exception;

import oracle.wcc.ridc.adfca.http.internal.HttpStatus;

public class NotModifiedException extends HttpServiceException {
    NotModifiedException(String message, Throwable cause) {
        super(message, cause, HttpStatus.NOT_MODIFIED);
    }
}
