// Stand-in for the SDK, not the real SDK: written from this program's calls so that it builds and
// runs without it (see README.md).
package com.crystaldecisions.sdk.occa.infostore;

import java.util.ArrayList;

/** The result of a query, in si_id order. */
public class IInfoObjects extends ArrayList<Object>
{
}
