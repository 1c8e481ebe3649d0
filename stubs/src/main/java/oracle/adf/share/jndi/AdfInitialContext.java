// Stand-in for Oracle ADF (not available here): AdfInitialContext, a JNDI context kept in the
// connections.xml file that Context.PROVIDER_URL names:
//   <References xmlns="http://xmlns.oracle.com/adf/jndi">
//     <Reference name="..." className="..."><PropName>value</PropName>...</Reference>
//   </References>
// A bound object is a bean of className: each child element is its Prop* setting (getPropName /
// setPropName), and a connectionName setting gets the reference's name.
package oracle.adf.share.jndi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the whole file again on every lookup, bind, rebind and list, and nothing is cached between
 * calls; bind and rebind rewrite the whole file from the map they loaded, keeping entries in file
 * order. lookup builds a new bean with its no-argument constructor, then feeds each stored value
 * to every one-argument method named set plus the value's type, converting it with the parameter
 * type's static valueOf(String) unless that type is String. toReference goes the other way, saving
 * each non-null getProp value as text. A missing file reads as no references; parse, reflection
 * and write failures become a NamingException with the cause as its root cause.
 */
public class AdfInitialContext extends InitialContext {

  private final File m_file;

  public AdfInitialContext(Hashtable<?, ?> env) throws NamingException {
    super(true);
    m_file = new File((String) env.get(Context.PROVIDER_URL));
  }

  @Override
  public Object lookup(String name) throws NamingException {
    Reference ref = load().get(name);
    if (ref == null) {
      throw new NameNotFoundException(name);
    }
    try {
      Object bean = Class.forName(ref.getClassName(), true, Thread.currentThread().getContextClassLoader())
        .getDeclaredConstructor().newInstance();
      set(bean, "ConnectionName", name);
      for (Iterator<RefAddr> it = ref.getAll().asIterator(); it.hasNext(); ) {
        RefAddr addr = it.next();
        set(bean, addr.getType(), (String) addr.getContent());
      }
      return bean;
    } catch (Exception e) {
      throw naming(name, e);
    }
  }

  @Override
  public void bind(String name, Object obj) throws NamingException {
    Map<String, Reference> refs = load();
    if (refs.containsKey(name)) {
      throw new NameAlreadyBoundException(name);
    }
    refs.put(name, toReference(obj));
    save(refs);
  }

  @Override
  public void rebind(String name, Object obj) throws NamingException {
    Map<String, Reference> refs = load();
    refs.put(name, toReference(obj));
    save(refs);
  }

  /**
   * Lists the references of the file (this context has no sub-contexts).
   */
  @Override
  public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
    Iterator<Map.Entry<String, Reference>> it = load().entrySet().iterator();
    return new NamingEnumeration<NameClassPair>() {
      public boolean hasMore() {
        return it.hasNext();
      }

      public NameClassPair next() {
        Map.Entry<String, Reference> e = it.next();
        return new NameClassPair(e.getKey(), e.getValue().getClassName());
      }

      public boolean hasMoreElements() {
        return hasMore();
      }

      public NameClassPair nextElement() {
        return next();
      }

      public void close() {
      }
    };
  }

  private static void set(Object bean, String prop, String value) throws Exception {
    for (Method m : bean.getClass().getMethods()) {
      if (m.getName().equals("set" + prop) && m.getParameterCount() == 1) {
        Class<?> type = m.getParameterTypes()[0];
        m.invoke(bean, type == String.class ? value : type.getMethod("valueOf", String.class).invoke(null, value));
      }
    }
  }

  private static Reference toReference(Object obj) throws NamingException {
    Reference ref = new Reference(obj.getClass().getName());
    try {
      for (Method m : obj.getClass().getMethods()) {
        Object value = m.getName().startsWith("getProp") && m.getParameterCount() == 0 ? m.invoke(obj) : null;
        if (value != null) {
          String text = value instanceof char[] ? new String((char[]) value) : value.toString();
          ref.add(new StringRefAddr(m.getName().substring(3), text));
        }
      }
    } catch (Exception e) {
      throw naming(obj.toString(), e);
    }
    return ref;
  }

  private Map<String, Reference> load() throws NamingException {
    Map<String, Reference> refs = new LinkedHashMap<String, Reference>();
    if (!m_file.exists()) {
      return refs;
    }
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Element root = factory.newDocumentBuilder().parse(m_file).getDocumentElement();
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element) {
          Element el = (Element) n;
          Reference ref = new Reference(el.getAttribute("className"));
          for (Node p = el.getFirstChild(); p != null; p = p.getNextSibling()) {
            if (p instanceof Element) {
              ref.add(new StringRefAddr(p.getLocalName(), p.getTextContent()));
            }
          }
          refs.put(el.getAttribute("name"), ref);
        }
      }
    } catch (Exception e) {
      throw naming(m_file.getPath(), e);
    }
    return refs;
  }

  private void save(Map<String, Reference> refs) throws NamingException {
    try (Writer out = new OutputStreamWriter(new FileOutputStream(m_file), StandardCharsets.UTF_8)) {
      out.write("<?xml version = '1.0' encoding = 'UTF-8'?>\n<References xmlns=\"http://xmlns.oracle.com/adf/jndi\">\n");
      for (Map.Entry<String, Reference> e : refs.entrySet()) {
        out.write("  <Reference name=\"" + escape(e.getKey()) + "\" className=\"" + e.getValue().getClassName() + "\">\n");
        for (Iterator<RefAddr> it = e.getValue().getAll().asIterator(); it.hasNext(); ) {
          RefAddr addr = it.next();
          out.write("    <" + addr.getType() + ">" + escape((String) addr.getContent()) + "</" + addr.getType() + ">\n");
        }
        out.write("  </Reference>\n");
      }
      out.write("</References>\n");
    } catch (Exception e) {
      throw naming(m_file.getPath(), e);
    }
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }

  private static NamingException naming(String what, Exception cause) {
    NamingException e = new NamingException(what);
    e.setRootCause(cause);
    return e;
  }
}
