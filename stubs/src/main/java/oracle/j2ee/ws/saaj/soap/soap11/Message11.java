// Stand-in for Oracle's SAAJ SOAP 1.1 message (not available here): only the member RIDC's stack logging names.
package oracle.j2ee.ws.saaj.soap.soap11;

import javax.xml.soap.MimeHeaders;

public abstract class Message11 {

  public abstract MimeHeaders getMimeHeaders();
}
