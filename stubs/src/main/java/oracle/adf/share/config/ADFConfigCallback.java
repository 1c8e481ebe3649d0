// Stand-in for Oracle ADF (not available here): the parser that ADFConfig hands the elements of
// its namespace in adf-config.xml.
package oracle.adf.share.config;

import java.util.Map;

import org.w3c.dom.Element;

public interface ADFConfigCallback {

  /**
   * @param storedEntry what this namespace's previous element gave, or null
   * @return the configuration object of the namespace
   */
  Map parseADFConfiguration(Element el, Map storedEntry, ADFConfigParsingContext currentCtx);
}
