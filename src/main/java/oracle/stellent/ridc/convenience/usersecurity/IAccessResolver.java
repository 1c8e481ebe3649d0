package oracle.stellent.ridc.convenience.usersecurity;

import oracle.stellent.ridc.model.DataBinder;
import oracle.stellent.ridc.model.DataObject;

/**
 * Works out one part of a user's access to a document.
 */
public interface IAccessResolver {

  /**
   * @param userPermissions the answer of GET_USER_PERMISSIONS for the user
   * @return the access bits (R=1, W=2, D=4, A=8; 15 for an admin), or null when this part does not
   *         restrict the document
   */
  Integer resolveAccessLevel(DataObject doc, DataBinder userPermissions, ITrace trace);

  /**
   * Forgets what the resolver keeps.
   */
  default void clearCache() {
  }
}
