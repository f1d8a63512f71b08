/*
 * Wraps an org.json object as an OkHttp request body; the UTF-8 JSON media type is parsed once and
 * shared.
 */
package com.fensazo.android.parent.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class JsonUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * JSON 请求体
     */
    public static RequestBody toRequestBody(JSONObject data) {
        return RequestBody.create(JSON, data.toString());
    }
}
