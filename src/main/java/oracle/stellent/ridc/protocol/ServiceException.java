package oracle.stellent.ridc.protocol;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.model.DataBinder;

/**
 * A service that the content server answered with a negative status code.
 */
public class ServiceException extends IdcClientException {

  private final int m_statusCode;
  private final String m_statusMessage;
  private final DataBinder m_binder;

  public ServiceException(int statusCode, String statusMessage, DataBinder binder) {
    super(statusMessage);
    m_statusCode = statusCode;
    m_statusMessage = statusMessage;
    m_binder = binder;
  }

  public int getStatusCode() {
    return m_statusCode;
  }

  public String getStatusMessage() {
    return m_statusMessage;
  }

  /**
   * @return the answer of the server
   */
  public DataBinder getBinder() {
    return m_binder;
  }
}
