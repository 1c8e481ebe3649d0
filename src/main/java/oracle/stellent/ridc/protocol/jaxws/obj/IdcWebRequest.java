package oracle.stellent.ridc.protocol.jaxws.obj;

import javax.activation.DataHandler;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The request port of the content server's web services: runs a service request as the user of
 * the session.
 */
@WebService(targetNamespace = "urn:idcnativews")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface IdcWebRequest {

  /**
   * @param instanceName the web context of the content server instance
   * @param request the binder as HDA, or multipart with its files
   * @return the answer: a binder as HDA, or a file's stream
   */
  DataHandler contentServerRequest(@WebParam(name = "instanceName") String instanceName,
                                   @WebParam(name = "request") DataHandler request);
}
