/*
 * Reads a user's admin and contributor flags once, from the first row of the UserSecurityFlags
 * result set, and keeps them for the object's life.
 */
package oracle.stellent.ridc.convenience.usersecurity.impl;

import oracle.stellent.ridc.convenience.usersecurity.IUserSecurityFlags;
import oracle.stellent.ridc.model.DataObject;
import oracle.stellent.ridc.model.DataResultSet;

/**
 * The flags of the UserSecurityFlags result set's row (IsAdmin, IsContributor: 1 or 0).
 */
public class UserSecurityFlags implements IUserSecurityFlags {

  private final boolean m_isAdmin;
  private final boolean m_isContributor;

  public UserSecurityFlags(DataResultSet userSecurityFlags) {
    // Any rows after the first are ignored.
    DataObject row = userSecurityFlags.getRows().get(0);
    // Only the exact text "1" counts as true; "true", "yes" or no value give false.
    m_isAdmin = "1".equals(row.get("IsAdmin"));
    m_isContributor = "1".equals(row.get("IsContributor"));
  }

  @Override
  public boolean isAdmin() {
    return m_isAdmin;
  }

  @Override
  public boolean isContributor() {
    return m_isContributor;
  }
}
