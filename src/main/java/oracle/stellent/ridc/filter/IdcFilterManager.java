package oracle.stellent.ridc.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataBinder;

/**
 * The filters of a client manager, each in a numbered slot; they run in slot order.
 */
public class IdcFilterManager {

  /** The highest slot number. */
  public static final int MAX_SLOT = 1000;

  private final TreeMap<Integer, IdcFilter> m_filters = new TreeMap<Integer, IdcFilter>();

  /**
   * Puts the filter in the first free slot from the one asked for upward.
   *
   * @return the slot taken
   * @throws IdcFilterException when no slot up to {@link #MAX_SLOT} is free
   */
  public synchronized int registerFilter(int slot, IdcFilter filter) throws IdcFilterException {
    for (int free = Math.max(slot, 0); free <= MAX_SLOT; free++) {
      if (!m_filters.containsKey(free)) {
        m_filters.put(free, filter);
        return free;
      }
    }
    throw new IdcFilterException(RIDCMessages.filter_manager_no_slots_left(filter.getClass().getName(),
                                                                             String.valueOf(slot), String.valueOf(MAX_SLOT)));
  }

  public void executeFilters(IdcFilterType type, IdcContext context, DataBinder binder,
                             Map<String, Object> requestContext) throws IdcClientException {
    List<IdcFilter> filters;
    synchronized (this) {
      filters = new ArrayList<IdcFilter>(m_filters.values());
    }
    for (IdcFilter filter : filters) {
      filter.executeFilter(type, context, binder, requestContext);
    }
  }
}
