/*
 * Checks a small text document in as the administrator, then asks a UserSecurityGroupsCache with
 * account and ACL resolvers added what access the second user has to it. The local data of the
 * check-in response is the document record handed to the cache, and one Trace collects the steps
 * of both the user lookup and the access check before it is printed.
 */
package example;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.convenience.usersecurity.CacheId;
import oracle.stellent.ridc.convenience.usersecurity.impl.AccessResolverAccounts;
import oracle.stellent.ridc.convenience.usersecurity.impl.AccessResolverAcl;
import oracle.stellent.ridc.convenience.usersecurity.impl.Trace;
import oracle.stellent.ridc.convenience.usersecurity.impl.UserSecurityGroupsCache;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.TransferFile;

/**
 * Checks in a document as an administrator and prints a user's access level for it.
 * Arguments: url adminUser adminPassword user userPassword [field=value ...], the fields being the
 * document's, e.g. dSecurityGroup=Secure (Public when not given), dDocAccount=prj or
 * xClbraUserList=&amp;jane(RW).
 */
public class UserSecurityExample {

  public static void main(String[] args) throws Exception {
    // args[0] goes to createClient, where the URL scheme picks the protocol; fewer than five
    // arguments end in ArrayIndexOutOfBoundsException.
    IdcClient client = new IdcClientManager().createClient(args[0]);
    IdcContext admin = new IdcContext(args[1], args[2].toCharArray());
    IdcContext user = new IdcContext(args[3], args[4].toCharArray());

    DataBinder checkin = client.createBinder();
    checkin.putLocal("IdcService", "CHECKIN_UNIVERSAL");
    // The current time in milliseconds makes each run's document name differ.
    checkin.putLocal("dDocName", "USERSECURITY_" + System.currentTimeMillis());
    checkin.putLocal("dDocTitle", "User security example");
    checkin.putLocal("dDocType", "Document");
    // Set before the extra fields, so a dSecurityGroup argument replaces it.
    checkin.putLocal("dSecurityGroup", "Public");
    for (int i = 5; i < args.length; i++) {
      // Split at the first '=': xClbraUserList=&jane(RW) gives key xClbraUserList and value
      // &jane(RW); an argument without '=' makes substring(0, -1) throw.
      checkin.putLocal(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
    }
    byte[] text = "Hello".getBytes(StandardCharsets.UTF_8);
    checkin.addFile("primaryFile", new TransferFile(new ByteArrayInputStream(text), "hello.txt", text.length,
                                                    "text/plain"));
    DataObject doc = client.sendRequest(admin, checkin).getResponseAsBinder().getLocalData();

    UserSecurityGroupsCache cache = new UserSecurityGroupsCache(client, 100, 60000, 60000, admin);
    cache.addAccessResolver(new AccessResolverAccounts());
    cache.addAccessResolver(new AccessResolverAcl());
    Trace trace = new Trace();
    // One trace goes to both calls, so the printed trace covers the user lookup and the document
    // check.
    CacheId id = cache.getCacheIdForUser(user, trace);
    int level = cache.getAccessLevelForDocument(id, doc, trace);
    System.out.print(trace);
    System.out.println(id.getUserName() + " has access level " + level + " (R=1 W=2 D=4) to "
                       + Trace.getDocTraceId(doc));
  }
}
