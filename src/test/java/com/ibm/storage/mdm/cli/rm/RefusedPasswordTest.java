package com.ibm.storage.mdm.cli.rm;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/** A coserver that accepts another password than the one in repcli.properties. */
public class RefusedPasswordTest extends RepcliTestBase {

    @BeforeClass
    public static void startCoserver() throws IOException {
        startCoserver("another password");
    }

    @Test
    public void refusedPassword() {
        assertEquals("The coserver refused the user name or password in repcli.properties.", run("lsgrp").trim());
    }
}
