package example;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;

import com.sun.security.auth.UserPrincipal;

import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.model.DataBinder;
import oracle.wcc.ridc.adfca.RidcConfiguration;
import oracle.wcc.ridc.adfca.RidcConnection;
import oracle.wcc.ridc.adfca.framework.RidcConnectionProvider;

/**
 * The ADF adapter as an application uses it, run as a named user: the connection of
 * META-INF/connections.xml, a ping, the user's credentials (impersonated through the connection's
 * admin credential) and a request sent with them. examples/adapter (from the working directory)
 * holds the application's META-INF and goes on the context class loader.
 * Arguments: [user [connection]], by default jane and ucm.
 */
public class AdapterExample {

  public static void main(String[] args) throws Exception {
    String user = args.length > 0 ? args[0] : "jane";
    String name = args.length > 1 ? args[1] : "ucm";
    URL adapterDir = new File("examples/adapter").toURI().toURL();
    Thread.currentThread().setContextClassLoader(
      new URLClassLoader(new URL[] {adapterDir}, AdapterExample.class.getClassLoader()));
    Subject subject = new Subject();
    subject.getPrincipals().add(new UserPrincipal(user));
    Subject.doAs(subject, (PrivilegedExceptionAction<Void>) () -> {
      run(name);
      return null;
    });
  }

  private static void run(String name) throws Exception {
    RidcConnection connection = RidcConnection.getConnection(name);
    System.out.println("Ping of " + name + " answered as " + connection.ping().getLocal("dUser"));

    IdcContext context = connection.getCredentialForADFSecurityContextUser();
    DataBinder binder = connection.createBinder();
    binder.putLocal("IdcService", "PING_SERVER");
    DataBinder answer = connection.sendRequest(context, binder).getResponseAsBinder();
    System.out.println("PING_SERVER with the user's credentials: dUser=" + answer.getLocal("dUser"));
    connection.logout(context);

    System.out.println("Connections: " + String.join(", ", RidcConnectionProvider.listRidcConnections()));
    System.out.println("Primary connection: " + RidcConfiguration.getInstance().getPrimaryConnectionName());
  }
}
