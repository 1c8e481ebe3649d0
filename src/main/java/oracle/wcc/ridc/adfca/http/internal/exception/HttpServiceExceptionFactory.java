/*
 * Builds the typed HTTP status exceptions and logs each one as it is made. Each public create
 * method except createRedirection narrows through a chain of private getException overloads that
 * fill in missing parameters, cause and forced level. The chain ends in the seven-argument
 * overload, which formats the message through the shared logger, picks the subclass and a default
 * log level from the status, applies any forced level, logs and returns. Callers cast the result
 * back to the subclass that matches the status they passed. createRedirection builds its exception
 * directly and neither formats nor logs anything.
 */
package oracle.wcc.ridc.adfca.http.internal.exception;

import java.util.logging.Level;

import oracle.adf.share.logging.ADFLogger;
import oracle.wcc.ridc.adfca.http.internal.HttpStatus;

public class HttpServiceExceptionFactory {

    /**
     * Serves two jobs: it formats each exception's message text and it writes the log record. It
     * is supplied by the caller and never replaced.
     */
    private final ADFLogger mLogger;

    public HttpServiceExceptionFactory(final ADFLogger logger) {
        mLogger = logger;
    }

    /**
     * The null literal resolves to the Object[] overload, because that is the more specific type,
     * so messageParams arrives as a null array rather than as a one-element array holding null.
     */
    private HttpServiceException getException(HttpStatus exceptionType, String sourceClass, String sourceMethod,
            String message, Throwable cause) {
        return getException(exceptionType, sourceClass, sourceMethod, message, null, cause);
    }

    /**
     * Wraps the single parameter in a one-element array; a null parameter gives an array that
     * holds null, not a null array.
     */
    private HttpServiceException getException(HttpStatus exceptionType, String sourceClass, String sourceMethod,
            String message, Object messageParam, Throwable cause) {
        Object[] messageParams = { messageParam };
        return getException(exceptionType, sourceClass, sourceMethod, message, messageParams, cause);
    }

    private HttpServiceException getException(HttpStatus exceptionType, String sourceClass, String sourceMethod,
            String message, Object[] messageParams, Throwable cause) {
        Level forceLevel = null;
        return getException(exceptionType, sourceClass, sourceMethod, message, messageParams, cause, forceLevel);
    }

    /**
     * The default level is WARNING, which bad request and forbidden keep. Internal error raises it
     * to SEVERE, not acceptable and not found lower it to NOTIFICATION, and not modified and
     * precondition failed lower it to TRACE.
     */
    private HttpServiceException getException(HttpStatus exceptionType, String sourceClass, String sourceMethod,
            String message, Object[] messageParams, Throwable cause, Level forceLevel) {
        // The key is formatted once here for the exception text. log() is then given the raw key
        // and parameters, so the logger formats its own record.
        String messageString = mLogger.getFormattedMessage(message, messageParams);
        Level logLevel = Level.WARNING;
        HttpServiceException exception = null;

        if (HttpStatus.BAD_REQUEST.equals(exceptionType)) {
            exception = new BadRequestException(messageString, cause);
        } else if (HttpStatus.FORBIDDEN.equals(exceptionType)) {
            exception = new ForbiddenException(messageString, cause);
        } else if (HttpStatus.INTERNAL_SERVER_ERRROR.equals(exceptionType)) {
            exception = new InternalServerErrorException(messageString, cause);
            logLevel = Level.SEVERE;
        } else if (HttpStatus.NOT_ACCEPTABLE.equals(exceptionType)) {
            exception = new NotAcceptableException(messageString, cause);
            logLevel = ADFLogger.NOTIFICATION;
        } else if (HttpStatus.NOT_FOUND.equals(exceptionType)) {
            exception = new NotFoundException(messageString, cause);
            logLevel = ADFLogger.NOTIFICATION;
        } else if (HttpStatus.NOT_MODIFIED.equals(exceptionType)) {
            exception = new NotModifiedException(messageString, cause);
            logLevel = ADFLogger.TRACE;
        } else if (HttpStatus.PRECONDITION_FAILED.equals(exceptionType)) {
            exception = new PreconditionFailedException(messageString, cause);
            logLevel = ADFLogger.TRACE;
        }

        // A forced level wins over the status default. For example, an internal error created with
        // Level.FINE is logged at FINE instead of SEVERE, and therefore without the exception
        // attached (see log).
        if (forceLevel != null) {
            logLevel = forceLevel;
        }

        log(logLevel, sourceClass, sourceMethod, message, messageParams, exception);
        return exception;
    }

    /**
     * The single parameter is wrapped into an array and handed to the array overload; the other
     * single-parameter create methods follow the same pattern.
     */
    public ForbiddenException createForbidden(String sourceClass, String sourceMethod, String message,
            Object messageParam, Throwable cause) {
        Object[] messageParams = { messageParam };
        return createForbidden(sourceClass, sourceMethod, message, messageParams, cause);
    }

    public ForbiddenException createForbidden(String sourceClass, String sourceMethod, String message,
            Object[] messageParams, Throwable cause) {
        return (ForbiddenException) getException(HttpStatus.FORBIDDEN, sourceClass, sourceMethod, message,
                messageParams, cause);
    }

    public NotFoundException createNotFound(String sourceClass, String sourceMethod, String message,
            Object messageParam, Throwable cause) {
        Object[] messageParams = { messageParam };
        return createNotFound(sourceClass, sourceMethod, message, messageParams, cause);
    }

    public NotFoundException createNotFound(String sourceClass, String sourceMethod, String message,
            Object[] messageParams, Throwable cause) {
        return (NotFoundException) getException(HttpStatus.NOT_FOUND, sourceClass, sourceMethod, message, messageParams,
                cause);
    }

