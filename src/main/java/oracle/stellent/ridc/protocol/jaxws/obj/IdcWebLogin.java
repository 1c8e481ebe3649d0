package oracle.stellent.ridc.protocol.jaxws.obj;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The login port of the content server's web services: opens and ends the session whose cookie
 * the later requests send.
 */
@WebService(targetNamespace = "urn:idcnativews")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface IdcWebLogin {

  void contentServerLogin();

  void contentServerLogout();
}
