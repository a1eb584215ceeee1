package com.garmerex.storm.crashreporting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garmerex.storm.crashreporting.model.CrashReport;
import com.garmerex.storm.crashreporting.model.Settings;
import com.garmerex.storm.lib.Constants;
import com.garmerex.storm.lib.Dimension;
import com.garmerex.storm.lib.manager.CacheManager;
import com.garmerex.storm.lib.util.DeviceUtils;

import java.io.File;
import java.io.FilenameFilter;

import net.callumtaylor.asynchttp.SyncHttpClient;
import net.callumtaylor.asynchttp.obj.ConnectionInfo;
import net.callumtaylor.asynchttp.processor.StringProcessor;

/**
 * Manager class for the Storm crash reporting module.  Register crashreporting to the ExceptionHandler:
 * <code>
 * public void onCreate()
 * {
 *         super.onCreate();
 *
 *         ExceptionHandler.getInstance().register(this);
 * }
 * </code>
 *
 * Don't forget to make sure your application includes the android.permission.INTERNET permission.
 */
public class ExceptionHandler
{
	private static ExceptionHandler instance;

	/**
	 * The the URL to POST the exception to
	 */
	private String reportUrl = "localhost";

	/**
	 * Get the files path required to submit the stack traces
	 */
	private String filesPath = "/";

	/**
	 * A list of stacktrace files found in the cache
	 */
	private String[] stackTraceFileList = null;

	/**
	 * Gets the report url endpoint
	 */
	public String getReportUrl()
	{
		return reportUrl;
	}

	/**
	 * Gets the file path
	 */
	public String getFilesPath()
	{
		return filesPath;
	}

	/**
	 * Singleton
	 */
	public static ExceptionHandler getInstance()
	{
		if (instance == null)
		{
			synchronized (ExceptionHandler.class)
			{
				if (instance == null)
				{
					instance = new ExceptionHandler();
				}
			}
		}

		return instance;
	}

	/**
	 * Register an app context
	 */
	public void register(Context context)
	{
		// The URL is read from ModuleSettings at call time, so overrides must be set before this
		// call. The base must end with a slash, because the two parts are joined directly.
		register(context, ModuleSettings.CRASH_BASE_URL + ModuleSettings.CRASH_VERSION);
	}

	/**
	 * Register an app context
	 *
	 * @param context The context of your application
	 *
	 * @deprecated Report URL comes from ModuleSettings now.
	 */
	@Deprecated
	public void register(Context context, String reportUrl)
	{
		PackageManager pm = context.getPackageManager();

		// A failure while collecting device details is only printed. Registration still continues,
		// and any Settings fields not yet set keep their previous values.
		try
		{
			Dimension d = new Dimension(context);
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			Settings.PACKAGE_NAME = pi.packageName;
			Settings.VERSION = String.valueOf(pi.versionName);
			Settings.VERSION_CODE = String.valueOf(pi.versionCode);

			Settings.DEVICE_ID = DeviceUtils.getAndroidId(context);
			Settings.SCREEN_SIZE = d.getScreenWidth() + "x" + d.getScreenHeight();
			Settings.SCREEN_DENSITY = String.valueOf(d.getScreenDensity());
			Settings.CONTENT_DENSITY = Constants.ContentDensity.getDensityForSize(context).getDensity();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		this.reportUrl = reportUrl;
		// The trailing slash matters because submitStackTraces builds the delete path by plain
		// concatenation.
		this.filesPath = context.getFilesDir().getAbsolutePath() + "/files/";

		// Runs off the calling thread because submitStackTraces posts through a synchronous HTTP
		// client. The handler is installed only after pending traces are sent, so crashes before
		// that point do not reach it.
		new Thread()
		{
			@Override
			public void run()
			{
				/**
				 * Resend any stack traces left over from earlier runs.
				 */
				submitStackTraces();

				/**
				 * Install the Storm handler, wrapping the current default handler
				 * unless it is already a Storm handler.
				 */
				Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
				// Stops repeated register calls from wrapping one Storm handler inside another.
				if (!(currentHandler instanceof DefaultExceptionHandler))
				{
					Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(currentHandler));
				}
			}
		}.start();
	}

	/**
	 * Search the cache for any unsubmitted stack traces
	 *
	 * @return an array of .stacktrace files
	 */
	private String[] searchForStackTraces()
	{
		String[] result;

		if (stackTraceFileList != null)
		{
			/**
			 * If we found the files once, we can use the same list again, regardless of whether
			 * the files were submitted successfully.
			 */
			result = stackTraceFileList;
		}
		else
		{
			final File dir = new File(filesPath);
			// The result of mkdir is ignored. If the directory cannot exist, list returns null,
			// which submitStackTraces treats as nothing to send.
			dir.mkdir();

			FilenameFilter filter = new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					return name.endsWith(".stacktrace");
				}
			};

			result = dir.list(filter);
			stackTraceFileList = result;
		}

		return result;
	}

	/**
	 * Send an exception to the server using the DefaultExceptionHandler.
	 */
	public void sendException(Exception e)
	{
		DefaultExceptionHandler.sendException(e, "CAUGHT EXCEPTION");
	}

	/**
	 * Will submit all the stacktraces to the server.  If it receives a positive response, those
	 * traces will be removed from the disc.  A non 2xx response code stops the submission, leaving
	 * the remaining traces untouched.
	 */
	@SuppressWarnings("unchecked")
	public void submitStackTraces()
	{
		String[] filenameList = searchForStackTraces();

		try
		{
			if (filenameList != null && filenameList.length > 0)
			{
				for (String filename : filenameList)
				{
					// Reading and posting share one try block, so any exception skips the
					// remaining files, just as a failing response does.
					CrashReport report = (CrashReport)CacheManager.getInstance().readFileAsObject(new File(filesPath, filename), CrashReport.class);

					SyncHttpClient<String> client = new SyncHttpClient<String>(reportUrl);
					client.post(report.toEntity(), new StringProcessor());
					ConnectionInfo response = client.getConnectionInfo();

					// Integer division groups status codes by class. For example, 204/100 = 2 is
					// accepted, while 301/100 = 3 stops the loop.
					if ((response.responseCode / 100) != 2)
					{
						/**
						 * Kill the current submitStackTraces() iteration if the server returns a
						 * failing response.
						 */
						return;
					}
					else
					{
						File file = new File(filesPath + filename);
						//noinspection ResultOfMethodCallIgnored
						file.delete();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
