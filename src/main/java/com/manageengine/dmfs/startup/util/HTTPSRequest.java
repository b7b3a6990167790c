/*
 * Builds and sends one HTTP request whose URI joins the server details' protocol, host and port
 * with the builder's path. The Builder collects five fields, and build() passes the Builder itself
 * to the private constructor, which copies the fields. Nothing checks these fields, so each one
 * must be set before send(). send() renders the body through JsonSupport, copies every header onto
 * a JDK request, sends it on a new HttpClient and wraps the status and body in an HTTPResponse.
 */
package com.manageengine.dmfs.startup.util;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One request to a central server, sent to protocol://host:port of its server details plus the
 * path. Built with {@link Builder}.
 */
public class HTTPSRequest {

    /**
     * POST is the only constant, so every request built here is sent as a POST.
     */
    public enum Method {
        POST
    }

    private final String url;
    private final JsonSupport body;
    /**
     * Holds the caller's map itself, not a copy, so changes made to that map before send() reach
     * the request.
     */
    private final Map<String, String> headers;
    private final ServerDetailsMeta serverDetailsMeta;
    private final Method method;

    private HTTPSRequest(Builder builder) {
        this.url = builder.url;
        this.body = builder.body;
        this.headers = builder.headers;
        this.serverDetailsMeta = builder.serverDetailsMeta;
        this.method = builder.method;
    }

    /**
     * Returns the status and body of any response, the error body of a 4xx or 5xx included. A
     * connection that fails throws IOException.
     */
    public HTTPResponse send() throws IOException, InterruptedException {
        URI uri = URI.create(serverDetailsMeta.getProtocol() + "://" + serverDetailsMeta.getHost() + ":"
                + serverDetailsMeta.getPort() + url);
        // The enum constant's name is used as the HTTP method name. The body is the JSON text,
        // encoded as UTF-8.
        HttpRequest.Builder requestBuilder = HttpRequest.newBuilder(uri)
                .method(method.name(), HttpRequest.BodyPublishers.ofString(body.jsonString(), StandardCharsets.UTF_8));
        // Each map entry becomes one request header; HttpRequest.Builder throws
        // IllegalArgumentException for restricted names such as Host.
        headers.forEach(requestBuilder::header);
        // A new client is made on each call, so requests share no connections. The response body
        // is read as UTF-8 text whatever the status code.
        HttpResponse<String> response = HttpClient.newHttpClient()
                .send(requestBuilder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        return new HTTPResponse(response.statusCode(), response.body());
    }

    public static class HTTPResponse {
        private final int statusCode;
        private final String body;

        public HTTPResponse(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            // Prints the whole body, so a large response gives a long line.
            return "HTTPResponse{statusCode=" + statusCode + ", body='" + body + "'}";
        }
    }

    /**
     * Each setter stores its argument and returns this, so calls can be chained; calling a setter
     * twice keeps the last value.
     */
    public static class Builder {
        private String url;
        private JsonSupport body;
        private Map<String, String> headers;
        private ServerDetailsMeta serverDetailsMeta;
        private Method method;

        public Builder url(String path) {
            this.url = path;
            return this;
        }

        public Builder body(JsonSupport body) {
            this.body = body;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder serverDetailsMeta(ServerDetailsMeta serverDetailsMeta) {
            this.serverDetailsMeta = serverDetailsMeta;
            return this;
        }

        public Builder method(Method method) {
            this.method = method;
            return this;
        }

        public HTTPSRequest build() {
            return new HTTPSRequest(this);
        }
    }
}
