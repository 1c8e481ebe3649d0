// Stand-in for the OWSM policy reference (not available here): only the member RIDC's stack logging names.
package oracle.wsm.policy.model;

public interface IPolicyReference {

  String getPolicyURI();
}
