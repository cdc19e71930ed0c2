/*
 * Holds one user's id and name, their groups in a factory-made map, and parent group ids.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

public class UserGroups {
  public int userId = 0;
  public String userName = "";
  public MapIntSerializable groups = IResourceFactory.instance().createMapIntUserGroup();
  public int[] parentGroupIds = new int[0];
}
