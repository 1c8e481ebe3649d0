package oracle.stellent.ridc.filter;

/**
 * The points of a request at which filters run.
 */
public enum IdcFilterType {
  beforeJaxwsAuthenicateUser, beforeJaxwsServiceRequest, beforeJaxwsLogoutUser
}
