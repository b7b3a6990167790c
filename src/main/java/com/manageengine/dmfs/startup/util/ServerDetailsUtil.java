/*
 * Reads a properties file and looks up one server's address in it. loadSettings() parses the file
 * again on every call, so edits show up on the next call; a missing file throws IOException.
 * fetchServerSpecificDetails builds on loadSettings(): for the server ec it needs ec.protocol,
 * ec.host and ec.port.
 */
package com.manageengine.dmfs.startup.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class ServerDetailsUtil {

    /**
     * Resolved against the process working directory, the server's bin folder.
     */
    private static final String SETTINGS_PATH = "../conf/sgs.properties";

    private ServerDetailsUtil() {

    }

    public static Properties loadSettings() throws IOException {
        Properties properties = new Properties();
        try (InputStream inputStream = Files.newInputStream(Paths.get(SETTINGS_PATH))) {
            properties.load(inputStream);
        }
        return properties;
    }

    // Reads <serverName>.protocol, <serverName>.host and <serverName>.port from the settings.
    public static ServerDetailsMeta fetchServerSpecificDetails(String serverName) throws IOException {
        Properties properties = loadSettings();
        String protocol = properties.getProperty(serverName + ".protocol");
        String host = properties.getProperty(serverName + ".host");
        String port = properties.getProperty(serverName + ".port");
        // If any of the three keys is absent, the call fails with the server name in the message.
        // A key that is present passes this check whatever its value.
        if (protocol == null || host == null || port == null) {
            throw new IllegalArgumentException("No server details in " + SETTINGS_PATH + " for server: " + serverName);
        }
        // A port that is not a decimal int, such as "80a", throws NumberFormatException here.
        return new ServerDetailsMeta(protocol, host, Integer.parseInt(port));
    }
}
