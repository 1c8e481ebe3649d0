/*
 * Base checked exception that carries the HTTP status to report along with its message and cause.
 */
package oracle.wcc.ridc.adfca.http.internal.exception;

import oracle.wcc.ridc.adfca.http.internal.HttpStatus;

public abstract class HttpServiceException extends Exception {
    /**
     * Stays null when the two-argument constructor is used, until setHttpStatus assigns it.
     */
    private HttpStatus m_Status;

    protected HttpServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    protected HttpServiceException(String message, Throwable cause, HttpStatus status) {
        super(message, cause);
        this.m_Status = status;
    }

    /**
     * Package-private, so only classes in this package can change the status after construction.
     */
    synchronized void setHttpStatus(final HttpStatus status) {
        this.m_Status = status;
    }

    public HttpStatus getHttpStatus() {
        return m_Status;
    }
}
