package oracle.stellent.ridc.convenience.usersecurity.impl;

import java.util.Collections;
import java.util.List;

import oracle.stellent.ridc.convenience.usersecurity.IAccessResolver;
import oracle.stellent.ridc.convenience.usersecurity.ITrace;
import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;

/**
 * The user's access bits for the document's security group (dSecurityGroup); 15 for its admins.
 */
public class AccessResolverSecurityGroups implements IAccessResolver {

  @Override
  public Integer resolveAccessLevel(DataObject doc, DataBinder userPermissions, ITrace trace) {
    String group = doc.get("dSecurityGroup");
    int bits = 0;
    for (DataObject row : rows(userPermissions, "SecurityGroups")) {
      if (row.get("dGroupName").equalsIgnoreCase(group)) {
        bits = Integer.parseInt(row.get("privilege"));
      }
    }
    return level(trace, "group " + group, bits);
  }

  /**
   * @return the rows of the permissions' result set, none when it is missing
   */
  static List<DataObject> rows(DataBinder userPermissions, String name) {
    DataResultSet resultSet = userPermissions.getResultSet(name);
    return resultSet == null ? Collections.<DataObject>emptyList() : resultSet.getRows();
  }

  /**
   * Traces the bits found for what a resolver looked at.
   *
   * @return the bits, 15 when they hold A (8)
   */
  static Integer level(ITrace trace, String what, int bits) {
    int level = (bits & 8) != 0 ? 15 : bits;
    if (trace != null) {
      trace.addTrace(ITrace.Kind.none, what + ": " + level);
    }
    return level;
  }
}
