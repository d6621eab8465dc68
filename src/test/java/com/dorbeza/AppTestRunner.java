package com.dorbeza;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric as the app's host, starting the manifest's content providers before Application.onCreate as a
 * device does (the crash reporting and androidx.startup providers among them), which Robolectric leaves off by
 * default. The stub server serves before the application is created, as the app's servers do for a device, and
 * stops after each test.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private Class<?> launcher;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // the test's own AppLauncher, as the sandbox loads it, so that the test can stop and start the same server
        launcher = sandbox.bootstrappedClass(AppLauncher.class);
        launcher.getMethod("startServer").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        try {
            launcher.getMethod("stopServer").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.finallyAfterTest(method);
    }
}
