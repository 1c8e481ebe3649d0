/*
 * Gives each instance a short log id from one shared counter, and hands out one shared timer
 * provider.
 */
package oracle.stellent.ridc.common.util;

import java.util.concurrent.atomic.AtomicLong;

import oracle.stellent.ridc.common.log.TimerProvider;

/**
 * The log identity of one service request, which ties its log lines together.
 */
public class ServiceLog {

  /**
   * Starts at the current time in milliseconds; incrementAndGet keeps ids distinct across threads.
   */
  private static final AtomicLong s_counter = new AtomicLong(System.currentTimeMillis());
  private static final TimerProvider s_timerProvider = new TimerProvider();

  private final String m_logId = toId(s_counter.incrementAndGet());

  public String getLogId() {
    return m_logId;
  }

  public static String toId(long value) {
    // Keeps the low 32 bits and writes them in base 36, e.g. 0x100000001 gives "1".
    return Long.toString(value & 0xFFFFFFFFL, 36);
  }

  public static TimerProvider getTimerProvider() {
    return s_timerProvider;
  }
}
