package com.me.sgs.syscheck.scheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts one specs check: SpecsCheckLauncher <server name> <metric>... Run from the server's bin
 * folder.
 */
public class SpecsCheckLauncher {

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("Usage: SpecsCheckLauncher <server name> <ALL or metric>...");
            System.exit(2);
        }
        List<SpecsCheckTask.ApplicableMetrics> metrics = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            metrics.add(SpecsCheckTask.ApplicableMetrics.valueOf(args[i]));
        }
        new SpecsCheckTask(args[0], metrics).run();
    }
}
