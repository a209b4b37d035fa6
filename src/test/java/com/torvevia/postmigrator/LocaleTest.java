/*
 * Checks three things about Locale. It prints messages from the postmigrator resource bundle with
 * their arguments filled in. Locale.getLangPackClassLoader finds a language pack jar named after
 * the program's jar plus a locale. A text asked of a null bundle gives a fixed placeholder.
 */
package com.torvevia.postmigrator;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ResourceBundle;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocaleTest
{
    private static final String BUNDLE = "com.torvevia.postmigrator.postmigrator";

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void messageComesFromTheBundleWithItsArguments()
    {
        Locale.init(new ArgsHelper(new String[] {"-locale", "en"}));
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures standard output so the echoed line can be compared. The real stream is restored
        // in finally so that later tests still print.
        System.setOut(new PrintStream(out, true));
        try
        {
            Locale.echo(Locale.TEXT.LOGGING_IN, "someuser", "somecms", "someauth");
        }
        finally
        {
            System.setOut(stdout);
        }
        assertEquals("Logging on to somecms as someuser with someauth authentication...", out.toString().trim());
    }

    @Test
    public void languagePackBesideTheJarWinsForItsLocale() throws Exception
    {
        File pack = m_folder.newFile("postmigrator_de.jar");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(pack)))
        {
            jar.putNextEntry(new ZipEntry("com/torvevia/postmigrator/postmigrator_de.properties"));
            jar.write("RUNNING=Es laeuft.\n".getBytes("ISO-8859-1"));
        }
        String classPath = System.getProperty("java.class.path");
        // Points java.class.path at a postmigrator.jar inside the temporary folder. The test
        // expects the pack postmigrator_de.jar in that same folder to be found.
        System.setProperty("java.class.path", new File(m_folder.getRoot(), "postmigrator.jar").getPath());
        try
        {
            ClassLoader cl = Locale.getLangPackClassLoader(null);
            assertEquals("Es laeuft.",
                Locale.TEXT.RUNNING.toString(ResourceBundle.getBundle(BUNDLE, new java.util.Locale("de"), cl)));
            // Under the root locale the same loader still gives the built-in English text, so the
            // pack takes effect only for de.
            assertEquals("Running the post-migration steps...",
                Locale.TEXT.RUNNING.toString(ResourceBundle.getBundle(BUNDLE, java.util.Locale.ROOT, cl)));
        }
        finally
        {
            System.setProperty("java.class.path", classPath);
        }
    }

    @Test
    public void textWithoutBundleIsThePlaceholder()
    {
        // A null bundle gives this fixed text rather than an exception.
        assertEquals("Missing resource file.", Locale.TEXT.RUNNING.toString(null));
    }
}
