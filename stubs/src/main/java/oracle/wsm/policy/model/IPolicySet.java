// Stand-in for the OWSM policy set (not available here): only the member RIDC's stack logging names.
package oracle.wsm.policy.model;

import java.util.List;

public interface IPolicySet {

  List<IPolicyAttachment> getPolicyAttachments();
}
