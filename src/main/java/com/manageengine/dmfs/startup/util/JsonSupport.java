package com.manageengine.dmfs.startup.util;

/**
 * A request body that renders itself as JSON text.
 */
public interface JsonSupport {

    String jsonString();
}
