package oracle.wcc.ridc.adfca.http.internal;

/**
 * The HTTP statuses the proxy service answers with.
 */
public enum HttpStatus
{
  NOT_MODIFIED(304),
  BAD_REQUEST(400),
  FORBIDDEN(403),
  NOT_FOUND(404),
  NOT_ACCEPTABLE(406),
  PRECONDITION_FAILED(412),
  INTERNAL_SERVER_ERRROR(500);

  private final int m_Code;

  HttpStatus(int code)
  {
    m_Code = code;
  }

  public int getCode()
  {
    return m_Code;
  }
}
