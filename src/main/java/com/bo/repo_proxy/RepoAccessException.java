/*
 * Carries one of the RepoAccessErrors codes plus a composed text. Every constructor funnels into
 * the five-argument one, which sets the code through convert and builds a text of the form
 * [repo_proxy code] failure - message (extra), skipping empty parts. The SDK-based constructors
 * take the extra text from the SDKException's toString and print its stack trace once the text is
 * built. The text is returned by toString; no message is passed to the Exception superclass, so
 * getMessage gives null.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.exception.SDKException;

public class RepoAccessException extends Exception
{
  // Constructor reserved to errors with no internal SDK error code
    public RepoAccessException(int errorType, String failure, String message)
    {
      // -1 marks the absence of an SDK code; convert ignores it and keeps errorType.
      this(-1, failure, message, null, errorType);
    }

    // Constructor reserved to errors with no internal SDK error code
    public RepoAccessException(int errorType, String failure, String message, String additionnalMessage)
    {
      this(-1, failure, message, additionnalMessage, errorType);
    }

    // Constructor reserved to internal SDK errors
    public RepoAccessException(SDKException e, String failure, String message, int errorType)
    {
      this(getErrorCode(e), failure, message, getErrorMessage(e),errorType);
      e.printStackTrace();
    }

    // Constructor reserved to internal SDK errors (message is null)
    public RepoAccessException(SDKException e, String failure, int errorType)
    {
      this(getErrorCode(e), failure, null, getErrorMessage(e), errorType);
      e.printStackTrace();
    }

    // Main constructor
    public RepoAccessException(int sdkErrorCode, String failure, String message, String additionnalMessage, int errorType)
    {
      // convert's switch has only a default branch, so the stored code is always errorType
      // whatever the SDK code is.
      _errorCode = convert(sdkErrorCode, errorType);

      StringBuffer internalMessage = new StringBuffer();
      internalMessage.append("[repo_proxy ");
      internalMessage.append(Integer.toString(_errorCode));
      internalMessage.append("] ");

      // With code 13, failure openSession, message null and extra timeout, the text becomes
      // [repo_proxy 13] openSession - (timeout).
      if (failure!=null && !failure.equals(""))
      {
        internalMessage.append(failure);
        internalMessage.append(" - ");
      }

      if (message!=null && !message.equals(""))
      {
        internalMessage.append(message);
        internalMessage.append(" ");
      }

      if (additionnalMessage!=null && !additionnalMessage.equals(""))
      {
        internalMessage.append("(");
        internalMessage.append(additionnalMessage);
        internalMessage.append(")");
      }

      _errorMessage = internalMessage.toString();
    }

    // -------------------------------------------------------------------- //
    // public methods
    // -------------------------------------------------------------------- //

    // retrieve error code
    public int errorCode()
    {
      return _errorCode;
    }
    
    // retrieve internal error code
    public int rootErrorCode()
    {
      // Keeps the low 16 bits; for codes from RepoAccessErrors, which run from 11 to 58, this
      // equals errorCode.
      return _errorCode & 0x0000FFFF;
    }

    // retrieve error message
    public String toString()
    {
      return _errorMessage;
    }

    // -------------------------------------------------------------------- //
    // private members
    // -------------------------------------------------------------------- //

    private int    _errorCode    = RepoAccessErrors.NoError;
    private String _errorMessage = "";

    // -------------------------------------------------------------------- //
    // error code helpers
    // -------------------------------------------------------------------- //

    public int convert(SDKException e, int errorType)
    {
    	// Returns errorType unchanged without reading the exception.
    	return errorType;
    }

    public int convert(int sdkErrorCode, int errorType)
    {
      // define error code to return
      int errorCode;

      switch (sdkErrorCode)
      {
        default:
          errorCode = errorType;
      }

      return errorCode;
    }

    public static int getErrorCode(SDKException e)
    {
    	// Always -1, the same marker the non-SDK constructors use, so SDK and non-SDK errors with
    	// the same errorType end up with the same code.
    	return -1;
    }

    public static String getErrorMessage(SDKException e)
    {
      // A null exception makes this throw NullPointerException, so the SDK constructors fail
      // before printing any trace.
      return e.toString();
    }
}
