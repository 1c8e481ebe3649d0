// Stand-in for Oracle ADF (not available here): ADFScope, the attributes of a session, whose
// listeners are told when the session ends.
package oracle.adf.share;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ADFScope extends ConcurrentHashMap<String, Object> {

  private final List<ADFScopeListener> m_listeners = new ArrayList<ADFScopeListener>();

  public synchronized void addScopeListener(ADFScopeListener listener) {
    m_listeners.add(listener);
  }

  /**
   * Ends the session: each listener is told, then the scope is emptied.
   */
  public void invalidate() {
    List<ADFScopeListener> listeners;
    synchronized (this) {
      listeners = new ArrayList<ADFScopeListener>(m_listeners);
      m_listeners.clear();
    }
    for (ADFScopeListener listener : listeners) {
      listener.scopeInvalidated("sessionScope");
    }
    clear();
  }
}
