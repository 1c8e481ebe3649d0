/*
 * Checked exception tagged with the bad request status; its package-private constructor limits
 * creation to this package.
 */
package oracle.wcc.ridc.adfca.http.internal.exception;

import oracle.wcc.ridc.adfca.http.internal.HttpStatus;

public class BadRequestException extends HttpServiceException {
    BadRequestException(String message, Throwable cause) {
        super(message, cause, HttpStatus.BAD_REQUEST);
    }
}
