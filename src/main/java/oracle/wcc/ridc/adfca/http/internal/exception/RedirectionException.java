/*
 * Exception that carries a caller-chosen HTTP status and the URL to redirect to, with no message
 * or cause.
 */
package oracle.wcc.ridc.adfca.http.internal.exception;

import oracle.wcc.ridc.adfca.http.internal.HttpStatus;

public final class RedirectionException extends HttpServiceException {

    private String m_RedirectURL;


    public RedirectionException(final HttpStatus status, final String redirectURL) {

        // Both message and cause are null, so the status and URL are the only information it
        // holds.
        super(null, null, status);

        m_RedirectURL = redirectURL;
    }


    public String getRedirectURL() {
        return m_RedirectURL;
    }
}
