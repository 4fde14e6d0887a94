/*
 * Keeps the org.apache.http and example.portal packages out of Robolectric's instrumenting class
 * loader, so they load from the normal class path. The portal classes then hold one set of static
 * state across all tests rather than one per sandbox.
 */
package com.rallalin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the portal stand-in up, and with the real Apache HttpClient in place of the
 * old org.apache.http classes of android-all. Every test uses it, so all share one sandbox.
 */
public class PortalRunner extends RobolectricTestRunner {

	public PortalRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("example.portal.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
