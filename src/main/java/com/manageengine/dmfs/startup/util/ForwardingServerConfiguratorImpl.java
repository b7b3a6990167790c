package com.manageengine.dmfs.startup.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ForwardingServerConfiguratorImpl {

    /**
     * A new mutable map on every call, so callers may add their own headers to it. The token is
     * read from the settings each time.
     */
    public Map<String, String> getAuthParamMapForRequestHeader() throws IOException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", ServerDetailsUtil.loadSettings().getProperty("authToken"));
        return headers;
    }
}
