// Stand-in for the SDK, not the real SDK: written from this program's calls so that it builds and
// runs without it (see README.md).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The objects of the stand-in CMS, kept in its store file as "<si_id>.<property>=<value>" lines.
 */
public class IInfoStore
{
    // (<property> = '<text>'), (<property> = <number>) or (<property> > <number>)
    private static final String CONDITION =
        "\\(\\s*([\\w.]+)\\s*(?:=\\s*'([^']*)'|([=>])\\s*(\\d+))\\s*\\)";
    private static final Pattern CONDITION_PATTERN = Pattern.compile(CONDITION);
    /**
     * This stub reads only where clauses of = and > conditions joined by and, with an optional top
     * and order by si_id, and throws on other forms. It also ignores the select list and the table
     * name and searches every object. The SDK's CMS query language, by contrast, also takes or, in
     * and like, and tells its tables apart.
     */
    private static final Pattern QUERY_PATTERN = Pattern.compile(
        "\\s*select\\s+(?:top\\s+(\\d+)\\s+)?.+?\\s+from\\s+.+?\\s+where\\s+(" + CONDITION +
        "(?:\\s+and\\s+" + CONDITION + ")*)(?:\\s+order\\s+by\\s+si_id)?\\s*",
        Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern OBJECT_KEY_PATTERN = Pattern.compile("(\\d+)[.](.+)");

    private final File m_file;
    private final Properties m_store;

    public IInfoStore(File file, Properties store)
    {
        m_file = file;
        m_store = store;
    }

    /** Gives the objects that meet every condition of the where clause, in si_id order. */
    public IInfoObjects query(String query) throws SDKException
    {
        Matcher matcher = QUERY_PATTERN.matcher(query);
        if (!matcher.matches())
        {
            throw new SDKException("Cannot read the query: " + query);
        }
        int top = (matcher.group(1) == null) ? Integer.MAX_VALUE : Integer.parseInt(matcher.group(1));

        IInfoObjects result = new IInfoObjects();
        for (Map.Entry<Integer, Map<String, String>> entry : readObjects().entrySet())
        {
            if (result.size() < top && meets(entry.getKey(), entry.getValue(), matcher.group(2)))
            {
                result.add(InfoObject.create(entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }

    /** Writes the properties of the given objects back into the store file. */
    public void commit(IInfoObjects objects) throws SDKException
    {
        for (Object object : objects)
        {
            InfoObject infoObject = (InfoObject) object;
            for (Map.Entry<String, String> property : infoObject.m_props.entrySet())
            {
                m_store.setProperty(infoObject.m_id + "." + property.getKey(), property.getValue());
            }
        }
        try (OutputStream out = new FileOutputStream(m_file))
        {
            m_store.store(out, null);
        }
        catch (IOException e)
        {
            throw new SDKException("Cannot write the CMS store " + m_file + ": " + e.getMessage());
        }
    }

    /** Each object's properties by si_id, copied so that changes stay out of the store until commit. */
    private TreeMap<Integer, Map<String, String>> readObjects()
    {
        TreeMap<Integer, Map<String, String>> objects = new TreeMap<Integer, Map<String, String>>();
        for (String key : m_store.stringPropertyNames())
        {
            Matcher matcher = OBJECT_KEY_PATTERN.matcher(key);
            if (matcher.matches())
            {
                objects.computeIfAbsent(Integer.valueOf(matcher.group(1)), id -> new TreeMap<String, String>())
                    .put(matcher.group(2), m_store.getProperty(key));
            }
        }
        return objects;
    }

    private static boolean meets(int id, Map<String, String> props, String where)
    {
        Matcher condition = CONDITION_PATTERN.matcher(where);
        while (condition.find())
        {
            String property = condition.group(1);
            String value = property.equals("si_id") ? String.valueOf(id) : props.get(property);
            if (value == null)
            {
                return false;
            }
            if (condition.group(2) != null)
            {
                if (!value.equals(condition.group(2)))
                {
                    return false;
                }
                continue;
            }
            long number = Long.parseLong(condition.group(4));
            try
            {
                long actual = Long.parseLong(value);
                if (condition.group(3).equals("=") ? actual != number : actual <= number)
                {
                    return false;
                }
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
        return true;
    }
}
