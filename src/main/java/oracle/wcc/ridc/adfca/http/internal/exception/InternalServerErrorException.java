/*
 * Checked exception tagged with the internal server error status; its package-private constructor
 * limits creation to this package.
 */
package oracle.wcc.ridc.adfca.http.internal.exception;

import oracle.wcc.ridc.adfca.http.internal.HttpStatus;

public class InternalServerErrorException extends HttpServiceException {
    InternalServerErrorException(String message, Throwable cause) {
        super(message, cause, HttpStatus.INTERNAL_SERVER_ERRROR);
    }
}
