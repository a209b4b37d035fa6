// Stand-in for the SDK, not the real SDK: written from this program's calls so that it builds and
// runs without it (see README.md).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.plugin.desktop.event.IEvent;
import com.crystaldecisions.sdk.plugin.desktop.event.IFileEvent;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;

import java.util.Map;

/** An object read from the store: its si_id and a copy of its properties, written back by commit. */
class InfoObject
{
    final int m_id;
    final Map<String, String> m_props;

    private InfoObject(int id, Map<String, String> props)
    {
        m_id = id;
        m_props = props;
    }

    static InfoObject create(int id, Map<String, String> props)
    {
        String obtype = props.get("si_obtype");
        if ("16".equals(obtype))
        {
            return new Server(id, props);
        }
        if ("21".equals(obtype))
        {
            return new Event(id, props);
        }
        return new InfoObject(id, props);
    }

    private static class Server extends InfoObject implements IServer
    {
        Server(int id, Map<String, String> props)
        {
            super(id, props);
        }

        public String getFriendlyName()
        {
            return m_props.get("si_friendly_name");
        }
    }

    private static class Event extends InfoObject implements IEvent
    {
        Event(int id, Map<String, String> props)
        {
            super(id, props);
        }

        public int getID()
        {
            return m_id;
        }

        public Object getEventInterface() throws SDKException
        {
            if (!"1".equals(m_props.get("si_type")))
            {
                throw new SDKException("Event " + m_id + " is not a file event.");
            }
            return (IFileEvent) name -> m_props.put("si_features.si_server", name);
        }
    }
}
