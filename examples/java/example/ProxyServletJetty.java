package example;

import java.io.File;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * RidcProxyServlet in Jetty: the web application of examples/webapp (from the working directory)
 * at /, its users in WEB-INF/realm.properties. Argument: [port], by default 8080.
 */
public class ProxyServletJetty {

  public static void main(String[] args) throws Exception {
    Server server = start(new File("examples/webapp"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("RidcProxyServlet at http://localhost:" + getPort(server) + "/ridc/");
    server.join();
  }

  /**
   * Starts Jetty on the port (0: a free one) with the web application of the folder.
   */
  public static Server start(File webapp, int port) throws Exception {
    Server server = new Server(port);
    server.addBean(new HashLoginService("RIDC", new File(webapp, "WEB-INF/realm.properties").getPath()));
    server.setHandler(new WebAppContext(webapp.getPath(), "/"));
    server.start();
    return server;
  }

  public static int getPort(Server server) {
    return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }
}
