package oracle.stellent.ridc.convenience.usersecurity;

/**
 * What the server says of a user as a whole.
 */
public interface IUserSecurityFlags {

  boolean isAdmin();

  /**
   * @return whether the user may check in to some security group
   */
  boolean isContributor();
}
