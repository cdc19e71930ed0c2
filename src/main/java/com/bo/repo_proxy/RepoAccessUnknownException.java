/*
 * Wraps an unexpected failure, with the method name as failure text.
 */
package com.bo.repo_proxy;

public class RepoAccessUnknownException extends RepoAccessException
{
  public RepoAccessUnknownException(int errorType, String method)
  {
    super(errorType, method, "unexpected exception");
  }
}
