/*
 * Hands out one shared configurator, created when the class loads. The configurator has no fields,
 * so sharing it between threads shares no state.
 */
package com.me.sgs.factory;

import com.manageengine.dmfs.startup.util.ForwardingServerConfiguratorImpl;

public class SGSFactoryProvider {

    private static final ForwardingServerConfiguratorImpl FORWARDING_SERVER_CONFIGURATOR = new ForwardingServerConfiguratorImpl();

    private SGSFactoryProvider() {

    }

    public static ForwardingServerConfiguratorImpl getForwardingServerConfiguratorImpl() {
        return FORWARDING_SERVER_CONFIGURATOR;
    }
}
