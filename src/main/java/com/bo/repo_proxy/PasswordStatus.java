package com.bo.repo_proxy;

/**
 * Holder for two password flags. Both start false until the caller sets them.
 */
public class PasswordStatus
{
  // --------------------------------------------------------------------
  // Constructor
  // --------------------------------------------------------------------

  public PasswordStatus()
  {
    mustChangePassword = false;
    canChangePassword = false;
  }

  // --------------------------------------------------------------------
  // Members
  // --------------------------------------------------------------------

  /** True, if password shall be changed */
  public boolean mustChangePassword;

  /** True, if user can change password */
  public boolean canChangePassword;
}
