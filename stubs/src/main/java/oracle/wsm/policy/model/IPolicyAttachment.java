// Stand-in for the OWSM policy attachment (not available here): only the member RIDC's stack logging names.
package oracle.wsm.policy.model;

import java.util.List;

public interface IPolicyAttachment {

  List<IPolicyReference> getPolicyReferences();
}
