/*
 * Checked exception tagged with the forbidden status; its package-private constructor limits
 * creation to this package.
 */
package oracle.wcc.ridc.adfca.http.internal.exception;

import oracle.wcc.ridc.adfca.http.internal.HttpStatus;

public class ForbiddenException extends HttpServiceException {
    ForbiddenException(String message, Throwable cause) {
        super(message, cause, HttpStatus.FORBIDDEN);
    }
}
