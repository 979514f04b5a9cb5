/*
 * Checks the command line on its own: flag parsing, name validation, the prompt loop and how
 * failures reach the user. Most cases are rejected before any request is sent, and the others show
 * a missing server, an unsupported listing or a handler exception each ending as one printed
 * message.
 */
package com.ibm.storage.mdm.cli.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/** The command line itself, with no coserver listening on the test port. */
public class FrameworkTest extends RepcliTestBase {

    @Test
    public void unknownCommand() {
        assertEquals("nosuch is not a command.", run("nosuch").trim());
    }

    @Test
    public void flagTheCommandLacks() {
        assertEquals("-vol is not a flag of rmgrp.", run("rmgrp", "-vol", "x", "g1").trim());
    }

    @Test
    public void flagWithoutValue() {
        // The flag is the last word, so nothing is left to be its value.
        assertEquals("The flag -desc needs a value.", run("mkgrp", "g1", "-desc").trim());
    }

    @Test
    public void invalidGroupNameIsRejectedBeforeAnyCall() {
        // No coserver is listening, so getting this message rather than the unreachable one shows
        // the name was checked first.
        assertTrue(run("mkgrp", "-desc", "x", "_bad").startsWith("The name is not valid"));
    }

    @Test
    public void lspairWithoutSession() {
        assertEquals("API currently doesn't support listing of all sessions.", run("lspair", "-seq", "Target").trim());
    }

    @Test
    public void handlerFailureIsReportedAsUnexpected() {
        assertEquals("The command failed for an unexpected reason.", run("mktgtpool", "-loc", "siteB", "p1").trim());
    }

    @Test
    public void unreachableCoserver() {
        assertTrue(run("lsgrp").startsWith("The coserver cannot be reached"));
    }

    @Test
    public void promptRunsLinesUntilExit() {
        InputStream in = System.in;
        // The quotes around showcapacity are stripped, and its -x flag is still rejected. The
        // prompt prints before each read, including the read that gets exit, and the trailing
        // nosuch never runs.
        System.setIn(new ByteArrayInputStream("nosuch\n\"showcapacity\" -x 1\nexit\nnosuch\n".getBytes()));
        try {
            String out = run();
            assertEquals("repcli> nosuch is not a command.\nrepcli> -x is not a flag of showcapacity.\nrepcli> ", out);
        } finally {
            System.setIn(in);
        }
    }

    @Test
    public void validateName() {
        assertTrue(RmGlobal.validateName("a:b.c-d_1"));
        // Letters, digits, colons, dots, hyphens and underscores are accepted, but not as the
        // first character. Null and empty names fail, and 250 characters is the most allowed.
        assertFalse(RmGlobal.validateName("_vol"));
        assertFalse(RmGlobal.validateName("-vol"));
        assertFalse(RmGlobal.validateName("a b"));
        assertFalse(RmGlobal.validateName(""));
        assertFalse(RmGlobal.validateName(null));
        assertTrue(RmGlobal.validateName("x".repeat(250)));
        assertFalse(RmGlobal.validateName("x".repeat(251)));
    }
}
