/*
 * Tests how PostSpecsTask.call() reacts to a refused post and to a server name that has no
 * settings entry. callAs runs call() on a new thread named after the server and waits on a
 * FutureTask. It then rethrows the task's own exception, so assertThrows sees
 * IllegalArgumentException rather than ExecutionException.
 */
package com.me.sgs.syscheck;

import com.manageengine.dmfs.startup.util.HTTPSRequest;
import com.me.sgs.syscheck.core.SpecsRefresher;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PostSpecsTaskTest {

    // call() finds the server details by the name of its thread.
    private static HTTPSRequest.HTTPResponse callAs(String serverName, PostSpecsTask<?> task) throws Exception {
        // The FutureTask keeps the result or the exception of call() for get() to hand back.
        FutureTask<HTTPSRequest.HTTPResponse> future = new FutureTask<>(task::call);
        new Thread(future, serverName).start();
        try {
            return future.get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    @Test
    void tokenThatTheServerRefusesGetsTheErrorResponseBack() throws Exception {
        // The receiver expects a token that differs from the one in the settings, so the post is
        // answered with 401 and its error body. The test expects that answer to come back as a
        // response, not as an exception.
        try (CentralServerReceiver receiver = new CentralServerReceiver("not-the-settings-token")) {
            HTTPSRequest.HTTPResponse response = callAs("ec", new SpecsRefresher(new JSONArray()));

            assertEquals(401, response.getStatusCode());
            assertEquals("{\"error\":\"unauthorized\"}", response.getBody());
            assertTrue(receiver.requests.isEmpty());
        }
    }

    @Test
    void serverNameWithoutSettingsEntryThrowsNamingIt() {
        // No receiver is started, because the lookup fails before any connection is made.
        Exception e = assertThrows(IllegalArgumentException.class, () -> callAs("no-such-server", new SpecsRefresher(new JSONArray())));
        assertTrue(e.getMessage().contains("no-such-server"));
    }
}
