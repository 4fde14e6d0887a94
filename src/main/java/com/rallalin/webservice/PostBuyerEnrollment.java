/*
 * Posts buyer enrollment data as JSON on a background thread and reports either the decoded
 * BuyerEnrollmentResponse or a fixed error message. doInBackground serializes the first argument
 * with Gson, sends it, and returns the body for any status code. onPostExecute decodes that body
 * and chooses between the success and failure callbacks.
 */
package com.rallalin.webservice;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.rallalin.cmn.BuyerEnrollmentPostData;
import com.rallalin.cmn.BuyerEnrollmentResponse;
import com.rallalin.cmn.Consts;
import com.rallalin.webservice.callback.OnBuyerEnrollmentPostCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class PostBuyerEnrollment extends
		AsyncTask<BuyerEnrollmentPostData, Integer, String> implements Consts {

	private OnBuyerEnrollmentPostCallback callback;
	
	/**
	 * The same text is reported for every failure, whether network, status or parsing, so the
	 * caller cannot tell them apart.
	 */
	private static final String ERROR_MESSAGE = "Failed to submit information\nPlease check your connection and try again later!";

	public PostBuyerEnrollment(OnBuyerEnrollmentPostCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected String doInBackground(BuyerEnrollmentPostData... params) {

		String result = null;
		try {

			// Only the first argument is sent; calling execute with no arguments throws here and
			// ends in the catch block with a null result.
			BuyerEnrollmentPostData data = params[0];
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(getUrl());
			// add header
			post.addHeader("Accept", "application/json");
			post.addHeader("Content-Type", "application/json");

			Gson gson = new Gson();
			String postData = gson.toJson(data);
			StringEntity userEntity = new StringEntity(postData, "UTF-8");
			post.setEntity(userEntity);

			// The status code is not checked, so an error reply whose body decodes as JSON is
			// reported as success.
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

			// Decoding the collected bytes only once keeps multi-byte characters intact across
			// chunk boundaries.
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
			BuyerEnrollmentResponse response = gson.fromJson(result,
					BuyerEnrollmentResponse.class);
			// A null result from any background failure decodes to null and goes to the failure
			// callback, and malformed JSON lands in the catch block with the same message.
			if (response != null) {
				callback.onBuyerEnrollmentPostSuccess(response);
			}else{
				callback.onBuyerEnrollmentPostFailed(ERROR_MESSAGE);
			}
		} catch (Exception e) {
			Log.d("Services", "Failed to submit buyer scope!");
			callback.onBuyerEnrollmentPostFailed(ERROR_MESSAGE);
		}
	}

	/**
	 * Method to build Url to service
	 * 
	 * @return String URL to WS
	 */
	private String getUrl() {
		// The fixed base address followed by API_ENROLLMENT from Consts.
		StringBuffer url = new StringBuffer();
		url.append("https://app.portal.example/").append(API_ENROLLMENT);
		return url.toString();

	}

}
