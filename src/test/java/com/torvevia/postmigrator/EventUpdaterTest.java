/*
 * Runs the event updater against a CMS held in a properties file. Each test writes a temporary
 * store file and points the system property cms.store at it, so that CrystalEnterprise logon reads
 * it. The test then runs Main or EventUpdater and reloads the file to see which server each file
 * event now names. Servers are si_obtype 16 objects of kind eventserver, and file events are
 * si_obtype 21 objects with si_type 1 whose si_features.si_server names their server. The tests
 * expect only events of the old server to take the new server's friendly name, and init and update
 * to return -1 when the servers are unclear.
 */
package com.torvevia.postmigrator;

import static org.junit.Assert.assertEquals;

import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventUpdaterTest
{
    private static final String OLD = "OLDHOST.EventServer";
    private static final String NEW = "NEWHOST.EventServer";
    /**
     * Names the CMS and the event servers to move events from and to. The logon that reads the
     * store file does not use the CMS name.
     */
    private static final String[] ARGS = {"-cms", "testcms", "-oldeventserver", OLD, "-neweventserver", NEW};

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * The store file of the current test. Each writeStore replaces it, and serverOfEvent reads
     * whichever file was written last.
     */
    private File m_store;

    /** Store lines of user Administrator, with an empty password, and one event server. */
    private static List<String> storeWithServer(String name, String friendlyName)
    {
        // Object 1 is the event server. The list can be changed, so callers can append events and
        // more servers to it.
        return new ArrayList<String>(Arrays.asList("user.Administrator=", "1.si_obtype=16",
            "1.si_server_kind=eventserver", "1.si_name=" + name, "1.si_friendly_name=" + friendlyName));
    }

    private static void addFileEvent(List<String> lines, int id, String server)
    {
        // The event interface accepts only events with si_type 1, so each event here has it, along
        // with the server it is on.
        lines.addAll(Arrays.asList(id + ".si_obtype=21", id + ".si_type=1", id + ".si_features.si_server=" + server));
    }

    private void writeStore(List<String> lines) throws Exception
    {
        m_store = m_folder.newFile();
        Files.write(m_store.toPath(), lines);
        // Logon reads the file named here each time it runs, so each writeStore inside a loop
        // gives the next session that store.
        System.setProperty("cms.store", m_store.getPath());
    }

    private String serverOfEvent(int id) throws Exception
    {
        // Reads the file from disk, not the session's objects, so a test sees only what update
        // committed.
        Properties store = new Properties();
        try (InputStream in = new FileInputStream(m_store))
        {
            store.load(in);
        }
        return store.getProperty(id + ".si_features.si_server");
    }

    @Test
    public void mainRepointsTheFileEventsOfTheOldServerOnly() throws Exception
    {
        List<String> lines = storeWithServer(NEW, "New Events");
        addFileEvent(lines, 101, OLD);
        // Event 102 is on a third server, so it must keep OTHERHOST while 101 and 103 move.
        addFileEvent(lines, 102, "OTHERHOST.EventServer");
        addFileEvent(lines, 103, OLD);
        writeStore(lines);

        Main.main(ARGS);

        assertEquals("New Events", serverOfEvent(101));
        assertEquals("OTHERHOST.EventServer", serverOfEvent(102));
        assertEquals("New Events", serverOfEvent(103));
    }

    @Test
    public void mainRepointsEventsBeyondOneBatch() throws Exception
    {
        List<String> lines = storeWithServer(NEW, "New Events");
        // 1001 events, ids 10 to 1010, all on the old server, and every one of them must move.
        for (int id = 10; id <= 1010; id++)
        {
            addFileEvent(lines, id, OLD);
        }
        writeStore(lines);

        Main.main(ARGS);

        for (int id = 10; id <= 1010; id++)
        {
            assertEquals("New Events", serverOfEvent(id));
        }
    }

    @Test
    public void updateChangesNothingWithoutOneNewServerThatHasAFriendlyName() throws Exception
    {
        // Two servers are both named NEW but have different friendly names, so the target is
        // ambiguous.
        List<String> twoServers = storeWithServer(NEW, "New Events");
        twoServers.addAll(Arrays.asList("2.si_obtype=16", "2.si_server_kind=eventserver", "2.si_name=" + NEW,
            "2.si_friendly_name=Other Events"));
        // In three stores the new server cannot be picked: none is named NEW, the one named NEW
        // has an empty friendly name, or two are named NEW.
        for (List<String> lines : Arrays.asList(storeWithServer("OTHERHOST.EventServer", "Other Events"),
            storeWithServer(NEW, ""), twoServers))
        {
            addFileEvent(lines, 101, OLD);
            writeStore(lines);
            IEnterpriseSession session =
                CrystalEnterprise.getSessionMgr().logon("Administrator", "", "testcms", "secEnterprise");
            EventUpdater updater = new EventUpdater();
            // init accepts these arguments, so the -1 below comes from update alone.
            assertEquals(0, updater.init(new ArgsHelper(ARGS)));

            assertEquals(-1, updater.update(session, (IInfoStore) session.getService("InfoStore")));
            // Event 101 is left on the old server, so a refused update writes nothing for it.
            assertEquals(OLD, serverOfEvent(101));
        }
    }

    @Test
    public void initFailsWithoutBothEventServers()
    {
        // Each list lacks a usable server: no old one, a blank old one, no new one, or a
        // new-server flag with no value.
        String[][] argsLists = {{"-neweventserver", NEW}, {"-oldeventserver", " ", "-neweventserver", NEW},
            {"-oldeventserver", OLD}, {"-oldeventserver", OLD, "-neweventserver"}};
        for (String[] args : argsLists)
        {
            assertEquals(-1, new EventUpdater().init(new ArgsHelper(args)));
        }
    }
}
