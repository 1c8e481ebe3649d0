package oracle.stellent.ridc.convenience.usersecurity.impl;

import java.util.Set;
import java.util.TreeSet;

import oracle.stellent.ridc.common.util.StringTools;
import oracle.stellent.ridc.convenience.usersecurity.IAccessResolver;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;

/**
 * The user's access bits from the document's access lists xClbraUserList, xClbraAliasList and
 * xClbraRoleList: comma lists of entries {@code name(RWDA)}, the name optionally prefixed by
 * {@code &}, {@code @} or {@code :}. The bits of the entries that name the user, one of its aliases
 * or one of its roles are OR-ed; no restriction for a document without lists.
 */
public class AccessResolverAcl implements IAccessResolver {

  @Override
  public Integer resolveAccessLevel(DataObject doc, DataBinder userPermissions, ITrace trace) {
    String users = doc.get("xClbraUserList");
    String aliases = doc.get("xClbraAliasList");
    String roles = doc.get("xClbraRoleList");
    if (StringTools.isEmpty(users) && StringTools.isEmpty(aliases) && StringTools.isEmpty(roles)) {
      return null;
    }
    Set<String> user = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    user.add(userPermissions.getLocal("dUser"));
    int bits = bits(users, user) | bits(aliases, names(userPermissions, "Aliases", "dAlias"))
      | bits(roles, names(userPermissions, "Roles", "dRoleName"));
    return AccessResolverSecurityGroups.level(trace, "access lists", bits);
  }

  private static Set<String> names(DataBinder userPermissions, String resultSet, String field) {
    Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    for (DataObject row : AccessResolverSecurityGroups.rows(userPermissions, resultSet)) {
      names.add(row.get(field));
    }
    return names;
  }

  /**
   * @return the bits that the list's entries give to the names
   */
  private static int bits(String list, Set<String> names) {
    int bits = 0;
    if (list == null) {
      return bits;
    }
    for (String entry : list.split(",")) {
      entry = entry.trim();
      int open = entry.indexOf('(');
      String name = open < 0 ? entry : entry.substring(0, open).trim();
      if (!name.isEmpty() && "&@:".indexOf(name.charAt(0)) >= 0) {
        name = name.substring(1);
      }
      if (open >= 0 && names.contains(name)) {
        for (char c : entry.substring(open).toCharArray()) {
          int bit = "RWDA".indexOf(c);
          bits |= bit < 0 ? 0 : 1 << bit;
        }
      }
    }
    return bits;
  }
}
