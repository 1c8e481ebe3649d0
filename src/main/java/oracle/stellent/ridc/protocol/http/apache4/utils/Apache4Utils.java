/*
 * Copies headers and name-value pairs one to one between RIDC types and Apache HttpClient 4 types,
 * into new lists in the same order, with duplicates kept.
 */
package oracle.stellent.ridc.protocol.http.apache4.utils;

import java.util.ArrayList;
import java.util.List;

import oracle.stellent.ridc.common.http.RIDCHttpHeader;
import oracle.stellent.ridc.common.http.impl.RIDCHttpHeaderImpl;
import oracle.stellent.ridc.common.util.NameValuePair;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;

/**
 * Conversions between RIDC and Apache HttpClient 4 types.
 */
public class Apache4Utils {

  /**
   * A null array throws NullPointerException; an empty array gives an empty list.
   */
  public static List<RIDCHttpHeader> convertToRIDCHeaders(Header[] headers) {
    List<RIDCHttpHeader> result = new ArrayList<RIDCHttpHeader>();
    for (Header header : headers) {
      result.add(new RIDCHttpHeaderImpl(header.getName(), header.getValue()));
    }
    return result;
  }

  /**
   * Each pair keeps its name and value as given.
   */
  public static List<org.apache.http.NameValuePair> convertNVPair(List<NameValuePair> pairs) {
    List<org.apache.http.NameValuePair> result = new ArrayList<org.apache.http.NameValuePair>();
    for (NameValuePair pair : pairs) {
      result.add(new BasicNameValuePair(pair.getName(), pair.getValue()));
    }
    return result;
  }
}
