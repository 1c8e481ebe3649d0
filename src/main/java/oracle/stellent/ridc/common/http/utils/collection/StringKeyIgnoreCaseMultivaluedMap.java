/*
 * Lower-cases string keys with the root locale before each lookup, store and removal, so
 * "Content-Type" and "content-type" share one entry. The keys the map holds, and so its key and
 * entry views, are lower-case. Null and non-string keys pass through unchanged.
 */
package oracle.stellent.ridc.common.http.utils.collection;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * A multivalued map whose string keys match without regard to case; the null key is allowed.
 */
public class StringKeyIgnoreCaseMultivaluedMap<V> extends HashMap<String, List<V>>
  implements MultivaluedMap<String, V> {

  @Override
  public V getFirst(String key) {
    List<V> values = get(key);
    // A key that is absent and a key mapped to an empty list both give null.
    return values == null || values.isEmpty() ? null : values.get(0);
  }

  @Override
  public List<V> get(Object key) {
    return super.get(normalize(key));
  }

  @Override
  public List<V> put(String key, List<V> value) {
    return super.put((String) normalize(key), value);
  }

  @Override
  public void putAll(Map<? extends String, ? extends List<V>> map) {
    // Each entry goes through put, so every key is lower-cased.
    for (Map.Entry<? extends String, ? extends List<V>> entry : map.entrySet()) {
      put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public boolean containsKey(Object key) {
    return super.containsKey(normalize(key));
  }

  @Override
  public List<V> putIfAbsent(String key, List<V> value) {
    return super.putIfAbsent((String) normalize(key), value);
  }

  @Override
  public List<V> computeIfAbsent(String key, Function<? super String, ? extends List<V>> mappingFunction) {
    // The mapping function receives the lower-cased key.
    return super.computeIfAbsent((String) normalize(key), mappingFunction);
  }

  @Override
  public List<V> remove(Object key) {
    return super.remove(normalize(key));
  }

  private static Object normalize(Object key) {
    // With Locale.ROOT, "Set-Cookie" always becomes "set-cookie", whatever the default locale's
    // case rules are.
    return key instanceof String ? ((String) key).toLowerCase(Locale.ROOT) : key;
  }
}
