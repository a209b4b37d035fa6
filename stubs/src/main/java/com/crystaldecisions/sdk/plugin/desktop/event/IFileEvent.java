// Stand-in for the SDK, not the real SDK: written from this program's calls so that it builds and
// runs without it (see README.md).
package com.crystaldecisions.sdk.plugin.desktop.event;

public interface IFileEvent
{
    /** Sets si_features.si_server of the event; kept when the event is committed. */
    public void setServerFriendlyName(String name);
}
