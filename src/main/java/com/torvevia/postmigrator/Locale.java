/*
 * Loads the localized message bundle and prints messages from it. init picks the locale from the
 * locale argument or the JVM default. It then loads the bundle through a class loader that can
 * also see language-pack jars found beside the first class path entry. The bundle is kept in
 * s_resource, which every TEXT constant reads when turned into a string. echo formats a TEXT
 * pattern with MessageFormat and writes it to standard output.
 */
package com.torvevia.postmigrator;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

public class Locale
{
    public static final String CMDLINE_LOCALE = "locale";

    /**
     * Each constant's name is the key looked up in the bundle.
     */
    enum TEXT
    {
        EVENTSERVER_NOTFOUND,
        EVENTSERVER_EMPTYFRIENDLYNAME,
        COUNT_OF_EVENTS_PROGRESS,
        LOGGING_IN,
        RUNNING,
        COMPLETED,
        USAGE;

        public String toString()
        {
            return toString(s_resource);
        }

        public String toString(ResourceBundle resource)
        {
            // Returns a fixed English message when init has not run or the bundle failed to load,
            // so a missing bundle yields text instead of an exception.
            String s = "Missing resource file.";
            if (resource == null)
            {
                return s;
            }
            try
            {
                s = resource.getString(this.name());
            }
            catch (MissingResourceException e)
            {
                // A missing key is reported inline with the key name instead of being thrown.
                s = "Missing resource entry for " + this.name() + ": " + e.getLocalizedMessage();
            }
            return s;
        }
    }

    private static ClassLoader s_default_cl = null;

    public static ResourceBundle s_resource = null;

    private static String formatString(final TEXT pattern_name, final Object... args)
    {
        String pattern = pattern_name.toString();
        // args fill the pattern's numbered placeholders in order; for LOGGING_IN, Main passes the
        // user, the CMS and the authentication in that order.
        return MessageFormat.format(pattern, args);
    }

    public static void echo(final TEXT pattern_name, final Object... args)
    {
        echo(formatString(pattern_name, args));
    }

    public static void echo(final String s)
    {
        System.out.println(s);
        // Flushing after each line keeps progress output visible promptly during long batch runs.
        System.out.flush();
    }

    public static void error(final String s)
    {
        System.err.println(s);
    }

    public static int init(ArgsHelper argsHelper)
    {
        try
        {
            java.util.Locale locale = java.util.Locale.getDefault();
            String str_locale = argsHelper.getArg(CMDLINE_LOCALE);
            if (str_locale != null)
            {
                // The whole argument becomes the language code; no country or variant is parsed
                // from it.
                locale = new java.util.Locale(str_locale);
            }

            ClassLoader cl = getLangPackClassLoader();

            s_resource = ResourceBundle.getBundle("com.torvevia.postmigrator.postmigrator", locale, cl);
        }
        catch (MissingResourceException e)
        {
            // When loading fails, s_resource stays null and init still returns 0, so every later
            // TEXT message prints the missing-resource text.
            echo(e.getLocalizedMessage());
            e.printStackTrace();
        }
        return 0;
    }

    public static ClassLoader getLangPackClassLoader(String jarname)
    {
        ClassLoader cl = Locale.class.getClassLoader();

        String classpath = System.getProperty("java.class.path");
        if (classpath == null || classpath.length() == 0)
        {
            return cl;
        }

        String[] jars = classpath.split(File.pathSeparator);
        if (jars == null || jars.length == 0)
        {
            return cl;
        }
        if (jars[0] == null || jars[0].length() == 0)
        {
            return cl;
        }

        // The first class path entry is taken as this tool's jar. For example,
        // lib/postmigrator.jar gives the directory lib/ and the base name postmigrator, so
        // lib/postmigrator_de.jar is picked up as a language pack.
        File thisjar = new File(jars[0]);
        String dir = thisjar.getParent();
        if (dir == null || dir.length() == 0)
        {
            // A bare file name has no parent, so the current directory is searched.
            dir = "./";
        }
        else if (!dir.endsWith("/") && !dir.endsWith("\\"))
        {
            dir = dir + '/';
        }

        if (jarname == null)
        {
            jarname = thisjar.getName();
        }
        if (jarname == null)
        {
            return cl;
        }

        String jarext = ".jar";
        if (jarname.endsWith(jarext))
        {
            jarname = jarname.substring(0, jarname.length() - jarext.length());
        }
        // Language packs sit next to this jar and are named <jarname>_<suffix>.jar
        String regex_pattern = "^" + jarname + "_.+[.]jar$";

        String[] fileNames = new File(dir).list();
        if (fileNames == null)
        {
            return cl;
        }

        ArrayList<URL> urls = new ArrayList<URL>();
        for (String fileName : fileNames)
        {
            if (Pattern.matches(regex_pattern, fileName))
            {
                try
                {
                    // Backslashes become forward slashes so Windows paths form a file URL; a name
                    // that still fails to parse is skipped.
                    String s = "file:" + new File(dir + fileName).getAbsolutePath();
                    s = s.replace('\\', '/');
                    urls.add(new URL(s));
                }
                catch (MalformedURLException e)
                {
                }
            }
        }

        // The jar's own loader is the parent, so the bundle in the main jar is still found when no
        // language pack matches.
        return new URLClassLoader(urls.toArray(new URL[0]), cl);
    }

    public static ClassLoader getLangPackClassLoader()
    {
        // The loader is built once and reused; later calls ignore any change to the class path.
        if (s_default_cl == null)
        {
            s_default_cl = getLangPackClassLoader(null);
        }
        return s_default_cl;
    }
}
