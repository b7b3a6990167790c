/*
 * Posts the complete MachineSpecifications as the request body; SpecsCheckTask picks it when ALL
 * is requested, and each override returns either a constant or the object given to the
 * constructor.
 */
package com.me.sgs.syscheck.core;

import com.manageengine.dmfs.startup.util.HTTPSRequest;
import com.me.sgs.syscheck.PostSpecsTask;
import com.me.sgs.syscheck.toolkit.entity.MachineSpecifications;

public class SpecsCalculator extends PostSpecsTask<MachineSpecifications> {

    private final MachineSpecifications machineSpecifications;

    public SpecsCalculator(MachineSpecifications machineSpecifications) {
        this.machineSpecifications = machineSpecifications;

    }

    @Override
    protected String getURL() {
        return "/emsapi/system-requirements/sgs-specs";
    }

    @Override
    protected String contentType() {
        return "application/sgs-specs.v1+json";
    }

    @Override
    protected String accept() {
        return "application/app-response.v1+json";
    }

    @Override
    protected MachineSpecifications body() {
        // This is the same instance the detector holds, so it carries whatever values the
        // detector's updates last wrote.
        return this.machineSpecifications;
    }

    @Override
    protected HTTPSRequest.Method methodType() {
        return HTTPSRequest.Method.POST;
    }
}
