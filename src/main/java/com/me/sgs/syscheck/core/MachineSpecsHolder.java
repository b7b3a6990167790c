/*
 * Thin wrapper over MachineSpecsDetector: constructing it runs the full script at once, so a
 * script or parsing failure surfaces from this constructor as a RuntimeException.
 */
package com.me.sgs.syscheck.core;

import com.me.sgs.syscheck.toolkit.core.MachineSpecsDetector;
import com.me.sgs.syscheck.toolkit.entity.MachineSpecifications;

public class MachineSpecsHolder {

    private final MachineSpecsDetector machineSpecsDetector;

    public MachineSpecsHolder() {
        machineSpecsDetector = new MachineSpecsDetector();
    }

    public String updateMachineSpecifications(String metric) throws Exception {
        // valueOf throws IllegalArgumentException for names outside Metrics, such as ALL.
        MachineSpecsDetector.Metrics metrics = MachineSpecsDetector.Metrics.valueOf(metric);
        return machineSpecsDetector.fetchMetricSpecifications(metrics);
    }

    public MachineSpecifications getMachineSpecifications() {
        return machineSpecsDetector.getMachineSpecifications();
    }
}
