/*
 * Tests how executeScript parses the lines a process prints, and that executeVBScript fails on a
 * script that does not exist.
 */
package com.me.sgs.syscheck.toolkit.core;

import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class VBScriptExecutorTest {

    @Test
    void outputLinesAreParsedAsKeyAndValue() throws IOException {
        // Five lines: one with a third field, one without a separator, an empty one, and two
        // sharing the key HOST.
        Process process = new ProcessBuilder("printf", "%s\\n", "RAM__1024__extra", "no separator", "", "HOST__first", "HOST__last").start();

        Map<String, String> parsed = VBScriptExecutor.executeScript(process);

        // Only the text between the first and second separator is kept, lines without a separator
        // are skipped, and the later value of a repeated key wins.
        assertEquals(Map.of("RAM", "1024", "HOST", "last"), parsed);
    }

    @Test
    void scriptThatExitsNonZeroThrows() {
        assertThrows(IOException.class, () -> VBScriptExecutor.executeVBScript("../bin/no-such-script.vbs", "ALL"));
    }
}
