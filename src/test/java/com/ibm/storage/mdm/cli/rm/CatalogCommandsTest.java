/*
 * Drives the catalog commands through run and checks the text they print, mostly after flat has
 * collapsed column padding so that rows match whatever the widths. Devices, volumes and paths come
 * from the coserver's own inventory, which no test changes, so those listings are compared
 * exactly. Groups and pools pile up across tests, so listings of everything are checked with
 * contains rather than equality.
 */
package com.ibm.storage.mdm.cli.rm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Groups, target pools, volumes, devices, paths and capacity against the stand-in coserver's
 * inventory. The coserver lives as long as the class, so every test uses names of its own.
 */
public class CatalogCommandsTest extends RepcliTestBase {
    /**
     * Volume ID prefix on the first device; a test appends four hex digits whose first two are the
     * lss_or_node_pair lsvol shows, so 1003 gives 10 and 1101 gives 11.
     */
    private static final String V1 = "ESS:2105.12345:VOL:";
    /**
     * Prefix on the second device; its volumes 2000 to 2003 fill the groups and pools below.
     */
    private static final String V2 = "ESS:2105.67890:VOL:";

    /**
     * The null password keeps the one in the coserver's settings, so commands pass its login.
     */
    @BeforeClass
    public static void start() throws IOException {
        startCoserver(null);
    }

    /** The output with runs of spaces made one, so that rows can be found whatever the column widths. */
    private static String flat(String out) {
        // Only spaces collapse: the newline between rows and the tab before each listed volume
        // remain, and the expected strings keep them.
        return out.replaceAll(" +", " ");
    }

    @Test
    public void mkgrpReportsVolumesNotInTheCatalog() {
        assertEquals("Volume " + V1 + "1F00 was not found.",
                run("mkgrp", "-desc", "first", "-vol", V1 + "1000 " + V1 + "1001-02 " + V1 + "1F00", "gmk").trim());
        assertEquals("group_name vol desc\ngmk 3 first", flat(run("lsgrp", "gmk").trim()));
    }

    @Test
    public void chgrpAddsRemovesAndDescribes() {
        run("mkgrp", "-desc", "old", "-vol", V1 + "1000-01", "gch");
        // The group starts as 1000 and 1001, so adding 1002 and removing 1000 leaves two volumes.
        // Success prints nothing.
        assertEquals("", run("chgrp", "-addvol", V1 + "1002", "-rmvol", V1 + "1000", "-desc", "new", "gch"));
        assertEquals("group_name gch\ndesc new\nVolumes: 2\n\t" + V1 + "1001\n\t" + V1 + "1002",
                flat(run("showgrp", "gch").trim()));
    }

    @Test
    public void showgrp() {
        run("mkgrp", "-desc", "shown", "-vol", V2 + "2000", "gshow");
        // Compared without flat, so this pins the layout: each label is padded to the width of
        // group_name plus two spaces.
        assertEquals("group_name  gshow\ndesc        shown\nVolumes: 1\n\t" + V2 + "2000", run("showgrp", "gshow").trim());
    }

    @Test
    public void showgrpOfAnUnknownGroup() {
        String out = run("showgrp", "nosuch").trim();
        // Only the message code at the start and the text at the end are fixed, leaving the middle
        // free.
        assertTrue(out, out.startsWith("EC1001E") && out.endsWith("The group nosuch does not exist."));
    }

    @Test
    public void lsgrpListsEveryGroup() {
        run("mkgrp", "-desc", "all", "-vol", V2 + "2001", "glsall");
        String out = flat(run("lsgrp"));
        // The newlines on both sides make the match a whole row, not part of another group's row.
        assertTrue(out, out.startsWith("group_name vol desc\n") && out.contains("\nglsall 1 all\n"));
    }

    @Test
    public void lsgrpListsTheGroupsNamed() {
        run("mkgrp", "-vol", V2 + "2000-01", "glsA");
        run("mkgrp", "-desc", "b", "glsB");
        run("mkgrp", "glsC");
        // glsC exists but is not named, so it is absent. A group without a description shows - and
        // one without volumes shows 0.
        assertEquals("group_name vol desc\nglsA 2 -\nglsB 0 b", flat(run("lsgrp", "glsA", "glsB").trim()));
    }

