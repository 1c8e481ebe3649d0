/*
 * Checked exception tagged with the not found status; its package-private constructor limits
 * creation to this package.
 */
package oracle.wcc.ridc.adfca.http.internal.exception;

import oracle.wcc.ridc.adfca.http.internal.HttpStatus;

public class NotFoundException extends HttpServiceException {
    NotFoundException(String message, Throwable cause) {
        super(message, cause, HttpStatus.NOT_FOUND);
    }
}