    public BadRequestException createBadRequest(String sourceClass, String sourceMethod, String message,
            Object messageParam, Throwable cause) {
        Object[] messageParams = { messageParam };
        return createBadRequest(sourceClass, sourceMethod, message, messageParams, cause);
    }

    public BadRequestException createBadRequest(String sourceClass, String sourceMethod, String message,
            Object[] messageParams, Throwable cause) {
        return (BadRequestException) getException(HttpStatus.BAD_REQUEST, sourceClass, sourceMethod, message,
                messageParams, cause);
    }

    /**
     * The caller's key becomes the only parameter of the fixed HTTPSTATUS_BAD_REQUEST message. A
     * String is not an Object[], so this call takes the single-parameter overload and gets
     * wrapped. For example, key X formats HTTPSTATUS_BAD_REQUEST with {X}.
     */
    public BadRequestException createBadRequest(String sourceClass, String sourceMethod, String messageKey) {
        return (BadRequestException) getException(HttpStatus.BAD_REQUEST, sourceClass, sourceMethod,
                "HTTPSTATUS_BAD_REQUEST", messageKey, null);
    }

    public PreconditionFailedException createPreconditionFailed(String sourceClass, String sourceMethod, String message,
            Object messageParam, Throwable cause) {
        Object[] messageParams = { messageParam };
        return createPreconditionFailed(sourceClass, sourceMethod, message, messageParams, cause);
    }

    public PreconditionFailedException createPreconditionFailed(String sourceClass, String sourceMethod, String message,
            Object[] messageParams, Throwable cause) {
        return (PreconditionFailedException) getException(HttpStatus.PRECONDITION_FAILED, sourceClass, sourceMethod,
                message, messageParams, cause);
    }

    public PreconditionFailedException createPreconditionFailed(String sourceClass, String sourceMethod,
            String messageKey) {
        return (PreconditionFailedException) getException(HttpStatus.PRECONDITION_FAILED, sourceClass, sourceMethod,
                "HTTPSTATUS_PRECONDITION_FAILED", messageKey, null);
    }

    public NotAcceptableException createNotAcceptable(String sourceClass, String sourceMethod, String messageKey) {
        return (NotAcceptableException) getException(HttpStatus.NOT_ACCEPTABLE, sourceClass, sourceMethod,
                "HTTPSTATUS_NOT_ACCEPTABLE", messageKey, null);
    }

    public NotModifiedException createNotModified(String sourceClass, String sourceMethod, String messageKey) {
        return (NotModifiedException) getException(HttpStatus.NOT_MODIFIED, sourceClass, sourceMethod,
                "HTTPSTATUS_NOTMODIFIED", messageKey, null);
    }

    /**
     * Builds the exception directly, with the caller's status and URL; no message is formatted and
     * nothing is logged.
     */
    public RedirectionException createRedirection(String sourceClass, String sourceMethod, HttpStatus status,
            String redirectURL) {

        final RedirectionException exception = new RedirectionException(status, redirectURL);

        return exception;
    }

    /**
     * Resolves to the five-argument getException, so t becomes the cause and messageParams is
     * null. The record is logged at SEVERE with the new exception, whose cause is t, attached.
     */
    public InternalServerErrorException createInternalServerError(String sourceClass, String sourceMethod, Throwable t) {
        return (InternalServerErrorException) getException(HttpStatus.INTERNAL_SERVER_ERRROR, sourceClass, sourceMethod,
                "HTTPSTATUS_INTERNAL_SERVER_ERROR", t);
    }

    public InternalServerErrorException createInternalServerError(String sourceClass, String sourceMethod,
            String messageKey) {
        return (InternalServerErrorException) getException(HttpStatus.INTERNAL_SERVER_ERRROR, sourceClass, sourceMethod,
                "HTTPSTATUS_INTERNAL_SERVER_ERROR", messageKey, null);
    }

    public InternalServerErrorException createInternalServerError(String sourceClass, String sourceMethod,
            String message, String messageParam) {
        Object[] messageParams = { messageParam };
        return createInternalServerError(sourceClass, sourceMethod, message, messageParams);
    }

    /**
     * Passes a null level, so the SEVERE default for internal errors applies; no cause is
     * attached.
     */
    public InternalServerErrorException createInternalServerError(String sourceClass, String sourceMethod,
            String message, Object[] messageParams) {
        return createInternalServerError(sourceClass, sourceMethod, message, messageParams, null);
    }

    /**
     * A non-null logLevel replaces SEVERE. The exception is always created here without a cause.
     */
    public InternalServerErrorException createInternalServerError(String sourceClass, String sourceMethod,
            String message, Object[] messageParams, Level logLevel) {
        return (InternalServerErrorException) getException(HttpStatus.INTERNAL_SERVER_ERRROR, sourceClass, sourceMethod,
                message, messageParams, null, logLevel);
    }

    /**
     * Only WARNING and SEVERE records carry the exception object, so its stack trace reaches the
     * log. Lower levels such as NOTIFICATION or TRACE log just the message and parameters. The
     * comparison uses equals, so a forced level with any other value also logs without the
     * exception.
     */
    private void log(Level logLevel, String sourceClass, String sourceMethod, String message, Object[] messageParams,
            Throwable exception) {
        if (logLevel.equals(Level.WARNING) || logLevel.equals(Level.SEVERE)) {
            mLogger.logp(logLevel, sourceClass, sourceMethod, message, messageParams, exception);
        } else {
            mLogger.logp(logLevel, sourceClass, sourceMethod, message, messageParams);
        }
    }
}
