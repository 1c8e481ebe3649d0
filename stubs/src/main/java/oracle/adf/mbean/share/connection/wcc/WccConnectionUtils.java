// Stand-in for Oracle ADF (not available here): tells WebCenter Content connections by class.
package oracle.adf.mbean.share.connection.wcc;

public final class WccConnectionUtils {

  private WccConnectionUtils() {
  }

  public static boolean isWccConnection(String className) {
    return WccConnection.class.getName().equals(className);
  }
}
