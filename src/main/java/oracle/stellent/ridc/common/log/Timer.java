package oracle.stellent.ridc.common.log;

/**
 * Measures the time a step of a service request takes.
 */
public class Timer {

  private final String m_service;
  private final String m_description;
  private long m_start;
  private long m_elapsed;

  Timer(String service, String description) {
    m_service = service;
    m_description = description;
  }

  public void start() {
    m_start = System.nanoTime();
  }

  public void stop() {
    if (m_start != 0) {
      m_elapsed += System.nanoTime() - m_start;
      m_start = 0;
    }
  }

  /**
   * Ends the measure, stopping the timer if it still runs.
   */
  public void cleanup() {
    stop();
  }

  public long getElapsedMillis() {
    return m_elapsed / 1000000L;
  }

  public String getElapsedTimeString() {
    return String.format("(%s %s: %d ms)", m_description, m_service, getElapsedMillis());
  }
}
