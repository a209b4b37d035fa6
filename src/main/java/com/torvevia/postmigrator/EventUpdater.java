/*
 * Moves file events from one event server to another. init reads and trims the old server's
 * friendly name and the new server's name from the arguments. update resolves the new name to that
 * server's friendly name, then rewrites the file events whose si_features.si_server holds the old
 * friendly name. Events are fetched in si_id order in batches of BATCH_SIZE, and each batch is
 * committed before the next is fetched, with objId carrying the last seen ID from one batch to the
 * next. Errors are printed, with stack traces only when the debug argument is present.
 */
package com.torvevia.postmigrator;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.plugin.desktop.event.IEvent;
import com.crystaldecisions.sdk.plugin.desktop.event.IFileEvent;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;

public class EventUpdater implements IPostMigrator
{
    private static final String CMDLINE_OLDEVENTSERVER = "oldeventserver";
    private static final String CMDLINE_NEWEVENTSERVER = "neweventserver";
    private static final String CMDLINE_DEBUG = "debug";

    /**
     * These are filter values for si_obtype and si_type in the batch query; BATCH_SIZE is also the
     * page size that decides whether another batch is fetched.
     */
    private static int EVENT_TYPEID = 21;
    private static int FILEEVENT_EVENTTYPEID = 1;
    private static int BATCH_SIZE = 1000;

    private String m_oldEventServerFriendlyName = null;
    private String m_newEventServerName = null;
    private boolean m_debug = false;

    public EventUpdater()
    {
    }

    public int init(ArgsHelper argsHelper)
    {
        m_oldEventServerFriendlyName = argsHelper.getArg(CMDLINE_OLDEVENTSERVER);

        // Both server names are required; a missing or blank one prints usage and returns -1,
        // which makes Main exit before logging on.
        if (m_oldEventServerFriendlyName == null || m_oldEventServerFriendlyName.trim().length() == 0)
        {
            Locale.echo(Locale.TEXT.USAGE);
            return -1;
        }
        m_oldEventServerFriendlyName = m_oldEventServerFriendlyName.trim();

        m_newEventServerName = argsHelper.getArg(CMDLINE_NEWEVENTSERVER);
        if (m_newEventServerName == null || m_newEventServerName.trim().length() == 0)
        {
            Locale.echo(Locale.TEXT.USAGE);
            return -1;
        }
        m_newEventServerName = m_newEventServerName.trim();

        // Only presence matters: ArgsHelper stores an empty string for a flag with no value, so a
        // bare -debug turns this on.
        m_debug = (argsHelper.getArg(CMDLINE_DEBUG) != null);

        return 0;
    }

    public int update(IEnterpriseSession entsession, IInfoStore infostore)
    {
        String newEventServerFriendlyName = null;
        try
        {
            String query = "" + 
                "select si_friendly_name " + 
                "from ci_systemobjects,ci_infoobjects " + 
                "where (si_obtype = 16) and (si_server_kind = 'eventserver') and " + 
                "(si_name = '" + m_newEventServerName + "')";

            IInfoObjects infoobjs = infostore.query(query);

            // Zero servers and several servers with this name are both treated as not found; only
            // an exact single match gives a target.
            if (infoobjs == null || infoobjs.size() != 1)
            {
                Locale.echo(Locale.TEXT.EVENTSERVER_NOTFOUND, m_newEventServerName);
                return -1;
            }
            IServer server = (IServer) infoobjs.get(0);
            newEventServerFriendlyName = server.getFriendlyName();
            // The friendly name, not the si_name given on the command line, is what gets written
            // into each file event, so it must be non-empty.
            if (newEventServerFriendlyName == null || newEventServerFriendlyName.length() == 0)
            {
                Locale.echo(Locale.TEXT.EVENTSERVER_EMPTYFRIENDLYNAME, m_newEventServerName);
                return -1;
            }
        }
        catch (SDKException e)
        {
            Locale.echo(e.getLocalizedMessage());
            if (m_debug)
            {
                e.printStackTrace();
            }
            return -1;
        }

        // objId is the paging cursor: each query only asks for IDs above the last one seen in the
        // previous batch.
        int objId = 0;
        int nEventsChanged = 0;
        IInfoObjects infoobjs;
        // The loop runs while batches come back full. With 2500 matching events the batches hold
        // 1000, 1000 and 500, and the short batch of 500 ends the loop. With exactly 1000, a
        // second query returns none and the break ends it.
        do
        {
            infoobjs = null;

            try
            {
                // Match file events on the "si_features.si_server" field, one batch at a time
                String query = "" + 
                    "select top " + BATCH_SIZE + " si_features, si_type " +
                    "from ci_systemobjects,ci_infoobjects " + 
                    "where (si_obtype = " + EVENT_TYPEID +")" +
                    " and (si_type = " + FILEEVENT_EVENTTYPEID + ")" + 
                    " and (si_features.si_server = '" + m_oldEventServerFriendlyName + "') and (si_id > " + objId +")" +
                    " order by si_id";

                infoobjs = infostore.query(query);
            }
            catch (SDKException e)
            {
                Locale.echo(e.getLocalizedMessage());
                if (m_debug)
                {
                    e.printStackTrace();
                }
            }

            // A failed query leaves infoobjs null and ends the loop as if no events were left.
            if (infoobjs == null || infoobjs.size() == 0)
            {
                break;
            }

            for (Object obj : infoobjs)
            {
                try
                {
                    IEvent event = (IEvent) obj;
                    // objId is set before the cast and setter, so the cursor still advances when
                    // this event fails.
                    objId = event.getID();
                    IFileEvent fileEvent = (IFileEvent) event.getEventInterface();
                    fileEvent.setServerFriendlyName(newEventServerFriendlyName);
                    nEventsChanged++;
                }
                catch (SDKException e)
                {
                    Locale.echo(e.getLocalizedMessage());
                    if (m_debug)
                    {
                        e.printStackTrace();
                    }
                }
            }

            try
            {
                // The whole batch is committed, including events whose update threw; the progress
                // line reports the running total, not the batch count.
                infostore.commit(infoobjs);
                Locale.echo(Locale.TEXT.COUNT_OF_EVENTS_PROGRESS, nEventsChanged);
            }
            catch (SDKException e)
            {
                Locale.echo(e.getLocalizedMessage());
                if (m_debug)
                {
                    e.printStackTrace();
                }
            }
        } while (infoobjs.size() >= BATCH_SIZE);

        // Progress is printed only after a commit, so when the first query finds nothing this
        // prints the zero count.
        if (nEventsChanged == 0)
        {
            Locale.echo(Locale.TEXT.COUNT_OF_EVENTS_PROGRESS, nEventsChanged);
        }
        // Returns 0 even if queries, updates or commits failed; only the server lookup path
        // returns -1.
        return 0;
    }

    public void uninit()
    {
    }
}
