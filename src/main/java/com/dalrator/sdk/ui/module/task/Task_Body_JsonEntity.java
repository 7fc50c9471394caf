/*
 * Sends a caller-supplied JSON body by HTTP POST in the background. setRequestUrl stores the URL
 * and the body, and doInBackground wraps the body with Req_Body_json and returns the AyResponse
 * from MousekeTools.sendRequest.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Body_json;
import com.dalrator.sdk.engine.levelhandler.AyResponse;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class Task_Body_JsonEntity extends BaseTask {
    private String requestUrl;

    private JSONObject json;

    public Task_Body_JsonEntity(Context context) {
        super(context);
    }

    /**
     * Must be called before execute(), because a null URL makes the HttpPost constructor throw.
     */
    public void setRequestUrl(String url, JSONObject json) {
        this.requestUrl = url;
        this.json = json;
    }

    @Override
    protected AyResponse doInBackground(String... erros) {
        HttpPost post = new HttpPost(requestUrl);
        Req_Body_json processor = new Req_Body_json(json);
        processor.processHttpParams(post, null);
        return MousekeTools.sendRequest(post, context);
    }

}
