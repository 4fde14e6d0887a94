/*
 * Turns BaseConnection into a POST with a text body. setOutput, which BaseConnection calls before
 * it connects, switches the method and writes whatever a subclass's provideOutput builds from the
 * execute arguments.
 */
package com.rallalin.webservice;

import com.rallalin.webservice.callback.OnFinishedConnectionCallback;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Base implementation for POST connection
 * 
 */
public abstract class PostConnection extends BaseConnection {

	public PostConnection(OnFinishedConnectionCallback requester) {
		super(requester);
	}
	
	/**
	 * provides input
	 * @param params
	 * @return String input for {@link OutputStreamWriter} to write
	 */
	public abstract String provideOutput(String[] params);

	@Override
	protected void setOutput(String... params) throws IOException {
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// OutputStreamWriter uses the platform default charset here, not an explicit one.
		OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
		writer.write(provideOutput(params));
		writer.flush();
		// The writer is closed before BaseConnection connects and reads, so the full body has been
		// sent first.
		writer.close();
	}
	
	
	
}
