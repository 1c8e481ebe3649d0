/*
 * Checked exception tagged with the not acceptable status; its package-private constructor limits
 * creation to this package.
 */
package oracle.wcc.ridc.adfca.http.internal.exception;

import oracle.wcc.ridc.adfca.http.internal.HttpStatus;

public class NotAcceptableException extends HttpServiceException {
    NotAcceptableException(String message, Throwable cause) {
        super(message, cause, HttpStatus.NOT_ACCEPTABLE);
    }
}
