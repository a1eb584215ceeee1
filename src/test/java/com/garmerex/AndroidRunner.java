package com.garmerex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric as Android starts an app: the manifest's content providers (FirebaseInitProvider,
 * WorkManagerInitializer, the FileProvider) are installed before Application.onCreate. As each
 * test is a new process start, the WorkManager left by the test before is let go first.
 */
public class AndroidRunner extends RobolectricTestRunner
{
	public AndroidRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable
	{
		Object environment = ((AndroidSandbox)sandbox).getTestEnvironment();
		environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
		Class<?> workManager = sandbox.getRobolectricClassLoader().loadClass("androidx.work.impl.WorkManagerImpl");
		workManager.getMethod("setDelegate", workManager).invoke(null, (Object)null);
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
