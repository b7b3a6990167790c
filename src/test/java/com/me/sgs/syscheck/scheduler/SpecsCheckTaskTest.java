/*
 * Runs SpecsCheckTask end to end against a CentralServerReceiver and checks the single post that
 * each run makes. For ALL that post is a whole specs object; for a metric refresh or a failed load
 * it is a list of per-metric entries. The first two tests run the task on a thread in this JVM.
 * The last two start SpecsCheckLauncher in a child JVM inside a temporary install, so the working
 * directory, and with it ../conf and the script location, differs. Each test reads the token from
 * the same settings that the task uses, so the receiver accepts the post.
 */
package com.me.sgs.syscheck.scheduler;

import com.manageengine.dmfs.startup.util.ServerDetailsUtil;
import com.me.sgs.syscheck.CentralServerReceiver;
import com.me.sgs.syscheck.scheduler.SpecsCheckTask.ApplicableMetrics;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The three jobs, run from bin/ with stubs/cscript on PATH, posting to a receiver on the port of
 * the ec entry in conf/sgs.properties.
 */
class SpecsCheckTaskTest {

    // run() renames its thread to the server name, as the scheduler's threads are named.
    private static void runTask(ApplicableMetrics... metrics) throws InterruptedException {
        Thread thread = new Thread(new SpecsCheckTask("ec", List.of(metrics)));
        thread.start();
        // join() makes sure the post has finished before the asserts read the receiver's list.
        thread.join();
    }

    private static String settingsToken() throws IOException {
        return ServerDetailsUtil.loadSettings().getProperty("authToken");
    }

    @Test
    void fullReportPostsWholeSpecifications() throws Exception {
        // The token is read once, so the receiver and the Authorization check compare against the
        // same value.
        String token = settingsToken();
        try (CentralServerReceiver receiver = new CentralServerReceiver(token)) {
            runTask(ApplicableMetrics.ALL);

            // Exactly one post is expected per run; a second request, or none, fails here.
            assertEquals(1, receiver.requests.size());
            CentralServerReceiver.Request request = receiver.requests.get(0);
            assertEquals("/emsapi/system-requirements/sgs-specs", request.path);
            assertEquals("application/sgs-specs.v1+json", request.header("Content-Type"));
            assertEquals("application/app-response.v1+json", request.header("Accept"));
            assertEquals(token, request.header("Authorization"));
            JSONObject body = new JSONObject(request.body);
            // The counts come from the machine running the test, so only that they are positive is
            // asserted.
            assertTrue(body.getLong("core") > 0);
            assertTrue(body.getLong("thread") > 0);
            assertTrue(body.getLong("ramInBytes") > 0);
            // Comparing the host name with its own lower-case form checks that it was lower-cased.
            assertEquals(body.getString("hostName").toLowerCase(), body.getString("hostName"));
        }
    }

    @Test
    void metricRefreshPostsCompletedAndFailureEntries() throws Exception {
        try (CentralServerReceiver receiver = new CentralServerReceiver(settingsToken())) {
            // The entries are expected in the same order as the metrics given here.
            runTask(ApplicableMetrics.CPU, ApplicableMetrics.RAM, ApplicableMetrics.THREAD);

            assertEquals(1, receiver.requests.size());
            assertEquals("/emsapi/system-requirements/update-sgs-metric", receiver.requests.get(0).path);
            JSONArray entries = new JSONArray(receiver.requests.get(0).body);
            assertEquals(3, entries.length());
            assertEntry(entries.getJSONObject(0), "CPU", "COMPLETED");
            // The CPU value is two positive integers joined by a comma, for example "4,8".
            assertTrue(entries.getJSONObject(0).getString("value").matches("[1-9]\\d*,[1-9]\\d*"));
            assertEntry(entries.getJSONObject(1), "RAM", "COMPLETED");
            assertTrue(entries.getJSONObject(1).getString("value").matches("\\d+"));
            // THREAD has no case in fetchMetricSpecifications.
            assertEntry(entries.getJSONObject(2), "THREAD", "FAILURE");
            // A failed entry carries the value "0".
            assertEquals("0", entries.getJSONObject(2).getString("value"));
        }
    }

