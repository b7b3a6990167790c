/*
 * Runs one specs report for a named server: run() names the thread, buildSpecs() picks the
 * request, and PostSpecsTask.call() posts it. Requesting ALL posts the whole MachineSpecifications
 * through SpecsCalculator; any other list posts one JSON entry per metric through SpecsRefresher.
 * When the initial full script run fails, a failure array is posted instead of nothing. Every
 * entry carries product, metric, value, status and an updatedTime in the JVM default zone;
 * machineSpecsHolder is the state that buildSpecs sets and buildResultObject reads.
 */
package com.me.sgs.syscheck.scheduler;

import com.manageengine.dmfs.startup.util.HTTPSRequest;
import com.me.sgs.syscheck.PostSpecsTask;
import com.me.sgs.syscheck.core.MachineSpecsHolder;
import com.me.sgs.syscheck.core.SpecsCalculator;
import com.me.sgs.syscheck.core.SpecsRefresher;

import java.net.InetAddress;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecsCheckTask implements Runnable {

    private final String serverName;

    private final List<ApplicableMetrics> applicableMetrics;

    /**
     * Put on every failure entry, whatever actually failed, including a metric the detector
     * rejects.
     */
    private static final String VBSCRIPT_EXECUTION_EXCEPTION_MESSAGE = "VBSCRIPT_EXECUTION_EXCEPTION";

    private static final String DEFAULT_UNKNOWN_HOST = "Unknown";

    public static class SysRefresh {
        public List<ApplicableMetrics> sysMetric;
    }

    /**
     * ALL selects the full post; other names go by string to MachineSpecsDetector.Metrics, where
     * PROCESSOR, THREAD and MODEL reach the default branch and throw, so each of them becomes a
     * failure entry.
     */
    public enum ApplicableMetrics {
        ALL,
        PROCESSOR,
        CPU,
        CORE,
        THREAD,
        RAM,
        HOST,
        MODEL,
        DRIVE,
        NIC,
        SERVICES
    }

    public SpecsCheckTask(String serverName, List<ApplicableMetrics> applicableMetrics) {
        this.serverName = serverName;
        this.applicableMetrics = applicableMetrics;
    }

    private static final Logger LOGGER = Logger.getLogger(SpecsCheckTask.class.getName());
    /**
     * Recreated on every buildSpecs call, which reruns the full script; it must be set before any
     * buildResultObject call.
     */
    private MachineSpecsHolder machineSpecsHolder;

    @Override
    public void run() {
        try {
            LOGGER.log(Level.INFO, "Specs Check task invoked for {0} ", serverName);
            // Must come before call(), because PostSpecsTask looks up server details by the
            // current thread's name.
            Thread.currentThread().setName(serverName);
            LOGGER.log(Level.INFO, "Specs Check Task is being executed");
            PostSpecsTask<?> postSpecsTask = buildSpecs(applicableMetrics);
            LOGGER.log(Level.INFO, "Initiating specs post to EC server");
            HTTPSRequest.HTTPResponse response = postSpecsTask.call();
            LOGGER.log(Level.INFO, "Specs post to EC server completed with response {0}", response);
        } catch (Exception e) {
            // Any failure, including the post itself, is only logged; run() returns normally and
            // makes no retry.
            LOGGER.log(Level.SEVERE, "Exception occurred during specs post task", e);
        }
    }

    private PostSpecsTask<?> buildSpecs(List<ApplicableMetrics> applicableMetrics) {
        try {
            // The detector constructor wraps every script or parsing failure in RuntimeException,
            // so this catch also covers a missing key or an unparsable number.
            machineSpecsHolder = new MachineSpecsHolder();
        } catch (RuntimeException e) {
            // Loading the specifications through the script failed; report the requested
            // metrics as failed instead of posting nothing.
            LOGGER.log(Level.WARNING, "VBScript execution exception on SGS host; reporting VBSCRIPT_EXECUTION_EXCEPTION to EC", e);
            return new SpecsRefresher(buildFailureArray(applicableMetrics));
        }
        // ALL wins over any other names in the list, e.g. [ALL, RAM] posts the full
        // specifications.
        if (applicableMetrics.contains(ApplicableMetrics.ALL)) {
            return new SpecsCalculator(machineSpecsHolder.getMachineSpecifications());
        } else {
            JSONArray resultArray = new JSONArray();
            // Each metric reruns the script with its own argument; a failure becomes a FAILURE
            // entry while later metrics still run, so the array has one entry per listed name,
            // duplicates included.
            for (ApplicableMetrics metricName : applicableMetrics) {
                try {
                    JSONObject jsonObj = buildResultObject(metricName.toString());
                    resultArray.put(jsonObj);
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "VBScript execution exception for metric: " + metricName, e);
                    resultArray.put(buildFailureObject(metricName.toString()));
                }
            }
            return new SpecsRefresher(resultArray);
        }
    }

    private JSONObject buildResultObject(String metricName) throws Exception {
        // Also overwrites the matching fields of the holder's cached MachineSpecifications.
        String metricValue = machineSpecsHolder.updateMachineSpecifications(metricName);
        String updatedTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneId.systemDefault())
                .format(Instant.now());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("product", "SGS");
        jsonObject.put("metric", metricName);
        jsonObject.put("value", metricValue);
        jsonObject.put("status", "COMPLETED");
        jsonObject.put("updatedTime", updatedTime);
        return jsonObject;
    }

    // Builds failure entries for the requested metrics when the specifications cannot be loaded.
    private JSONArray buildFailureArray(List<ApplicableMetrics> requested) {
        // ALL expands to a fixed set of metrics; other requests are reported as given.
        List<ApplicableMetrics> effective = requested.contains(ApplicableMetrics.ALL)
                ? Arrays.asList(ApplicableMetrics.CPU, ApplicableMetrics.RAM,
                ApplicableMetrics.DRIVE, ApplicableMetrics.NIC, ApplicableMetrics.SERVICES)
                : requested;
        // Example: [RAM, NIC] yields four entries (RAM, NIC and VIRTUAL failures plus HOST), ALL
        // yields seven, and a requested HOST appears twice, once failed and once completed.
        JSONArray arr = new JSONArray();
        for (ApplicableMetrics m : effective) {
            arr.put(buildFailureObject(m.toString()));
        }
        // VIRTUAL is always reported as failed.
        arr.put(buildFailureObject("VIRTUAL"));
        // HOST gets the hostname via the Java API instead of the script.
        arr.put(buildJavaNativeHostObject());
        return arr;
    }

    // HOST entry with the local host name, or "Unknown" when it cannot be resolved.
    private JSONObject buildJavaNativeHostObject() {
        String hostName;
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "java-native HOST fallback failed on SGS host; sending 'Unknown' to EC", e);
            // An unresolvable host still gives a COMPLETED entry, with value Unknown.
            hostName = DEFAULT_UNKNOWN_HOST;
        }
        String updatedTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneId.systemDefault())
                .format(Instant.now());
        JSONObject json = new JSONObject();
        json.put("product", "SGS");
        json.put("metric", "HOST");
        json.put("value", hostName);
        json.put("status", "COMPLETED");
        json.put("message", "OK");
        json.put("updatedTime", updatedTime);
        return json;
    }

    /**
     * Failure entries carry value "0", status FAILURE and the fixed message; result entries have
     * no message key.
     */
    private JSONObject buildFailureObject(String metricName) {
        String updatedTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneId.systemDefault())
                .format(Instant.now());
        JSONObject json = new JSONObject();
        json.put("product", "SGS");
        json.put("metric", metricName);
        json.put("value", "0");
        json.put("status", "FAILURE");
        json.put("message", VBSCRIPT_EXECUTION_EXCEPTION_MESSAGE);
        json.put("updatedTime", updatedTime);
        return json;
    }
}
