package com.me.sgs.syscheck.toolkit.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VBScriptExecutor {

    private VBScriptExecutor(){

    }

    /**
     * The list is modified in place by inserting three leading entries, so it must be mutable. A
     * fixed-size list such as Arrays.asList would throw UnsupportedOperationException.
     */
    public static Map<String,String> executeVBScript(String scriptPath, List<String> commands) throws IOException {
        // Insert cscript command, //NoLogo parameter and script path before the arguments
        commands.add(0, "cscript");
        commands.add(1, "//NoLogo");
        commands.add(2, scriptPath);

        Logger.getLogger(VBScriptExecutor.class.getName()).log(Level.INFO, "Executing VBScript with commands: {0}", String.join(" ", commands));
        ProcessBuilder pb = new ProcessBuilder(commands);

        // Merge stderr into stdout so cscript error output is captured in the same stream
        pb.redirectErrorStream(true);

        Process process = pb.start();

        // Read the output while the script runs, so a script that prints more than the pipe holds
        // does not block on a full pipe
        CompletableFuture<String> output = CompletableFuture.supplyAsync(() -> readProcessOutput(process));

        // Bounded wait for the script to finish
        try {
            boolean completed = process.waitFor(180, TimeUnit.SECONDS);
            if (!completed) {
                // destroy() does not wait for the process to end before the exception is thrown.
                process.destroy();
                throw new RuntimeException("Script execution timed out after 180 seconds");
            }
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked, so callers see a RuntimeException rather than
            // InterruptedException.
            throw new RuntimeException("Script execution interrupted", e);
        }

        // Take the output before checking the exit code so it can be included in the error
        String capturedOutput = output.join();

        // Non-zero exit is reported as a failure
        if (process.exitValue() != 0) {
            throw new IOException("cscript exited with code " + process.exitValue() + ", output: " + capturedOutput);
        }

        return parseScriptOutput(capturedOutput);
    }

    /**
     * Unlike executeVBScript, this applies no timeout and no exit-code check.
     */
    public static Map<String, String> executeScript(Process process) {
        String output = readProcessOutput(process);
        return parseScriptOutput(output);
    }

    private static String readProcessOutput(Process process) {
        StringBuilder sb = new StringBuilder();
        // Decoded with the platform default charset.
        try (InputStream inputStream = process.getInputStream();
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            throw new RuntimeException("Exception occurred while reading vb script output: " + e.getMessage(), e);
        }
        return sb.toString();
    }

    // Each output line has the form KEY__VALUE
    private static Map<String, String> parseScriptOutput(String output) {
        Map<String, String> valuesByMetric = new HashMap<>();
        for (String line : output.split("\\n")) {
            if (!line.isEmpty()) {
                // Example: "RAM__17179869184" maps RAM to "17179869184". Fields after the second
                // are dropped, lines without "__" are skipped, and a repeated key keeps its last
                // value.
                String[] keyAndValue = line.split("__");
                if (keyAndValue.length >= 2) {
                    valuesByMetric.put(keyAndValue[0], keyAndValue[1]);
                }
            }
        }
        return valuesByMetric;
    }

    public static Map<String,String> executeVBScript(String scriptPath, String arguments) throws IOException {
        LinkedList<String> argumentList = new LinkedList<>();
        // The whole string is passed to cscript as a single argument.
        argumentList.addFirst(arguments);
        return executeVBScript(scriptPath, argumentList);
    }

    public static Map<String,String> executeVBScript(String scriptPath) throws IOException {
        return executeVBScript(scriptPath, "ALL");
    }
}