    // Makes an install with conf/ and an empty bin/, and runs the start for ALL from its bin/ in a
    // child JVM, with pathFirst put before PATH.
    private static void runLauncherForAll(Path install, Path pathFirst) throws Exception {
        Files.createDirectories(install.resolve("bin"));
        Files.createDirectories(install.resolve("conf"));
        // The settings are copied so that ../conf, seen from the child's bin/, gives the same
        // ports and token as this JVM uses.
        Files.copy(Paths.get("../conf/sgs.properties"), install.resolve("conf/sgs.properties"));
        // The child runs this JVM's java binary with its class path, passes the arguments ec and
        // ALL, and works in the install's bin/.
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), SpecsCheckLauncher.class.getName(), "ec", "ALL")
                .directory(install.resolve("bin").toFile())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD);
        // Placing pathFirst first makes the command lookup find the cscript there before any other
        // on the system.
        builder.environment().put("PATH", pathFirst + File.pathSeparator + System.getenv("PATH"));
        Process process = builder.start();
        // The timeout keeps a hung child from stalling the build. destroyForcibly does nothing
        // further once the child has already exited.
        boolean exited = process.waitFor(60, TimeUnit.SECONDS);
        process.destroyForcibly();
        assertTrue(exited);
    }

    @Test
    void fullReportKeepsScriptOutputLargerThanPipe(@TempDir Path install) throws Exception {
        // A cscript printing every key and about 230 KB of services, more than a pipe holds.
        Path fakeCscript = Files.createDirectories(install.resolve("fake")).resolve("cscript");
        // Each printf line has the form KEY__value. seq prints service1 through service20000,
        // joined by commas, as the SERVICES value.
        Files.writeString(fakeCscript, "#!/bin/sh\nprintf 'PROCESSOR__p\\nCORE__2\\nTHREAD__4\\nRAM__1024\\nHOST__h\\n"
                + "NIC__eth0,1000\\nDRIVE__/,2048\\nSERVICES__'\nseq -s, -f 'service%g' 20000\n");
        // The command lookup runs the file only if it is executable; the assert fails where that
        // bit cannot be set.
        assertTrue(fakeCscript.toFile().setExecutable(true));
        try (CentralServerReceiver receiver = new CentralServerReceiver(settingsToken())) {
            runLauncherForAll(install, fakeCscript.getParent());

            assertEquals(1, receiver.requests.size());
            assertEquals("/emsapi/system-requirements/sgs-specs", receiver.requests.get(0).path);
            // All 20000 names must arrive, which shows that none of the script output was lost.
            assertEquals(20000, new JSONObject(receiver.requests.get(0).body).getJSONArray("servicesList").length());
        }
    }

    @Test
    void failureReportWhenSpecsCannotBeLoaded(@TempDir Path install) throws Exception {
        try (CentralServerReceiver receiver = new CentralServerReceiver(settingsToken())) {
            // An install without bin/specs.vbs, so cscript fails for ALL.
            runLauncherForAll(install, Paths.get("../stubs").toAbsolutePath());

            assertEquals(1, receiver.requests.size());
            assertEquals("/emsapi/system-requirements/update-sgs-metric", receiver.requests.get(0).path);
            JSONArray entries = new JSONArray(receiver.requests.get(0).body);
            String[] failed = {"CPU", "RAM", "DRIVE", "NIC", "SERVICES", "VIRTUAL"};
            // Six failed entries plus HOST: HOST comes last and is still COMPLETED although the
            // script failed.
            assertEquals(failed.length + 1, entries.length());
            for (int i = 0; i < failed.length; i++) {
                assertEntry(entries.getJSONObject(i), failed[i], "FAILURE");
            }
            JSONObject host = entries.getJSONObject(failed.length);
            assertEntry(host, "HOST", "COMPLETED");
            assertEquals("OK", host.getString("message"));
        }
    }

    /**
     * Checks only the metric and status fields; the values are asserted separately where they
     * matter.
     */
    private static void assertEntry(JSONObject entry, String metric, String status) {
        assertEquals(metric, entry.getString("metric"));
        assertEquals(status, entry.getString("status"));
    }
}
