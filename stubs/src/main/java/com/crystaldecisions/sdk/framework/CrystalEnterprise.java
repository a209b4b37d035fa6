// Stand-in for the SDK, not the real SDK: written from this program's calls so that it builds and
// runs without it (see README.md).
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Logs on to the stand-in CMS: a properties file, named by the system property "cms.store", that
 * holds its users as "user.<name>=<password>" lines and its InfoStore objects.
 */
public class CrystalEnterprise
{
    public static CrystalEnterprise getSessionMgr()
    {
        return new CrystalEnterprise();
    }

    /** The cms name is not used: the store file stands for the CMS. */
    public IEnterpriseSession logon(String user, String password, String cms, String authentication)
        throws SDKException
    {
        File file = new File(System.getProperty("cms.store", ""));
        Properties store = new Properties();
        try (InputStream in = new FileInputStream(file))
        {
            store.load(in);
        }
        catch (IOException e)
        {
            throw new SDKException("Cannot read the CMS store " + file + ": " + e.getMessage());
        }
        // Only secEnterprise is accepted in this stub, while the real SDK also takes other types
        // such as secLDAP and secWinAD.
        if (!"secEnterprise".equals(authentication))
        {
            throw new SDKException("Authentication " + authentication + " is not supported.");
        }
        String expected = store.getProperty("user." + user);
        if (expected == null)
        {
            throw new SDKException("User " + user + " is not known to the CMS.");
        }
        if (!expected.equals(password))
        {
            throw new SDKException("Wrong password for user " + user + ".");
        }
        return new IEnterpriseSession(new IInfoStore(file, store));
    }
}
