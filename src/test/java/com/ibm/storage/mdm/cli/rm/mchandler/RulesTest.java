/*
 * Tests two static parsers without a coserver. convertTargetVolumeID turns a volume ID, range or
 * list into full IDs, or into null when it is invalid. parseTargetPool splits pool criteria into
 * sequence, type and value, gives null for an empty string and throws with message id
 * common.invalidTargetPool otherwise.
 */
package com.ibm.storage.mdm.cli.rm.mchandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.storage.common.meta.client.MetaProcessException;

import org.junit.Test;

/** The rules the handlers read volume IDs and pool criteria by. */
public class RulesTest {
    private static final String P = "ESS:2105.12345:VOL:";

    @Test
    public void singleVolumeID() {
        assertArrayEquals(new String[] { P + "10A0" }, VolumeHandler.convertTargetVolumeID(P + "10A0"));
    }

    @Test
    public void volumeRangeIsExpandedWithTheLss() {
        // 100e-10 runs the last two hex digits from 0E to 10 inside lss 10, carrying past F and
        // printing in upper case. A range that runs downward gives null.
        assertArrayEquals(new String[] { P + "100E", P + "100F", P + "1010" }, VolumeHandler.convertTargetVolumeID(P + "100e-10"));
        assertNull(VolumeHandler.convertTargetVolumeID(P + "1003-01"));
    }

    @Test
    public void volumeListKeepsTheFirstAndPrefixesTheRest() {
        // The first ID stays whole, and 05 becomes 1005 by taking the prefix and lss 10 from the
        // first.
        assertArrayEquals(new String[] { P + "1000", P + "1005" }, VolumeHandler.convertTargetVolumeID(P + "1000,05"));
    }

    @Test
    public void invalidVolumeIDs() {
        // In order: a malformed ID, an unknown type prefix, a serial with a digit too few, and
        // non-hex digits.
        assertNull(VolumeHandler.convertTargetVolumeID("ESS:bad"));
        assertNull(VolumeHandler.convertTargetVolumeID("FOO:2105.12345:VOL:1000"));
        assertNull(VolumeHandler.convertTargetVolumeID("ESS:2105.1234:VOL:1000"));
        assertNull(VolumeHandler.convertTargetVolumeID(P + "10zz"));
    }

    @Test
    public void targetPool() throws MetaProcessException {
        assertArrayEquals(new String[] { "esspprc1", "location", "SiteA" }, SessionHandler.parseTargetPool("esspprc1:location=SiteA", null));
        // The string splits at the first colon and the first =, so the value keeps any later =.
        assertArrayEquals(new String[] { "a", "b", "c=d" }, SessionHandler.parseTargetPool("a:b=c=d", null));
        assertNull(SessionHandler.parseTargetPool("", null));
    }

    @Test
    public void invalidTargetPool() {
        // Rejected in turn: no colon, no = after the colon, and an = before the colon.
        for (String bad : new String[] { "nocolon=x", "a:nothing", "a=b:c" }) {
            try {
                SessionHandler.parseTargetPool(bad, null);
                fail(bad);
            } catch (MetaProcessException e) {
                assertEquals("common.invalidTargetPool", e.getMessageId());
            }
        }
    }
}
