package oracle.stellent.ridc.common.log;

/**
 * Creates the timers of service requests.
 */
public class TimerProvider {

  public Timer createTimer(String name, String service, String description) {
    return new Timer(service, description);
  }
}
