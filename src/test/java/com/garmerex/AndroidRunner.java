package com.garmerex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric as Android starts an app: the manifest's content providers (FirebaseInitProvider,
 * WorkManagerInitializer, the FileProvider) are installed before Application.onCreate.
 */
public class AndroidRunner extends RobolectricTestRunner
{
	private Object environment;

	public AndroidRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable
	{
		environment = ((AndroidSandbox)sandbox).getTestEnvironment();
		environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
		// WorkManager's instance and FileProvider's paths (of the last test's folders) are kept in
		// statics that outlive a test in the same sandbox; each test is a fresh process start
		ClassLoader loader = sandbox.getRobolectricClassLoader();
		reset(loader, "androidx.work.impl.WorkManagerImpl", "sDelegatedInstance", null);
		reset(loader, "androidx.work.impl.WorkManagerImpl", "sDefaultInstance", null);
		reset(loader, "androidx.core.content.FileProvider", "sCache", new java.util.HashMap<>());
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	/** The sandbox is shared with other runners' tests, which install no providers */
	@Override protected void finallyAfterTest(FrameworkMethod method)
	{
		try
		{
			environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, false);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		super.finallyAfterTest(method);
	}

	private static void reset(ClassLoader loader, String type, String name, Object value) throws Exception
	{
		Field field = loader.loadClass(type).getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
