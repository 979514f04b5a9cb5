/*
 * Exercises the session, copyset, sequence and pair commands on an inventory that inventory()
 * builds once for the class. pprc and flash create the two kinds of session the tests start from,
 * and they record each name so removeSessions can delete it after the test. Tests then move
 * sessions through approve, start, suspend, flash and stop and read the results back with
 * assertRow, which matches a row's leading cells whatever the column widths.
 */
package com.ibm.storage.mdm.cli.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session, copyset, sequence and pair commands against the stand-in coserver. Group g1 holds
 * three volumes whose targets pool pB (location siteB) has; group g2 one volume. Every test makes
 * its own sessions, and they are removed after it, so that their target volumes are free again.
 */
public class ReplicationCommandsTest extends RepcliTestBase {
    /**
     * V1000 and V1001 are sources in g1, and V1100 is the only volume of g2. V1002 serves only as
     * a copyset target, and V2000 is one of pB's targets.
     */
    private static final String V1000 = "ESS:2105.12345:VOL:1000";
    private static final String V1001 = "ESS:2105.12345:VOL:1001";
    private static final String V1002 = "ESS:2105.12345:VOL:1002";
    private static final String V1100 = "ESS:2105.12345:VOL:1100";
    private static final String V2000 = "ESS:2105.67890:VOL:2000";
    /** An empty word as the command line gives it, not the interned literal. */
    private static final String EMPTY = new String();
    /**
     * JUnit makes a new instance for each test, so this list holds only the sessions of the
     * current test.
     */
    private final List<String> sessions = new ArrayList<>();

    @BeforeClass
    public static void inventory() throws IOException {
        startCoserver(null);
        // The space-separated list puts 1000, 1001 and 1003 in g1. The pool gets 2000 and 2001
        // from the range plus 2003, one target for each g1 source.
        run("mkgrp", "-vol", V1000 + " " + V1001 + " ESS:2105.12345:VOL:1003", "g1");
        run("mkgrp", "-vol", V1100, "g2");
        run("mktgtpool", "-loc", "siteB", "-vol", "ESS:2105.67890:VOL:2000-01 ESS:2105.67890:VOL:2003", "pB");
    }

    @After
    public void removeSessions() {
        // Removing the sessions frees pB's volumes, so the next pprc session can generate copysets
        // onto them again.
        for (String s : sessions)
            run("rmsess", s);
    }

    /** A continuous session of g1 with manual approval and its three generated copysets. */
    private String pprc(String name) {
        // The name is recorded before mksess, so the session is removed even if a later step or
        // assertion fails.
        sessions.add(name);
        // With manual approval the generated copysets start unapproved. showsess later shows the
        // sequence esspprc1 as Remote Target.
        run("mksess", "-cptype", "pprc", "-srcgrp", "g1", "-poolcrit", "esspprc1:location=siteB", "-approve", "man",
                "-desc", "d", name);
        run("generatecpset", name);
        return name;
    }

    /** A flash session of g2 with the copyset V1100 -> V1002. */
    private String flash(String name) {
        sessions.add(name);
        run("mksess", "-cptype", "flash", "-srcgrp", "g2", name);
        // V1100 is the positional source and V1002 the target.
        run("mkcpset", "-session", name, "-tgt", V1002, V1100);
        return name;
    }

    /** Asserts that a line of the output begins with these cells, separated by white space. */
    private static void assertRow(String out, String... cells) {
        // Each cell is quoted and joined by \s+, so "m1" and "flash" become \Qm1\E\s+\Qflash\E.
        String regex = Arrays.stream(cells).map(Pattern::quote).collect(Collectors.joining("\\s+"));
        // (?m)^ anchors the match at any line start, and (\s|$) stops the last cell matching the
        // start of a longer word, such as no within norm.
        assertTrue(out, Pattern.compile("(?m)^" + regex + "(\\s|$)").matcher(out).find());
    }

    @Test
    public void mksess() {
        flash("m1");
        // A new session is Defined with its last three columns no; compare these with startsess
        // and suspendsess.
        assertRow(run("lssess", "m1"), "m1", "flash", "Defined", "norm", "no", "no", "no");
    }

    @Test
    public void showsess() {
        String out = run("showsess", pprc("sh1"));
        assertRow(out, "cptype", "pprc");
        assertRow(out, "srcgrp", "g1");
        assertRow(out, "poolcrit", "Remote Target:location=siteB");
        assertRow(out, "approve", "man");
    }

