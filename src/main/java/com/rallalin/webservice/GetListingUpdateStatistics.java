/*
 * Fetches listing statistics with a GET on a background thread and hands the decoded object to a
 * callback on the main thread. doInBackground returns the raw body only when the status equals
 * SUCCESS_CODE, and null otherwise. onPostExecute then turns that string into a
 * ListingUpdateStatistics with Gson. The Context parameter is not kept.
 */
package com.rallalin.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rallalin.cmn.Consts;
import com.rallalin.cmn.ListingUpdateStatistics;
import com.rallalin.webservice.callback.OnListingStatisticsReceivedCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * class to get Listing update statistics
 * 
 * 
 */
public class GetListingUpdateStatistics extends AsyncTask<Void, Integer, String>
		implements Consts {

	/**
	 * The only state; it is called exactly once per finished task.
	 */
	OnListingStatisticsReceivedCallback callback;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            {@link Context}
	 */
	public GetListingUpdateStatistics(Context context,
			OnListingStatisticsReceivedCallback callback) {
		this.callback = callback;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(Void... params) {
		// Stays null on a non-success status or any exception, and onPostExecute passes that on as
		// null data.
		String result = null;

		try {

			HttpClient client = new DefaultHttpClient();
			HttpGet getCatalog = new HttpGet(getUrl());

			HttpResponse resp = client.execute(getCatalog);
			StatusLine status = resp.getStatusLine();
			if (status.getStatusCode() == SUCCESS_CODE) {

				// The body is read in 256-byte chunks and decoded only at the end, so a UTF-8
				// character split across two chunks still decodes correctly.
				byte[] buffer = new byte[256];

				// Buffer for storing data
				ByteArrayOutputStream buff = new ByteArrayOutputStream();
				InputStream inputStream = resp.getEntity().getContent();
				while (true) {
					int len = inputStream.read(buffer);
					if (-1 == len) {
						break;
					}
					buff.write(buffer, 0, len);
				}

				// Close stream
				inputStream.close();
				result = buff.toString("UTF-8");
			} else {
				Log.e("Services", "Error " + status.getStatusCode() + " : "
						+ status.getReasonPhrase());
			}
		} catch (Exception e) {
			Log.e("Services", "Unknown exception!");
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		Gson gson = new GsonBuilder().create();
		try {

			// Gson returns null for a null string, so a failed download reaches the callback as
			// null without entering the catch block.
			ListingUpdateStatistics data = gson.fromJson(result,
					ListingUpdateStatistics.class);
			callback.OnListingStatisticsReceived(data);

		} catch (Exception e) {

			Log.e("Services", "Failed to load data!");
			e.printStackTrace();
			callback.OnListingStatisticsReceived(null);
		}
		super.onPostExecute(result);
	}

	/**
	 * Method to build the URL for connectiong to the Web-Service.
	 * 
	 * @return Created URL
	 */
	private String getUrl() {
		// The fixed base address followed by the API_LISTINGS path from Consts.
		StringBuffer buff = new StringBuffer();
		buff.append("https://app.portal.example/").append(API_LISTINGS);
		return buff.toString();
	}
}
