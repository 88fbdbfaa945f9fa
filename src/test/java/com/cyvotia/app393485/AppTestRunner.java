package com.cyvotia.app393485;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with org.apache.http taken from HttpClient 4.5 rather than from android-all, whose few
 * classes of that package are not whole (https through DefaultHttpClient fails there with
 * IncompatibleClassChangeError). SSLSocketFactory is named too, as named classes tell this sandbox apart.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> test) throws InitializationError {
        super(test);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
    }
}
