package oracle.stellent.ridc.common.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache whose entries expire a fixed time after they are put, holding at most a given number
 * of entries: when full, the entry used least recently makes room.
 */
public class ExpiringCache<K, V> {

  private final long m_timeToLive;
  private final LinkedHashMap<K, Entry<V>> m_entries;

  /**
   * @param timeToLive milliseconds an entry stays after it is put
   */
  public ExpiringCache(int initialCapacity, final int maxSize, long timeToLive) {
    m_timeToLive = timeToLive;
    m_entries = new LinkedHashMap<K, Entry<V>>(Math.max(initialCapacity, 1), 0.75f, true) {
      @Override
      protected boolean removeEldestEntry(Map.Entry<K, Entry<V>> eldest) {
        return size() > maxSize;
      }
    };
  }

  public synchronized V get(K key) {
    Entry<V> entry = m_entries.get(key);
    if (entry == null) {
      return null;
    }
    if (entry.m_expires <= System.currentTimeMillis()) {
      m_entries.remove(key);
      return null;
    }
    return entry.m_value;
  }

  public synchronized void put(K key, V value) {
    m_entries.put(key, new Entry<V>(value, System.currentTimeMillis() + m_timeToLive));
  }

  public synchronized V remove(K key) {
    Entry<V> entry = m_entries.remove(key);
    return entry == null ? null : entry.m_value;
  }

  public synchronized void clear() {
    m_entries.clear();
  }

  /**
   * @return the entries held, expired ones that were not yet removed included
   */
  public synchronized long size() {
    return m_entries.size();
  }

  /**
   * @return the entries that remain
   */
  public synchronized long removeExpiredEntries() {
    long now = System.currentTimeMillis();
    for (Iterator<Entry<V>> it = m_entries.values().iterator(); it.hasNext(); ) {
      if (it.next().m_expires <= now) {
        it.remove();
      }
    }
    return m_entries.size();
  }

  private static final class Entry<V> {
    private final V m_value;
    private final long m_expires;

    private Entry(V value, long expires) {
      m_value = value;
      m_expires = expires;
    }
  }
}
