/*
 * Tests the JSON that jsonString() writes for a mostly default MachineSpecifications. String
 * fields that were never set are left out, while the long fields, virtual and servicesList are
 * always written.
 */
package com.me.sgs.syscheck.toolkit.entity;

import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MachineSpecificationsTest {

    @Test
    void jsonLeavesOutNullStringsAndWritesLongsVirtualAndServicesArray() {
        JSONObject json = new JSONObject(new MachineSpecifications()
                .setHostName("sgs-host")
                .setServicesList(Set.of("dhcp"))
                .jsonString());

        // The long fields appear with 0 even though they were never set.
        assertEquals(Set.of("hostName", "virtual", "core", "thread", "ramInBytes", "driveSpaceInBytes",
                "activeNICSpeedInBits", "servicesList"), json.keySet());
        assertEquals(0, json.getLong("core"));
        assertFalse(json.getBoolean("virtual"));
        // A second object checks that setVirtual(true) is written as true.
        assertTrue(new JSONObject(new MachineSpecifications().setVirtual(true).jsonString()).getBoolean("virtual"));
        assertEquals("dhcp", json.getJSONArray("servicesList").getString(0));
    }
}
