package com.ibm.storage.mdm.cli.rm;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import standin.Coserver;

/**
 * Runs commands through RmCli as its main does and returns what they print. Each test class runs
 * in a JVM of its own, so the stand-in coserver it starts begins empty.
 */
public abstract class RepcliTestBase {

    /**
     * Starts the stand-in coserver of stubs/coserver.properties on the port of the test
     * repcli.properties; a password given replaces the one the coserver accepts.
     */
    protected static void startCoserver(String password) throws IOException {
        Properties settings = load(new FileInputStream("stubs/coserver.properties"));
        settings.setProperty("port", load(ClassLoader.getSystemResourceAsStream("repcli.properties")).getProperty("port"));
        if (password != null)
            settings.setProperty("password", password);
        Coserver coserver = new Coserver(settings);
        Thread serving = new Thread(() -> {
            try {
                coserver.serve();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        serving.setDaemon(true);
        serving.start();
    }

    private static Properties load(InputStream in) throws IOException {
        Properties p = new Properties();
        try (in) {
            p.load(in);
        }
        return p;
    }

    protected static String run(String... words) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            RmCli.main(words);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }
}
