/*
 * Implements RIDCHttpHeader by keeping a header's name and value exactly as given to the
 * constructor and returning them unchanged.
 */
package oracle.stellent.ridc.common.http.impl;

import oracle.stellent.ridc.common.http.RIDCHttpHeader;

public class RIDCHttpHeaderImpl implements RIDCHttpHeader {

  private final String m_name;
  private final String m_value;

  public RIDCHttpHeaderImpl(String name, String value) {
    m_name = name;
    m_value = value;
  }

  @Override
  public String getName() {
    return m_name;
  }

  @Override
  public String getValue() {
    return m_value;
  }
}
