/*
 * Template for one outgoing request: a subclass fixes the path, media types, method and JSON body,
 * and call() builds and sends an HTTPSRequest from them in one chain, returning its response and
 * letting any exception propagate to the caller.
 */
package com.me.sgs.syscheck;

import com.manageengine.dmfs.startup.util.ForwardingServerConfiguratorImpl;
import com.manageengine.dmfs.startup.util.HTTPSRequest;
import com.manageengine.dmfs.startup.util.JsonSupport;
import com.manageengine.dmfs.startup.util.ServerDetailsMeta;
import com.manageengine.dmfs.startup.util.ServerDetailsUtil;
import com.me.sgs.factory.SGSFactoryProvider;

import java.util.Map;

/**
 * Subclasses supply the path, content type, accept type, method and body; call() adds the
 * configurator's auth headers and sends the request.
 */
public abstract class PostSpecsTask<T extends JsonSupport> {

    protected abstract String getURL();

    protected abstract String contentType();

    protected abstract String accept();

    protected abstract T body();

    protected abstract HTTPSRequest.Method methodType();

    public HTTPSRequest.HTTPResponse call() throws Exception {
        ForwardingServerConfiguratorImpl configurator = SGSFactoryProvider.getForwardingServerConfiguratorImpl();
        Map<String, String> headers = configurator.getAuthParamMapForRequestHeader();
        // Content-Type and Accept are put into the same map that holds the auth parameters, so a
        // key already present there is replaced by the subclass's value.
        headers.put("Content-Type", this.contentType());
        headers.put("Accept", this.accept());
        // Server details are looked up by the current thread's name, so the caller must name the
        // thread before call(); SpecsCheckTask.run sets it to the server name first.
        ServerDetailsMeta serverDetailsMeta = ServerDetailsUtil.fetchServerSpecificDetails(Thread.currentThread().getName());
        return new HTTPSRequest.Builder()
                .url(getURL())
                .body(body())
                .headers(headers)
                .serverDetailsMeta(serverDetailsMeta)
                .method(methodType())
                .build()
                .send();
    }
}