    @Test
    public void lssessFilteredByCopyType() {
        pprc("lp1");
        flash("lf1");
        String out = run("lssess", "-cptype", "flash");
        assertRow(out, "lf1", "flash", "Defined", "norm", "no", "no", "no");
        assertFalse(out, out.contains("lp1"));
    }

    @Test
    public void chsess() {
        pprc("ch1");
        // The poolcrit value may use the shown label Remote Target as its sequence. A successful
        // change prints nothing.
        assertEquals("", run("chsess", "-desc", "d2", "-approve", "auto", "-poolcrit", "Remote Target:location=siteC", "ch1"));
        String out = run("showsess", "ch1");
        assertRow(out, "desc", "d2");
        assertRow(out, "poolcrit", "Remote Target:location=siteC");
        assertRow(out, "approve", "auto");
    }

    @Test
    public void rmsess() {
        run("rmsess", flash("rm1"));
        assertFalse(run("lssess").contains("rm1"));
    }

    @Test
    public void unknownSession() {
        assertEquals("The session was not found.", run("showsess", "nosuch").trim());
    }

    @Test
    public void badPoolCriteria() {
        assertEquals("The target pool criteria badcrit is not valid: use <sequence>:<type>=<value>.",
                run("mksess", "-cptype", "pprc", "-srcgrp", "g1", "-poolcrit", "badcrit", "bad1").trim());
    }

    @Test
    public void poolCriteriaOtherThanLocation() {
        // pprc runs first, being an argument, so the session exists and only the size criteria
        // type is refused.
        assertEquals("The pool criteria type size is not supported: use location.",
                run("chsess", "-poolcrit", "Remote Target:size=10", pprc("pc1")).trim());
    }

    @Test
    public void generatecpset() {
        String out = run("lscpset", pprc("g1s"));
        assertRow(out, "g1s", V1000, "2", "no", "no");
        assertRow(out, "g1s", V1001, "2", "no", "no");
    }

    @Test
    public void lscpsetBySource() {
        String out = run("lscpset", "-src", V1001, pprc("ls1"));
        assertRow(out, "ls1", V1001, "2", "no", "no");
        assertFalse(out, out.contains(V1000));
    }

    @Test
    public void lscpsetOfSeveralSessions() {
        pprc("ls2");
        flash("ls3");
        // Only ls3 has a copyset from V1100. Its last column reads yes, where pprc's generated
        // copysets read no.
        assertRow(run("lscpset", "-src", V1100, "ls2", "ls3"), "ls3", V1100, "2", "no", "yes");
        String out = run("lscpset", "-src", V1000, "-approved", "no", "ls2", "ls3");
        assertRow(out, "ls2", V1000, "2", "no", "no");
        assertFalse(out, out.contains(V1100));
        // An empty -src lists every copyset of both sessions, as if the flag were absent.
        out = run("lscpset", "-src", EMPTY, "ls2", "ls3");
        assertRow(out, "ls2", V1001, "2", "no", "no");
        assertRow(out, "ls3", V1100, "2", "no", "yes");
        // With no session named the message differs from the one approvecpset gets below.
        assertEquals("No copyset was found.", run("lscpset").trim());
    }

    @Test
    public void showcpsetOfTarget() {
        // The copyset is looked up by one of pB's target volumes rather than by a source.
        String out = run("showcpset", "-session", pprc("sc1"), V2000);
        assertRow(out, "src", V2000);
        assertRow(out, "approved", "no");
        assertRow(out, "last_mes", "none");
    }

    @Test
    public void approvecpset() {
        pprc("ap1");
        run("approvecpset", "-session", "ap1", V1000);
        String out = run("lscpset", "-approved", "no", "ap1");
        assertFalse(out, out.contains(V1000));
        assertTrue(out, out.contains(V1001));
        // Without a volume every remaining copyset is approved. The empty result then gives the
        // common.noObjects message, which CLIProviderClient.throwNoObjectMessage fills with the
        // class's CLI name, cpset here.
        run("approvecpset", "-session", "ap1");
        assertEquals("No cpset objects were found.", run("lscpset", "-approved", "no", "ap1").trim());
    }

