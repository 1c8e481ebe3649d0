package oracle.stellent.ridc.common.http.utils.collection;

import java.util.List;
import java.util.Map;

/**
 * A map of keys to lists of values, such as HTTP headers.
 */
public interface MultivaluedMap<K, V> extends Map<K, List<V>> {

  /**
   * @return the first value of the key, or null
   */
  V getFirst(K key);
}
