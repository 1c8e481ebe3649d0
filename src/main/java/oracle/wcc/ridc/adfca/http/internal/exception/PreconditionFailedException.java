/*
 * Checked exception tagged with the precondition failed status; its package-private constructor
 * limits creation to this package.
 */
package oracle.wcc.ridc.adfca.http.internal.exception;

import oracle.wcc.ridc.adfca.http.internal.HttpStatus;

public class PreconditionFailedException extends HttpServiceException {
    PreconditionFailedException(String message, Throwable cause) {
        super(message, cause, HttpStatus.PRECONDITION_FAILED);
    }
}
