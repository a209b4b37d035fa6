// Stand-in for the SDK, not the real SDK: written from this program's calls so that it builds and
// runs without it (see README.md).
package com.crystaldecisions.sdk.plugin.desktop.server;

/** An InfoStore object with si_obtype 16. */
public interface IServer
{
    public String getFriendlyName();
}
