/*
 * Reports a method with no implementation, using its name as the failure text.
 */
package com.bo.repo_proxy;

public class RepoAccessNoImplementationException extends RepoAccessException
{
  public RepoAccessNoImplementationException(int errorType, String method)
  {
    super(errorType, method, "method not implemented");
  }
}
