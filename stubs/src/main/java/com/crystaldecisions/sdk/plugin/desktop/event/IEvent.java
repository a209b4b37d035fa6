// Stand-in for the SDK, not the real SDK: written from this program's calls so that it builds and
// runs without it (see README.md).
package com.crystaldecisions.sdk.plugin.desktop.event;

import com.crystaldecisions.sdk.exception.SDKException;

/** An InfoStore object with si_obtype 21. */
public interface IEvent
{
    public int getID();

    /** Gives an IFileEvent for an event with si_type 1, else throws. */
    public Object getEventInterface() throws SDKException;
}
