/*
 * Thin subclass of the local JsonObjectRequest that adds no behavior: its one constructor passes
 * all six arguments, including the form params map, unchanged to the parent.
 */
package com.dordazo.weibo.net;

import com.android.volley.Response;
import com.dordazo.weibo.net.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class MyJsonObjectRequest extends JsonObjectRequest {

	public MyJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, jsonRequest, listener, errorListener, params);
	}
}
