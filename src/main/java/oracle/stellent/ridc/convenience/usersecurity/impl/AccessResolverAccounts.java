package oracle.stellent.ridc.convenience.usersecurity.impl;

import oracle.stellent.ridc.common.util.StringTools;
import oracle.stellent.ridc.convenience.usersecurity.IAccessResolver;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;

/**
 * The user's access bits for the document's account (dDocAccount): those of the longest account of
 * the user that the document's account starts with ({@code #all}: any); no restriction for a
 * document without account.
 */
public class AccessResolverAccounts implements IAccessResolver {

  @Override
  public Integer resolveAccessLevel(DataObject doc, DataBinder userPermissions, ITrace trace) {
    String account = doc.get("dDocAccount");
    if (StringTools.isEmpty(account)) {
      return null;
    }
    String longest = null;
    int bits = 0;
    for (DataObject row : AccessResolverSecurityGroups.rows(userPermissions, "Accounts")) {
      String name = "#all".equals(row.get("dDocAccount")) ? "" : row.get("dDocAccount");
      if (account.startsWith(name) && (longest == null || name.length() > longest.length())) {
        longest = name;
        bits = Integer.parseInt(row.get("privilege"));
      }
    }
    return AccessResolverSecurityGroups.level(trace, "account " + account + " through " + longest, bits);
  }
}
