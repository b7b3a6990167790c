/*
 * Posts a JSON array of per-metric result or failure entries built by SpecsCheckTask, used when
 * specific metrics are requested or when the full script run failed.
 */
package com.me.sgs.syscheck.core;

import com.manageengine.dmfs.startup.util.HTTPSRequest;
import com.manageengine.dmfs.startup.util.JsonSupport;
import com.me.sgs.syscheck.PostSpecsTask;

import org.json.JSONArray;

public class SpecsRefresher extends PostSpecsTask<JsonSupport> {

    private final JSONArray jsonArray;

    public SpecsRefresher(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    protected String getURL() {
        return "/emsapi/system-requirements/update-sgs-metric";
    }

    @Override
    protected String contentType() {
        return "application/sgs-metric.v1+json";
    }


    @Override
    protected String accept() {
        return "application/json";
    }

    @Override
    protected JsonSupport body() {
        // JsonSupport is satisfied by a method reference, so the body text is jsonArray.toString()
        // at the time the body is read.
        return jsonArray::toString;
    }

    @Override
    protected HTTPSRequest.Method methodType() {
        return HTTPSRequest.Method.POST;
    }
}
