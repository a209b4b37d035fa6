// Stand-in for the SDK, not the real SDK: written from this program's calls so that it builds and
// runs without it (see README.md).
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class IEnterpriseSession
{
    private final IInfoStore m_infostore;

    IEnterpriseSession(IInfoStore infostore)
    {
        m_infostore = infostore;
    }

    public Object getService(String name) throws SDKException
    {
        if (!"InfoStore".equals(name))
        {
            throw new SDKException("No service named " + name + ".");
        }
        return m_infostore;
    }

    /** The stand-in holds no connection, so there is nothing to release. */
    public void logoff()
    {
    }
}
