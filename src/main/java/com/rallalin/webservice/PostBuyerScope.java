/*
 * Posts buyer scope data as JSON on a background thread and reports either the decoded
 * BuyerScopeResponse or a fixed error message. The request and read steps match the enrollment
 * task: the first argument is serialized with Gson, the body is returned for any status, and
 * onPostExecute chooses the success or failure callback.
 */
package com.rallalin.webservice;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.rallalin.cmn.BuyerScopePostData;
import com.rallalin.cmn.BuyerScopeResponse;
import com.rallalin.cmn.Consts;
import com.rallalin.webservice.callback.OnBuyerScopePostCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class PostBuyerScope extends
		AsyncTask<BuyerScopePostData, Integer, String> implements Consts {

	/**
	 * One message covers every kind of failure.
	 */
	private static final String ERROR_MESSAGE = "Failed to submit information\nPlease check your connection and try again later!";
	private OnBuyerScopePostCallback callback;

	public PostBuyerScope(OnBuyerScopePostCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(BuyerScopePostData... params) {

		String result = null;
		try {

			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(getUrl());
			// add header
			post.addHeader("Accept", "application/json");
			post.addHeader("Content-Type", "application/json");

			Gson gson = new Gson();
			// Only params[0] is sent; an empty argument array throws, and the catch block leaves
			// the result null.
			String postData = gson.toJson(params[0]);
			StringEntity userEntity = new StringEntity(postData, "UTF-8");
			post.setEntity(userEntity);

			// Any status code is accepted; only whether the body decodes to a non-null object
			// decides the callback.
			HttpResponse resp = client.execute(post);

			// Get data
			InputStream inputStream = resp.getEntity().getContent();

			byte[] buffer = new byte[256];

			// Buffer for storing data
			ByteArrayOutputStream buff = new ByteArrayOutputStream();

			while (true) {
				int len = inputStream.read(buffer);
				if (-1 == len) {
					break;
				}
				buff.write(buffer, 0, len);
			}
			// Close stream
			inputStream.close();

			// Bytes are decoded as UTF-8 only after the stream ends, so multi-byte characters
			// split across 256-byte reads survive.
			result = buff.toString("UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		Gson gson = new Gson();
		try {
			BuyerScopeResponse response = gson.fromJson(result,
					BuyerScopeResponse.class);
			// A null result decodes to null and takes the failure branch, and a body that is not
			// valid JSON throws into the catch block, which reports the same message.
			if (response != null) {
				callback.onBuyerScopePostSuccess(response);
			} else {
				callback.onBuyerScopePostFailed(ERROR_MESSAGE);
			}
		} catch (Exception e) {
			Log.d("Services", "Failed to submit buyer scope!");
			callback.onBuyerScopePostFailed(ERROR_MESSAGE);
		}
	}

	/**
	 * Method to build Url to service
	 * 
	 * @return String URL to WS
	 */
	private String getUrl() {
		// The fixed base address plus API_BUYER_SCOPE from Consts.
		StringBuffer url = new StringBuffer();
		url.append("https://app.portal.example/").append(API_BUYER_SCOPE);
		return url.toString();

	}

}
