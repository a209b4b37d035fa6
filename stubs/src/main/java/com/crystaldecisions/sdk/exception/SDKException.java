// Stand-in for the SDK, not the real SDK: written from this program's calls so that it builds and
// runs without it (see README.md).
package com.crystaldecisions.sdk.exception;

public class SDKException extends Exception
{
    public SDKException(String message)
    {
        super(message);
    }
}
