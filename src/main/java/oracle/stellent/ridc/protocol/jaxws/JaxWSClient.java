package oracle.stellent.ridc.protocol.jaxws;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceRequest;
import oracle.stellent.ridc.protocol.ServiceResponse;

/**
 * Client of the jaxws protocol.
 */
public class JaxWSClient extends IdcClient {

  public JaxWSClient(IdcClientManager clientManager, JaxWSClientConfig config) {
    super(clientManager, config);
  }

  @Override
  protected ServiceResponse execute(ServiceRequest<Object> request) throws IdcClientException {
    throw new ProtocolException(RIDCMessages.client_no_provider_for_protocol("jaxws"));
  }
}
