package oracle.stellent.ridc.protocol.intradoc;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.protocol.ProtocolException;
import oracle.stellent.ridc.protocol.ServiceRequest;
import oracle.stellent.ridc.protocol.ServiceResponse;

/**
 * Client of the intradoc protocol.
 */
public class IntradocClient extends IdcClient {

  public IntradocClient(IdcClientManager clientManager, IntradocClientConfig config) {
    super(clientManager, config);
  }

  @Override
  protected ServiceResponse execute(ServiceRequest<Object> request) throws IdcClientException {
    throw new ProtocolException(RIDCMessages.client_no_provider_for_protocol("intradoc"));
  }
}