    @Test
    public void rmgrp() {
        run("mkgrp", "grm");
        assertEquals("", run("rmgrp", "grm"));
        assertTrue(run("showgrp", "grm").contains("The group grm does not exist."));
    }

    @Test
    public void mktgtpool() {
        assertEquals("", run("mktgtpool", "-loc", "siteB", "-desc", "d", "-vol", V2 + "2002-03", "pmk"));
        assertEquals("pool_name num_vols loc desc\npmk 2 siteB d", flat(run("lstgtpool", "pmk").trim()));
    }

    @Test
    public void chtgtpoolAddsRemovesAndMoves() {
        run("mktgtpool", "-loc", "siteB", "-desc", "d", "-vol", V2 + "2002-03", "pch");
        // Starting from 2002 and 2003, the change leaves 2003 followed by the added 1002 from the
        // other device. The description stays d.
        assertEquals("", run("chtgtpool", "-addvol", V1 + "1002", "-rmvol", V2 + "2002", "-loc", "siteC", "pch"));
        assertEquals("pool_name pch\nloc siteC\ndesc d\nVolumes: 2\n\t" + V2 + "2003\n\t" + V1 + "1002",
                flat(run("showtgtpool", "pch").trim()));
    }

    @Test
    public void showtgtpool() {
        run("mktgtpool", "-loc", "siteB", "-vol", V2 + "2003", "pshow");
        // Unlike showgrp, a pool without a description has no desc row at all.
        assertEquals("pool_name  pshow\nloc        siteB\nVolumes: 1\n\t" + V2 + "2003", run("showtgtpool", "pshow").trim());
    }

    @Test
    public void showtgtpoolOfAnUnknownPool() {
        // Unlike an unknown group, this message carries no code.
        assertEquals("The target pool was not found.", run("showtgtpool", "nosuch").trim());
    }

    @Test
    public void lstgtpoolListsEveryPool() {
        run("mktgtpool", "-loc", "siteB", "-vol", V2 + "2002", "plsall");
        String out = flat(run("lstgtpool"));
        assertTrue(out, out.startsWith("pool_name num_vols loc desc\n") && out.contains("\nplsall 1 siteB -\n"));
    }

    @Test
    public void lstgtpoolByLocation() {
        run("mktgtpool", "-loc", "siteX", "-vol", V2 + "2002", "plocX");
        run("mktgtpool", "-loc", "siteY", "-vol", V2 + "2002", "plocY");
        // The lower-case sitex still selects siteX and not siteY, so the location filter ignores
        // case. Several pools here share volume 2002.
        assertEquals("pool_name num_vols loc desc\nplocX 1 siteX -", flat(run("lstgtpool", "-loc", "sitex").trim()));
    }

    @Test
    public void rmtgtpool() {
        run("mktgtpool", "-loc", "siteB", "-vol", V2 + "2002", "prm");
        assertEquals("", run("rmtgtpool", "prm"));
        assertEquals("The target pool was not found.", run("showtgtpool", "prm").trim());
    }

    @Test
    public void lsvolListsEveryVolume() {
        String out = flat(run("lsvol"));
        // One header and twelve volume rows. trim drops the final newline, so split counts no
        // empty row.
        assertEquals(13, out.trim().split("\n").length);
        assertTrue(out, out.contains("\n" + V1 + "1101 2105.12345 ess 11 ckd 3339 Cylinders\n"));
    }

    @Test
    public void lsvolOfARange() {
        // A range lists its volumes highest ID first.
        assertEquals("volume_id dev devtype lss_or_node_pair vol_type size size_unit\n"
                + V1 + "1003 2105.12345 ess 10 fb 20000000000 Bytes\n"
                + V1 + "1002 2105.12345 ess 10 fb 10000000000 Bytes\n"
                + V1 + "1001 2105.12345 ess 10 fb 10000000000 Bytes\n"
                + V1 + "1000 2105.12345 ess 10 fb 10000000000 Bytes", flat(run("lsvol", V1 + "1000-03").trim()));
    }

