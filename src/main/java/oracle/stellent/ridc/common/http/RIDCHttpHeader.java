package oracle.stellent.ridc.common.http;

/**
 * An HTTP header.
 */
public interface RIDCHttpHeader {

  String getName();

  String getValue();
}
