/*
 * Checks how UserSecurityGroupsCache turns a user's permissions and the server's settings into an
 * access level for one document, against the server that AdfTestSupport.Server runs as a class
 * rule. Documents are checked in through the one shared client by ADMIN or JANE. Each test builds
 * its own cache, so cached state does not leak between tests. The third test counts the calls made
 * through ServiceCallUtils to show when the cache fetches again: after a user entry expires, after
 * removeCacheId and after clearCache.
 */
package oracle.stellent.ridc.convenience.usersecurity.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import oracle.stellent.ridc.IdcClient;
import oracle.stellent.ridc.IdcClientException;
import oracle.stellent.ridc.IdcClientManager;
import oracle.stellent.ridc.IdcContext;
import oracle.stellent.ridc.convenience.usersecurity.CacheId;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;
import oracle.stellent.ridc.model.TransferFile;
import oracle.wcc.ridc.adfca.framework.AdfTestSupport;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The user security cache against the content server replacement and its sample data.
 */
public class UserSecurityGroupsCacheTest {

  /**
   * The contexts differ in their rights in the server data, and every expected level below depends
   * on that data.
   */
  private static final IdcContext ADMIN = new IdcContext("weblogic", "welcome1".toCharArray());
  private static final IdcContext JANE = new IdcContext("jane", "jane1".toCharArray());
  private static final IdcContext BOB = new IdcContext("bob", "bob1".toCharArray());

  @ClassRule
  public static final AdfTestSupport.Server SERVER = new AdfTestSupport.Server();

  private static IdcClient s_client;
  /**
   * Shared by all tests and never reset, so document names stay unique within a run.
   */
  private static int s_docs;

  @BeforeClass
  public static void createClient() throws Exception {
    s_client = new IdcClientManager().createClient(SERVER.url());
  }

  /**
   * Checks in a document; fields: name, value, ...
   */
  private static DataObject checkin(IdcContext author, String... fields) throws IdcClientException {
    DataBinder binder = s_client.createBinder();
    binder.putLocal("IdcService", "CHECKIN_UNIVERSAL");
    // Pre-increment, so the first document is USERSEC1.
    binder.putLocal("dDocName", "USERSEC" + ++s_docs);
    binder.putLocal("dDocTitle", "test");
    binder.putLocal("dDocType", "Document");
    // Fields come in name/value pairs. An odd count throws ArrayIndexOutOfBoundsException when it
    // reaches the last name.
    for (int i = 0; i < fields.length; i += 2) {
      binder.putLocal(fields[i], fields[i + 1]);
    }
    binder.addFile("primaryFile", new TransferFile(new ByteArrayInputStream(new byte[] {1}), "a.txt", 1, "text/plain"));
    // Returns the local data of the check-in response, which carries the document fields such as
    // dSecurityGroup and dDocAccount.
    return s_client.sendRequest(author, binder).getResponseAsBinder().getLocalData();
  }

  private static UserSecurityGroupsCache newCache(long userTimeToLive, IdcContext superuser) {
    // The account and ACL resolvers are added to each cache this helper builds. The superuser
    // context, which may be null, is handed to the constructor.
    UserSecurityGroupsCache cache = new UserSecurityGroupsCache(s_client, 10, userTimeToLive, 60000, superuser);
    cache.addAccessResolver(new AccessResolverAccounts());
    cache.addAccessResolver(new AccessResolverAcl());
    return cache;
  }

  private static int level(UserSecurityGroupsCache cache, IdcContext user, DataObject doc) throws IdcClientException {
    return cache.getAccessLevelForDocument(cache.getCacheIdForUser(user, null), doc, null);
  }

  @Test
  public void accessLevelsFollowGroupsAccountsAndAcls() throws Exception {
    UserSecurityGroupsCache cache = newCache(60000, ADMIN);
    DataObject pub = checkin(ADMIN, "dSecurityGroup", "Public");
    DataObject secure = checkin(ADMIN, "dSecurityGroup", "Secure");
    // groups: the user's bits for the group, none for a group not granted
    assertEquals(3, level(cache, JANE, pub));
    assertEquals(0, level(cache, BOB, secure));
    // accounts: the longest of the user's accounts that prefixes the document's; #all any
    DataObject prj = checkin(ADMIN, "dSecurityGroup", "Public", "dDocAccount", "prj/sub");
    DataObject readOnly = checkin(ADMIN, "dSecurityGroup", "Public", "dDocAccount", "prj/ro/x");
    DataObject other = checkin(ADMIN, "dSecurityGroup", "Public", "dDocAccount", "other");
    assertEquals(3, level(cache, JANE, prj));
    assertEquals(1, level(cache, JANE, readOnly));
    assertEquals(0, level(cache, JANE, other));
    assertEquals(0, level(cache, BOB, prj));
    assertEquals(7, level(cache, ADMIN, other));
    // access lists: the entries naming the user, its aliases and roles
    DataObject acl = checkin(ADMIN, "dSecurityGroup", "Public", "xClbraUserList", "&jane(R), &weblogic(R)",
                             "xClbraAliasList", "@Team(W)");
    // A document with only a role list: JANE and BOB are expected at opposite levels, so the role
    // entry decides here.
    DataObject roleAcl = checkin(ADMIN, "dSecurityGroup", "Public", "xClbraRoleList", ":guest(R)");
    assertEquals(3, level(cache, JANE, acl));
    assertEquals(0, level(cache, BOB, acl));
    assertEquals(0, level(cache, JANE, roleAcl));
    assertEquals(1, level(cache, BOB, roleAcl));
    // the group's admin skips the access lists
    assertEquals(7, level(cache, ADMIN, acl));
  }