    @Test
    public void mkcpset() {
        assertRow(run("lscpset", flash("mk1")), "mk1", V1100, "2", "no", "yes");
    }

    @Test
    public void mkcpsetWithSameSourceAndTarget() {
        assertEquals("The source and the target of a copyset must be different volumes.",
                run("mkcpset", "-session", flash("mk2"), "-tgt", V1100, V1100).trim());
    }

    @Test
    public void chcpset() {
        run("chcpset", "-session", flash("cc1"), "-tgt", V1001, V1100);
        // Pair listings write IDs with dots where volume IDs have colons. The pair shows the new
        // target, V1001.
        assertRow(run("lspair", "-cpset", V1100, "cc1"), "ESS.2105.12345.VOL.1100", "ESS.2105.12345.VOL.1001", "Defined");
    }

    @Test
    public void rmcpset() {
        run("rmcpset", "-session", pprc("rc1"), V1000);
        String out = run("lscpset", "rc1");
        assertFalse(out, out.contains(V1000));
        assertTrue(out, out.contains(V1001));
    }

    @Test
    public void lsseq() {
        assertRow(run("lsseq", pprc("sq1")), "Remote Target", "no", "no", "0", "0", "0", "3", "-", "sq1", "no");
        // The session given by position or with -session yields the same row.
        assertRow(run("lsseq", "-session", "sq1"), "Remote Target", "no", "no", "0", "0", "0", "3", "-", "sq1", "no");
    }

    @Test
    public void lspairOfSequence() {
        String out = run("lspair", "-seq", "Remote Target", pprc("lq1"));
        assertRow(out, "ESS.2105.12345.VOL.1000", "ESS.2105.67890.VOL.2000", "Defined", "no", "no", "yes",
                "ESS.2105.12345.VOL.1000", "-", "IWNR1000I", "Remote Target", "no");
    }

    @Test
    public void lspairOfCopysetWithAnEmptySequence() {
        // The empty -seq is ignored, and the copyset alone selects the pair.
        assertRow(run("lspair", "-cpset", V1100, "-seq", EMPTY, flash("lc1")), "ESS.2105.12345.VOL.1100", "ESS.2105.12345.VOL.1002",
                "Defined");
    }

    @Test
    public void lspairNeedsSequenceOrCopyset() {
        assertEquals("Give the sequence (-seq) or the copyset (-cpset) whose pairs are listed.",
                run("lspair", pprc("lq2")).trim());
    }

    @Test
    public void startsess() {
        // Every copyset is approved first. Once started, no pair of the sequence counts as new, so
        // the no-objects message names pair.
        run("approvecpset", "-session", pprc("st1"));
        assertEquals("", run("startsess", "st1"));
        assertRow(run("lssess", "st1"), "st1", "pprc", "Prepared", "norm", "yes", "yes", "no");
        assertEquals("No pair objects were found.", run("lspair", "-seq", "Remote Target", "-new", "yes", "st1").trim());
    }

    @Test
    public void suspendsess() {
        run("approvecpset", "-session", pprc("su1"));
        run("startsess", "su1");
        run("suspendsess", "su1");
        assertRow(run("lssess", "su1"), "su1", "pprc", "Suspended", "norm", "yes", "no", "no");
    }

    @Test
    public void stopsess() {
        run("approvecpset", "-session", pprc("sp1"));
        run("startsess", "sp1");
        run("stopsess", "sp1");
        assertRow(run("lssess", "sp1"), "sp1", "pprc", "Defined", "norm", "no", "no", "no");
    }

    @Test
    public void stopsessOnFlashSession() {
        assertEquals("Only continuous sessions can be stopped with stopsess; use stopflashsess for flash sessions.",
                run("stopsess", flash("sf1")).trim());
    }

    @Test
    public void flashsess() {
        // A flash session needs no approval step: the copyset made by mkcpset already shows yes.
        run("startsess", flash("fl1"));
        run("flashsess", "fl1");
        assertRow(run("lssess", "fl1"), "fl1", "flash", "Target Available", "norm", "yes", "no", "no");
    }

    @Test
    public void stopflashsess() {
        run("startsess", flash("sf2"));
        run("flashsess", "sf2");
        run("stopflashsess", "sf2");
        assertRow(run("lssess", "sf2"), "sf2", "flash", "Defined", "norm", "no", "no", "no");
    }
}