    @Test
    public void lsvolOfADeviceType() {
        assertEquals("volume_id dev devtype lss_or_node_pair vol_type size size_unit\n"
                + "SVC:2145.24680:VOL:0001 2145.24680 svc 00 fb 50000000000 Bytes\n"
                + "SVC:2145.24680:VOL:0000 2145.24680 svc 00 fb 50000000000 Bytes",
                flat(run("lsvol", "-devtype", "svc").trim()));
    }

    @Test
    public void lsvolOfAnInvalidID() {
        // The second ID has two digits after the prefix where four are needed.
        assertTrue(run("lsvol", "ESS:bad").startsWith("ESS:bad is not a valid volume ID"));
        assertTrue(run("lsvol", V1 + "10").startsWith(V1 + "10 is not a valid volume ID"));
    }

    @Test
    public void lsdev() {
        assertEquals("id ip devtype\n2105.12345 192.0.2.11 ess\n2105.67890 192.0.2.12 ess\n2145.24680 192.0.2.21 svc",
                flat(run("lsdev").trim()));
    }

    @Test
    public void lsdevOfADeviceTypeIgnoringCase() {
        assertEquals("id ip devtype\n2105.12345 192.0.2.11 ess\n2105.67890 192.0.2.12 ess",
                flat(run("lsdev", "-devtype", "ESS").trim()));
    }

    @Test
    public void lsdevOfTheDevicesNamed() {
        // Rows come in ID order, not the order the devices were named.
        assertEquals("id ip devtype\n2105.67890 192.0.2.12 ess\n2145.24680 192.0.2.21 svc",
                flat(run("lsdev", "2145.24680", "2105.67890").trim()));
    }

    @Test
    public void showdevOfAnESS() {
        // showdev is looked up by the short ID but prints it in a longer form, with the type
        // digits before it and a suffix after.
        assertEquals("id 2105-2105.12345-IBM\nip 192.0.2.11\ndevtype ess", flat(run("showdev", "2105.12345").trim()));
    }

    @Test
    public void showdevOfAnSVC() {
        assertEquals("id 2145-2145.24680-IBM\nip 192.0.2.21\ndevtype svc", flat(run("showdev", "2145.24680").trim()));
    }

    @Test
    public void showdevOfAnUnknownDevice() {
        assertEquals("The device was not found.", run("showdev", "nosuch").trim());
    }

    @Test
    public void lspath() {
        assertEquals("src tgt type status devtype\n"
                + "2105.12345:0010 2105.67890:0020 fc estab ess\n"
                + "2105.12345:0011 2105.67890:0021 escon estab ess\n"
                + "2105.67890:0030 2105.12345:0040 fc not_estab ess", flat(run("lspath").trim()));
    }

    @Test
    public void lspathOfSVC() {
        assertEquals("Paths can be listed for ESS devices only.", run("lspath", "-devtype", "svc").trim());
    }

    /** The GB shown for a device or a total line. */
    private static double gb(String out, String line) {
        // The quoted label, white space, then a decimal number followed by " GB". The first match
        // wins; for example "2105.12345   40 GB" gives 40.0. When nothing matches, the assertion
        // fails showing the whole output.
        Matcher m = Pattern.compile(Pattern.quote(line) + "\\s+([0-9.]+) GB").matcher(out);
        assertTrue(out, m.find());
        return Double.parseDouble(m.group(1));
    }

    /** Only this test puts 1100, 1101 (Cylinders) and 1003 in a group or pool. */
    @Test
    public void showcapacityCountsFixedBlockVolumesInGroupsAndPools() {
        // Other tests' groups and pools already count toward capacity, so only the change between
        // the two snapshots is checked.
        String before = run("showcapacity");
        // The list form 1100,01 names 1100 and 1101.
        run("mkgrp", "-vol", V1 + "1100,01", "gcap");
        run("mktgtpool", "-loc", "siteB", "-vol", V1 + "1003", "pcap");
        String after = run("showcapacity");
        // Together with 1003 in pcap, these must raise both the device line and the allocated
        // total by 30 GB. The delta absorbs rounding of the printed figures.
        assertEquals(30.0, gb(after, "2105.12345") - gb(before, "2105.12345"), 0.0005);
        assertEquals(30.0, gb(after, "ESS allocated capacity:") - gb(before, "ESS allocated capacity:"), 0.0005);
        assertTrue(after, after.contains("Total allocated capacity: \t"));
    }
}
