// Stand-in for Oracle ADF (not available here): ADFConfig, the configuration read from
// META-INF/adf-config.xml. Each child element of its root goes to the callback registered for the
// element's namespace in a META-INF/adf-config-callbacks.properties (namespace=class) on the class
// path, and the Map that the callback returns is the configuration object of that namespace.
package oracle.adf.share;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.config.ADFConfigCallback;
import oracle.adf.share.config.ADFConfigParsingContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ADFConfig implements ADFConfigParsingContext {

  private final Map<String, Map> m_configObjects = new HashMap<String, Map>();

  ADFConfig(ClassLoader loader) {
    try {
      Properties callbacks = new Properties();
      for (URL url : Collections.list(loader.getResources("META-INF/adf-config-callbacks.properties"))) {
        try (InputStream in = url.openStream()) {
          callbacks.load(in);
        }
      }
      URL config = loader.getResource("META-INF/adf-config.xml");
      if (config == null) {
        return;
      }
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Element root = factory.newDocumentBuilder().parse(config.toString()).getDocumentElement();
      for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
        String namespace = node.getNamespaceURI();
        String callback = namespace == null ? null : callbacks.getProperty(namespace);
        if (node instanceof Element && callback != null) {
          ADFConfigCallback parser = (ADFConfigCallback) Class.forName(callback, true, loader)
            .getDeclaredConstructor().newInstance();
          m_configObjects.put(namespace, parser.parseADFConfiguration((Element) node,
                                                                        m_configObjects.get(namespace), this));
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot read META-INF/adf-config.xml", e);
    }
  }

  /**
   * @return the configuration object that the callback of the namespace made, or null
   */
  public Map getConfigObject(String namespace) {
    return m_configObjects.get(namespace);
  }
}
