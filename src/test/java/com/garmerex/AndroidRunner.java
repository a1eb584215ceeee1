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
 * test is a new process start, the WorkManager a test leaves behind is let go before and after it
 * (tests on other runners share the sandbox).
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
		releaseWorkManager(sandbox.getRobolectricClassLoader());
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	@Override protected void afterTest(FrameworkMethod method, Method bootstrappedMethod)
	{
		super.afterTest(method, bootstrappedMethod);
		try
		{
			releaseWorkManager(bootstrappedMethod.getDeclaringClass().getClassLoader());
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void releaseWorkManager(ClassLoader loader) throws ReflectiveOperationException
	{
		Class<?> workManager = loader.loadClass("androidx.work.impl.WorkManagerImpl");
		workManager.getMethod("setDelegate", workManager).invoke(null, (Object)null);
	}
}