  @Test
  public void authorsGetDeleteWhereAuthorDeleteIsOn() throws Exception {
    DataObject doc = checkin(JANE, "dSecurityGroup", "Public");
    // JANE is the author. With the admin context the cache reads the server's settings, and the
    // level rises from 3 to 7.
    assertEquals(7, level(newCache(60000, ADMIN), JANE, doc));
    // without a superuser context the server's settings are not read
    assertEquals(3, level(newCache(60000, null), JANE, doc));
    // nor without write access
    doc.put("dSecurityGroup", "Secure");
    assertEquals(1, level(newCache(60000, ADMIN), JANE, doc));
  }

  @Test
  public void permissionsAndSettingsComeFromTheCacheUntilTheyExpireOrAreDropped() throws Exception {
    final int[] fetches = {0, 0};
    // The subclass counts permission fetches in slot 0 and settings fetches in slot 1, then calls
    // the real methods. The user time to live is 1000 ms.
    UserSecurityGroupsCache cache = new UserSecurityGroupsCache(s_client, 10, 1000, 60000, ADMIN, new ServiceCallUtils() {
      @Override
      public CachedDataBinder getUserPermissions(IdcClient client, IdcContext userContext, ITrace trace)
        throws IdcClientException {
        fetches[0]++;
        return super.getUserPermissions(client, userContext, trace);
      }

      @Override
      public CachedDataBinder getConfigInfo(IdcClient client, IdcContext superuser, ITrace trace)
        throws IdcClientException {
        fetches[1]++;
        return super.getConfigInfo(client, superuser, trace);
      }
    });
    DataObject doc = checkin(ADMIN, "dSecurityGroup", "Public");
    CacheId id = cache.getCacheIdForUser(JANE, null);
    assertEquals(3, cache.getAccessLevelForDocument(id, doc, null));
    // The first lookup fetches permissions and settings once each.
    assertArrayEquals(new int[] {1, 1}, fetches);
    // 1100 ms is past the 1000 ms user time to live. The next lookup fetches permissions again,
    // while the settings, kept for 60000 ms, stay cached, giving {2, 1}.
    Thread.sleep(1100);
    assertEquals(3, cache.getAccessLevelForDocument(id, doc, null));
    assertArrayEquals(new int[] {2, 1}, fetches);
    // Removing the id makes getPermissions fetch again, which is the third permission fetch.
    assertNotNull(cache.removeCacheId(id));
    cache.getPermissions(id, null);
    assertEquals(3, fetches[0]);
    // clearCache drops the settings as well, so the next lookup fetches both, giving {4, 2}.
    cache.clearCache();
    cache.getAccessLevelForDocument(id, doc, null);
    assertArrayEquals(new int[] {4, 2}, fetches);
  }

  @Test
  public void adminPrivilegeOnAGroupGivesAllRights() {
    DataResultSet groups = new DataResultSet();
    DataObject row = new DataObject();
    row.put("dGroupName", "Public");
    row.put("privilege", "9");
    groups.addRow(row);
    DataBinder permissions = new DataBinder();
    permissions.putResultSet("SecurityGroups", groups);
    DataObject doc = new DataObject();
    // The document's group is lower case while the row says Public, yet privilege 9 resolves to
    // 15, so group names match regardless of case.
    doc.put("dSecurityGroup", "public");
    assertEquals(Integer.valueOf(15), new AccessResolverSecurityGroups().resolveAccessLevel(doc, permissions, null));
  }

  @Test
  public void nullCacheIdOrDocumentIsRefused() throws Exception {
    UserSecurityGroupsCache cache = newCache(60000, ADMIN);
    DataObject doc = checkin(ADMIN, "dSecurityGroup", "Public");
    // Each null argument is refused with its own message.
    try {
      cache.getAccessLevelForDocument(null, doc, null);
      fail();
    } catch (IdcClientException e) {
      assertEquals(RIDCMessages.convenience_usersecurity_null_cacheid_not_allowed(), e.getMessage());
    }
    try {
      cache.getAccessLevelForDocument(cache.getCacheIdForUser(JANE, null), null, null);
      fail();
    } catch (IdcClientException e) {
      assertEquals(RIDCMessages.convenience_usersecurity_null_dataobject_not_allowed(), e.getMessage());
    }
  }
}
