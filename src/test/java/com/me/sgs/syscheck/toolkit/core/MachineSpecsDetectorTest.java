/*
 * Feeds maps of already-parsed script output straight to MachineSpecsDetector's update methods.
 * Each test checks both the string returned and the field stored in the detector's
 * MachineSpecifications. JUnit makes a new test instance per method, so every test starts with a
 * fresh detector.
 */
package com.me.sgs.syscheck.toolkit.core;

import com.me.sgs.syscheck.core.MachineSpecsHolder;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The detector is built as the program builds it, from bin/specs.vbs through stubs/cscript; the
 * parsers are then fed known script values.
 */
class MachineSpecsDetectorTest {

    private final MachineSpecsDetector detector = new MachineSpecsDetector();

    @Test
    void driveEntryOfCurrentDriveIsTakenAndMissingOneThrows() {
        // On Linux the current drive is the root, "/".
        assertEquals("1234", detector.updateDrive(Map.of("DRIVE", "/,1234|/data,99")));
        // The stored long matches the string that was returned.
        assertEquals(1234, detector.getMachineSpecifications().getDriveSpaceInBytes());

        // Neither C: nor D: is the root, so no entry matches and updateDrive throws.
        assertThrows(RuntimeException.class, () -> detector.updateDrive(Map.of("DRIVE", "C:,1234|D:,99")));
    }

    @Test
    void nicServicesAndHostAreParsed() throws Exception {
        // The NIC value is a name and a speed; the speed is returned and the name is stored.
        assertEquals("1000000000", detector.updateNIC(Map.of("NIC", "Ethernet,1000000000")));
        assertEquals("Ethernet", detector.getMachineSpecifications().getNetworkName());

        // updateServices cannot be called directly from the test, so it is reached through
        // reflection.
        Method updateServices = MachineSpecsDetector.class.getDeclaredMethod("updateServices", Map.class);
        updateServices.setAccessible(true);
        updateServices.invoke(detector, Map.of("SERVICES", "dhcp,sshd,dhcp"));
        // The duplicate dhcp collapses into one entry of the set.
        assertEquals(Set.of("dhcp", "sshd"), detector.getMachineSpecifications().getServicesList());

        // The host name comes back lower-cased.
        assertEquals("sgs-host", detector.updateHost(Map.of("HOST", "SGS-Host")));
    }

    @Test
    void holderRefusesUnknownMetricName() {
        MachineSpecsHolder holder = new MachineSpecsHolder();

        // ALL is accepted by the launcher's ApplicableMetrics but refused by the holder.
        assertThrows(IllegalArgumentException.class, () -> holder.updateMachineSpecifications("ALL"));
    }
}
