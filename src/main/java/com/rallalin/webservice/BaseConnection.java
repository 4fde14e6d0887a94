/*
 * Runs one HTTP request off the main thread and reports a parsed WebResponse back on the main
 * thread. doInBackground opens a connection to the url field, which a subclass must set before
 * execute, and lets the subclass's setOutput choose the method and write any body. It then reads
 * the whole response into result and copies the known JSON keys into the response. The requester
 * always receives the same WebResponse instance, even when a step failed, so any field that step
 * never reached stays unset.
 */
package com.rallalin.webservice;

import android.os.AsyncTask;

import com.rallalin.cmn.Consts;
import com.rallalin.cmn.WebResponse;
import com.rallalin.webservice.callback.OnFinishedConnectionCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for connecting to webservices
 * 
 */
public abstract class BaseConnection extends AsyncTask<String, Void, WebResponse> {
	
	public static final String ACCEPT = "Accept";
	public static final String CONTENT_TYPE = "Content-type";
	public static final String APP_JSON = "application/json";
	
	protected OnFinishedConnectionCallback requester;
	/**
	 * Collects the raw body; it is only appended to, so one instance serves a single request.
	 */
	protected StringBuilder result;
	protected HttpURLConnection connection;
	protected String url;
	protected int responseCode;
	private WebResponse resultResponse;
	
	public BaseConnection(OnFinishedConnectionCallback requester) {
		this.requester = requester;
		result = new StringBuilder();
		resultResponse = new WebResponse();
	}

	/**
	 * IO and JSON failures are only printed, and the partly filled response is still returned.
	 * Runtime exceptions are not caught here, and the connection is disconnected in every case.
	 */
	@Override
	protected WebResponse doInBackground(String... params) {
		try {
			setUpConnection(params);
			receiveResponse();
			parseResponse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return resultResponse;
	}
	
	private void parseResponse() throws JSONException, IOException {
		// An empty body makes this throw a JSONException, so only a response code set earlier
		// survives.
		JSONObject jsonObject = new JSONObject(result.toString());
		if(jsonObject.has(Consts.RESPONSE_KEY_MESSAGE)) {
			resultResponse.setMessage(jsonObject.getString(Consts.RESPONSE_KEY_MESSAGE));
		}
		if(jsonObject.has(Consts.RESPONSE_KEY_DISPLAY_NAME)) {
			resultResponse.setDisplayName(jsonObject.getString(Consts.RESPONSE_KEY_DISPLAY_NAME));
		}
		if(jsonObject.has(Consts.RESPONSE_KEY_RECIP)) {
			resultResponse.setRecip(jsonObject.getString(Consts.RESPONSE_KEY_RECIP));
		}
		if(jsonObject.has(Consts.RESPONSE_KEY_TARGET_URL)) {
			resultResponse.setTargetURL(jsonObject.getString(Consts.RESPONSE_KEY_TARGET_URL));
		}
		// For non-OK codes receiveResponse has already set the code, so it survives a parse
		// failure; a 200 reply with invalid JSON leaves the code unset.
		resultResponse.setReponseCode(responseCode);
	}
	
	private void setUpConnection(String... params) throws IOException {
		connection = (HttpURLConnection) getUrl().openConnection();
		connection.setRequestProperty(ACCEPT, APP_JSON);
		connection.setRequestProperty(CONTENT_TYPE, APP_JSON);
		// setOutput runs before connect, because the method and body must be set before the
		// request is sent.
		connection.setDoInput(true);
		setOutput(params);
	}
	
	private void receiveResponse() throws IOException {
		InputStream in;
		BufferedReader reader;
		String line;
		connection.connect();
		responseCode = connection.getResponseCode();
		if(responseCode==HttpURLConnection.HTTP_OK) {
			in = connection.getInputStream();
		} else {
			in = connection.getErrorStream();
			resultResponse.setReponseCode(responseCode);
		}
		// an error response may come without a body
		if (in == null) {
			return;
		}
		reader = new BufferedReader(new InputStreamReader(in));
		// readLine drops line endings and the lines are joined with nothing, so "{\"a\":" followed
		// by "1}" becomes "{\"a\":1}", which is still valid JSON.
		line = reader.readLine();
		if (line != null) {
			result.append(line);
		}
		while ((line = reader.readLine()) != null) {
			result.append(line);
		}
	}
	
	/**
	 * Create the specific url
	 * @return url for connection
	 */
	private URL getUrl() throws MalformedURLException {
		// Relies on the url field that subclass constructors assign.
		return new URL(url);
	}
	
	/**
	 * Sets up the request method and writes the request body, if any
	 */
	protected abstract void setOutput(String... data) throws IOException;
	
	@Override
	protected void onPostExecute(WebResponse result) {
		super.onPostExecute(result);
		// AsyncTask calls this on the main thread, so the requester can touch views directly.
		requester.onFinishedConnection(result);
	}
	
}
