/*
 * Feeds ArgsHelper one argument array and checks how it reads flags: one or two dashes stripped,
 * an empty value when no value follows, the last repeat kept, a bare dash ignored, and setArg
 * returning the old value.
 */
package com.torvevia.postmigrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ArgsHelperTest
{
    @Test
    public void parsesFlagsAndTheirValues()
    {
        ArgsHelper args = new ArgsHelper(new String[] {"--cms", "host", "-debug", "-username", "a", "-username", "b",
            "-", "stray", "-locale"});

        assertEquals("host", args.getArg("cms"));
        assertEquals("", args.getArg("debug"));
        assertEquals("b", args.getArg("username"));
        assertNull(args.getArg(""));
        assertEquals("", args.getArg("locale"));

        assertEquals("host", args.setArg("-cms", null));
        assertNull(args.getArg("cms"));
    }
}
