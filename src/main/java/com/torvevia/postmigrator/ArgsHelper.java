package com.torvevia.postmigrator;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds "-name value" command-line pairs keyed by the name with its leading dashes removed. A
 * later occurrence of the same name overwrites the earlier one.
 */
public class ArgsHelper
{
    private Map<String, String> m_args = new HashMap<String, String>();

    ArgsHelper()
    {
    }

    ArgsHelper(String[] args)
    {
        addArgs(args);
    }

    /**
     * Trims any number of leading '-'s of an argument
     */
    private String trimArg(String arg)
    {
        if (arg == null)
        {
            return arg;
        }

        int i;
        // Stops at the first non-dash, so "--cms" and "-cms" both yield "cms"; an all-dash string
        // yields "".
        for (i = 0; i < arg.length(); i++)
        {
            if (arg.charAt(i) != '-')
            {
                break;
            }
        }
        return arg.substring(i);
    }

    public void resetArgs(String[] args)
    {
        m_args.clear();
        addArgs(args);
    }

    public void addArgs(String[] args)
    {
        if (args == null)
        {
            return;
        }

        for (int i = 0; i < args.length; i++)
        {
            // Tokens without a leading dash that are not consumed as a value are ignored.
            if (args[i].startsWith("-"))
            {
                String arg = trimArg(args[i]);
                // A bare "-" or "--" trims to empty and is skipped, and the token after it is not
                // consumed.
                if (arg.length() != 0)
                {
                    // An argument begins with '-'. Try to find its value.
                    i++;
                    String value = "";
                    if (i < args.length)
                    {
                        value = args[i];
                        // A following token that starts with '-' is the next flag, so this one
                        // gets "" and the index steps back to reread it. A negative number
                        // therefore cannot be a value.
                        if (value.startsWith("-"))
                        {
                            value = "";
                            i--;
                        }
                    }
                    // A flag with no value is stored as "", not null, so callers can test presence
                    // with getArg(...) != null.
                    m_args.put(arg, value);
                }
            }
        }
    }

    public String getArg(String arg, String default_value)
    {
        String value = m_args.get(arg);
        if (value == null)
        {
            return default_value;
        }
        else
        {
            return value;
        }
    }

    public String getArg(String arg)
    {
        return m_args.get(arg);
    }

    /**
     * Sets or unsets an argument.
     * 
     * @return The old value. If the previous value does not exist, returns null. A null parameter returns null.
     *         Setting a non-existent argument to null has no effect, but still returns null.
     */
    public String setArg(String arg, String value)
    {
        if (arg == null)
        {
            return null;
        }

        // Keys are stored trimmed, so setArg("-x") and setArg("x") address the same entry.
        arg = trimArg(arg);

        if (arg.length() == 0)
        {
            return null;
        }

        String old_value = m_args.get(arg);
        if (value == null)
        {
            m_args.remove(arg);
        }
        else
        {
            m_args.put(arg, value);
        }
        return old_value;
    }

}
