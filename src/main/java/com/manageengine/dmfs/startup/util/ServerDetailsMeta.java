/*
 * Holds the three parts that send() joins into a request URI. The fields are final and set only by
 * the constructor, which checks none of them, so a port outside the valid range is kept as given.
 */
package com.manageengine.dmfs.startup.util;

/**
 * Protocol, host and port of one central server.
 */
public class ServerDetailsMeta {

    private final String protocol;
    private final String host;
    private final int port;

    public ServerDetailsMeta(String protocol, String host, int port) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
