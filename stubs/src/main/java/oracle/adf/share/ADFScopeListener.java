// Stand-in for Oracle ADF (not available here): the listener told when a scope ends.
package oracle.adf.share;

public interface ADFScopeListener {

  void scopeInvalidated(String scopeName);
}
