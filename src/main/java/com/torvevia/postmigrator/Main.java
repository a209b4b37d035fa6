/*
 * Command-line entry point that parses arguments, sets up messages, then runs each registered
 * migrator through init, update and uninit around a single logon. Connection settings fall back to
 * defaults when absent. A failed init of any migrator, or a failed logon, exits with -1 before any
 * update runs.
 */
package com.torvevia.postmigrator;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Main
{
    public static final String CMDLINE_CMS = "cms";
    public static final String CMDLINE_USER = "username";
    public static final String CMDLINE_PASSWORD = "password";
    public static final String CMDLINE_AUTH = "authentication";

    public Main()
    {
    }

    public static void main(String[] args)
    {
        // ///////////////////////////////////////////////
        // Parse the command line arguments.
        // ///////////////////////////////////////////////
        ArgsHelper argsHelper = new ArgsHelper(args);
        // This must come before any Locale.echo of a TEXT value, since those messages read the
        // bundle loaded here.
        Locale.init(argsHelper);

        String cms = argsHelper.getArg(CMDLINE_CMS);
        if (cms == null)
        {
            try
            {
                // Without a cms argument, the local host on port 6400 is used, or localhost:6400
                // if the host name cannot be resolved.
                cms = InetAddress.getLocalHost().getHostName() + ":6400";
            }
            catch (UnknownHostException e)
            {
                cms = "localhost:6400";
            }
        }
        // user defaults to Administrator, password to empty and authentication to secEnterprise.
        String user = argsHelper.getArg(CMDLINE_USER, "Administrator");
        String password = argsHelper.getArg(CMDLINE_PASSWORD, "");
        String auth = argsHelper.getArg(CMDLINE_AUTH, "secEnterprise");

        // ///////////////////////////////////////////////
        // Initialize the post-migrator extension(s).
        // ///////////////////////////////////////////////
        IPostMigrator postMigrators[] = new IPostMigrator[1];

        // Put the classes to be called in the array here:
        postMigrators[0] = new EventUpdater();

        boolean failed = false;
        // Every migrator is initialized before exiting, so each can report its own usage problem.
        for (int i = 0; i < postMigrators.length; i++)
        {
            if (postMigrators[i].init(argsHelper) < 0)
            {
                failed = true;
            }
        }
        if (failed)
        {
            System.exit(-1);
        }

        Locale.echo(Locale.TEXT.LOGGING_IN, user, cms, auth);
        IEnterpriseSession entsession = null;
        IInfoStore infostore = null;
        try
        {
            failed = false;
            entsession = CrystalEnterprise.getSessionMgr().logon(user, password, cms, auth);
            // This one InfoStore service from the session is passed to every migrator's update.
            infostore = (IInfoStore) entsession.getService("InfoStore");
        }
        catch (SDKException e)
        {
            failed = true;
            Locale.echo(e.getLocalizedMessage());
        }
        if (failed)
        {
            System.exit(-1);
        }

        Locale.echo(Locale.TEXT.RUNNING);

        for (int i = 0; i < postMigrators.length; i++)
        {
            // Return codes are ignored, so once logged on the run always reaches COMPLETED.
            postMigrators[i].update(entsession, infostore);
        }

        Locale.echo(Locale.TEXT.COMPLETED);

        // Clean up the post-migrator extension(s).
        for (int i = 0; i < postMigrators.length; i++)
        {
            postMigrators[i].uninit();
        }
        entsession.logoff();
    }
}
