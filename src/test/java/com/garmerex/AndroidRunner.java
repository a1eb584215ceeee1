/*
 * Makes every test start the app as a cold process would. Before Robolectric sets up the
 * application, it turns on content providers and clears statics that an earlier test in the same
 * sandbox left behind. It also gives the app's server URLs a default that points at a closed local
 * port.
 */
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
	public AndroidRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable
	{
		Object environment = ((AndroidSandbox)sandbox).getTestEnvironment();
		// Enables installing the manifest's content providers before the application is created.
		environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
		// WorkManager keeps its instance in statics that outlive a test in the same sandbox; each
		// test is a fresh process start, whose WorkManagerInitializer would otherwise throw
		for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"})
		{
			// Loaded through the sandbox's class loader, so these are the statics the app code
			// sees. The test's own loader would have a separate copy of the class.
			Field field = sandbox.getRobolectricClassLoader().loadClass("androidx.work.impl.WorkManagerImpl").getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// FileProvider keeps the paths it read (the last test's folders) in a static, too
		Field paths = sandbox.getRobolectricClassLoader().loadClass("androidx.core.content.FileProvider").getDeclaredField("sCache");
		paths.setAccessible(true);
		// Reset to an empty map, not null.
		paths.set(null, new java.util.HashMap<>());
		// So do the app's settings: MainApplication.onCreate must find none, as on a first start
		Field settings = sandbox.getRobolectricClassLoader().loadClass("com.garmerex.arc.fa.MainApplication").getDeclaredField("uiSettings");
		settings.setAccessible(true);
		// Null here makes MainApplication.onCreate build its settings afresh.
		settings.set(null, null);
		// No test reaches an outside host: until a test starts a replacement server, the app's
		// servers are a closed port on this machine
		for (String name : new String[] {"storm.contentBaseUrl", "locator.baseUrl", "cdn.baseUrl"})
		{
			// putIfAbsent keeps any URL a test class set in @BeforeClass, as Start and
			// BootActivityUpdateTest do. System properties are JVM-wide and outlive each test.
			System.getProperties().putIfAbsent(name, "http://127.0.0.1:9/");
		}
		// Called last, so every reset is in place before the application is created.
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
