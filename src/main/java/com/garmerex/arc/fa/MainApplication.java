/*
 * Sets up the whole process: the support SDK, the security provider, the push token, analytics,
 * and the content, UI, language and quiz settings objects. initStormLibraries builds
 * ContentSettings first, because the UI and language builders borrow its "cache" Uri resolver. It
 * then assigns the static settings fields that the getters expose. loadApp reloads the app model,
 * the app list and the badges at startup and again whenever the update listener reports downloaded
 * content, which also reloads the language. getLanguageUri picks the language file from the cached
 * manifest, the app's pack or a saved "locale" preference.
 */
package com.garmerex.arc.fa;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garmerex.arc.fa.manager.ProductManager;
import com.garmerex.lib.FAEventHook;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.lib.helper.FeedbackHelper;
import com.garmerex.lib.helper.LegacyViewHelper;
import com.garmerex.lib.manager.AppManager;
import com.garmerex.lib.provider.AppIntentProvider;
import com.garmerex.lib.receiver.FcmService;
import com.garmerex.lib.resolver.NativeResolver;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.content.developer.lib.helper.DeveloperHelper;
import com.garmerex.storm.content.lib.Environment;
import com.garmerex.storm.content.lib.listener.UpdateListener;
import com.garmerex.storm.content.lib.worker.BackgroundWorkerUpdateManager;
import com.garmerex.storm.content.model.Manifest;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.language.lib.processor.LanguageTextProcessor;
import com.garmerex.storm.ui.QuizSettings;
import com.garmerex.storm.ui.data.ContentSize;
import com.garmerex.storm.ui.lib.handler.LinkHandler;
import com.garmerex.storm.ui.lib.migration.LegacyImageViewProcessor;
import com.garmerex.storm.ui.lib.processor.TextProcessor;
import com.garmerex.storm.ui.lib.provider.DefaultIntentProvider;
import com.garmerex.storm.ui.model.App;
import com.garmerex.storm.ui.model.property.DestinationLinkProperty;
import com.garmerex.storm.ui.model.property.ExternalLinkProperty;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.ShareLinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.model.property.UriLinkProperty;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.lib.provider.QuizIntentProvider;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.ArrayList;
import java.util.Locale;

public class MainApplication extends Application {
	//---------------------------------------------------------------
	// Stormlib settings
	//---------------------------------------------------------------

	private ImageLoaderConfiguration imageLoadConfig;
	private static ContentSettings contentSettings;
	/**
	 * Assigned in initStormLibraries and read by getLanguageUri; it is still null during the first
	 * call from there, because the language Uri is computed before the UI settings are built.
	 */
	private static UiSettings uiSettings;
	private static LanguageSettings languageSettings;
	private static DisplayImageOptions imageOptions;
	private static QuizSettings quizSettings;

	//---------------------------------------------------------------
	// Lifecycle
	//---------------------------------------------------------------

	public static ContentSettings getContentSettings() {
		return contentSettings;
	}

	public static UiSettings getUiSettings() {
		return uiSettings;
	}

	public static LanguageSettings getLanguageSettings() {
		return languageSettings;
	}

	public static QuizSettings getQuizSettings() {
		return quizSettings;
	}

	public static DisplayImageOptions getImageOptions() {
		return imageOptions;
	}

	public ImageLoaderConfiguration getImageLoadConfig() {
		return imageLoadConfig;
	}

	@Override public void onCreate() {
		super.onCreate();

		// Register bus
		BusHelper.getInstance().register(this);

		// Initialise Zendesk
		ZendeskConfig.INSTANCE.init(this, getString(R.string.zendesk_url), getString(R.string.zendesk_app_id), getString(R.string.zendesk_auth));
		// Support requests are made with an anonymous identity, so no user details are attached.
		Identity identity = new AnonymousIdentity
				.Builder()
				.build();
		ZendeskConfig.INSTANCE.setIdentity(identity);

		// Install Google Play security provider
		ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
			@Override public void onProviderInstalled() {

			}

			// Only failure is handled: it is reported to Crashlytics and logged, and onCreate has
			// already moved on because installation runs asynchronously.
			@Override public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
				FirebaseCrashlytics
						.getInstance()
						.recordException(new Throwable("Google Play security provider could not be installed: " + errorCode));
				Log.e("AppLog", "Google Play security provider could not be installed: " + errorCode);
			}
		});

		// Stormlib initialisation
		initStormLibraries();

		// Register FCM instance ID
		FirebaseInstanceId
				.getInstance()
				.getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					// The token is forwarded only when the task succeeded with a non-null result;
					// any exception thrown while sending is recorded instead of escaping the
					// callback.
					@Override public void onComplete(Task<InstanceIdResult> task) {
						try {
							// Send the FCM token to the server for notifications
							if(task.isSuccessful()) {
								if(task.getResult() != null) {
									FcmService.sendToken(MainApplication.this, task.getResult().getToken());
								}
							}
						} catch (Exception e) {
							FirebaseCrashlytics
									.getInstance()
									.recordException(e);
						}
					}
				});

		// Google analytics initialisation
		AnalyticsHelper.initialise(this);
	}

	/**
	 * loadApp runs only after the UI settings are built, because it reads
	 * UiSettings.getInstance(); QuizSettings is likewise built from the finished uiSettings.
	 */
	public void initStormLibraries() {
		// Initialize Content
		DeveloperHelper
				.wrapSettings(this, new ContentSettings.Builder(this)

						.appId("YOUR_STORM_APP_ID")
						.contentBaseUrl("https://content.example/")
						.contentVersion("v1.5")
						.contentEnvironment(Environment.LIVE)
						.updateManager(new BackgroundWorkerUpdateManager(this ))
						.updateListener(new UpdateListener() {
							// Also invoked after a database migration at boot: the app model, app
							// list and badges are rebuilt from cache, then the language file is
							// reloaded.
							@Override public void onUpdateDownloaded() {
								// Reload the app file
								loadApp();

								LanguageSettings.getInstance().reloadLanguage(MainApplication.this);
							}
						})
						.build());

		Uri language_uri;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(prefs.contains("locale")) {
			// User has opted for a custom locale, use that hash instead
			language_uri = Uri.parse("cache://languages/" + prefs.getString("locale", "")
					.toLowerCase(Locale.US) + ".json");
		} else {
			// Language failsafe for missing language locales
			language_uri = MainApplication.getLanguageUri(getBaseContext());
		}

		// Initialize UI
		uiSettings = new UiSettings.Builder(this)

						.registerUriResolver("cache", ContentSettings.getInstance().getUriResolvers().get("cache"))
						.registerUriResolver("app", new NativeResolver(this))

						.linkHandler(new LinkHandler() {
							// A destination containing "zendesk_app_feedback" opens the feedback
							// screen and skips the default handling; every other link goes to the
							// default handler after an optional toast.
							@Override public void handleLink(Context context, LinkProperty link) {
								if(link instanceof DestinationLinkProperty && ((DestinationLinkProperty) link).getDestination()
										.contains("zendesk_app_feedback")) {
									FeedbackHelper.launchFeedback(context);
									return;
								}

								if(link instanceof ShareLinkProperty || (link instanceof UriLinkProperty && !((UriLinkProperty) link).getDestination()
										.startsWith("tel://"))) {
									Toast
											.makeText(context, LocalisationHelper.localise("_OPENING_LINK_IN_BROWSER"), Toast.LENGTH_SHORT)
											.show();
								} else if(link instanceof ExternalLinkProperty) {
									// Check if the destination is a video, in which case we won't show the popup

									ExternalLinkProperty extLink = ((ExternalLinkProperty) link);

									if(isYoutubeVideo(Uri.parse(extLink.getDestination())) || isVideo(Uri.parse(extLink.getDestination()))) {
										// Don't show the message for a video link...
									} else {
										Toast
												.makeText(context, LocalisationHelper.localise("_OPENING_LINK_IN_BROWSER"), Toast.LENGTH_SHORT)
												.show();
									}
								}

								super.handleLink(context, link);
							}
						})

						.setIntentProvider(new AppIntentProvider(), new QuizIntentProvider(), new DefaultIntentProvider())

						.textProcessor(new TextProcessor() {
							// One language processor is kept per text processor; text is first
							// resolved by the base processor, and that output is then passed
							// through the LanguageTextProcessor.
							LanguageTextProcessor processor = new LanguageTextProcessor();

							@Override public String process(TextProperty text) {
								return processor.process(super.process(text));
							}
						})

						.contentSize(ContentSize.XLARGE)
						.registerType(new TypeToken<ArrayList<ImageProperty>>() {
						}.getType(), new LegacyImageViewProcessor())
						.imageLoaderConfiguration(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(imageOptions))
						.registerEventHook(new FAEventHook())
						.youtubeApiKey(getString(R.string.api_key_google))
						.setDefaultLanguageUri(language_uri.toString())
						.build();

		// Initialize language settings
		languageSettings = new LanguageSettings.Builder(this)

				.registerUriResolver("cache", ContentSettings.getInstance().getUriResolvers().get("cache"))

				.languageUri(language_uri)

				.build();

		// Initialize quiz settings
		quizSettings = new QuizSettings.Builder(uiSettings)
				.build();

		// Register our legacy views
		UiSettings.getInstance().getViewResolvers().putAll(LegacyViewHelper.getLegacyViewResolvers());

		// Load our product data
		ProductManager.getInstance().loadProducts(Uri.parse("cache://data/shopproducts.json"));

		// Load and register the app
		loadApp();

		// Load settings
		loadSettings();
	}

	@Deprecated public static Uri getLanguageUri(Context context) {
		Uri uri = null;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String abbreviation = context.getResources().getConfiguration().locale.getLanguage();

		// A manifest language matches when its source contains "_" plus the device language code;
		// with "en", a source like "content_en.json" matches, and if several match, the last one
		// in the list wins.
		Manifest manifest = ContentSettings.getInstance().getBundleBuilder().buildManifest(Uri.parse("cache://manifest.json"));
		if(manifest != null) {
			for(Manifest.FileDescriptor language : manifest.getLanguages()) {
				if(language.getSrc().contains("_" + abbreviation + ".json")) {
					uri = Uri.parse("cache://languages/" + language.getSrc());
				}
			}
		}

		// Without a match, the app's pack is used once the UI settings and app are loaded;
		// otherwise the first manifest language is used, which assumes the list has at least one
		// entry.
		if(uri == null) {
			// Use the app lang (platform default)
			if(uiSettings == null || uiSettings.getApp() == null || TextUtils.isEmpty(uiSettings.getApp().getPack())) {
				// Fall back to the first language in the manifest
				Manifest fm = ContentSettings.getInstance().getBundleBuilder().buildManifest(Uri.parse("cache://manifest.json"));
				if(fm != null) {
					uri = Uri.parse("cache://" + "languages/" + fm.getLanguages().get(0).getSrc());
				}
			} else {
				uri = Uri.parse("cache:" + uiSettings.getApp().getPack());
			}
		}

		// Check if user is manually setting their language
		if(prefs.contains("locale")) {
			// A saved locale overrides every earlier choice, so the manifest lookup only matters
			// when no preference is stored.
			uri = Uri.parse("cache://languages/" + prefs.getString("locale", "").toLowerCase(Locale.US) + ".json");
		}

		return uri;
	}

	private void loadApp() {
		// Load and register the app
		App app = UiSettings.getInstance()
				.getViewBuilder()
				.buildApp(Uri.parse("cache://app.json"));
		// A null build result leaves any previously set app in place, so a failed reload does not
		// clear the current model.
		if(app != null) {
			UiSettings.getInstance().setApp(app);
		}

		// Setup android apps
		AppManager.getInstance().loadApps(this);

		// Load badges and init instance
		BadgeManager.getInstance().loadBadges(Uri.parse("cache://data/badges.json"));
	}

	/**
	 * With readAgain false, the defaults from R.xml.preferences are written only if they were not
	 * applied before, so values the user has changed are kept.
	 */
	public void loadSettings() {
		// Load default settings to avoid problems when activity hasn't been launched before
		PreferenceManager.setDefaultValues(MainApplication.this, R.xml.preferences, false);

		// Setup preferences
		PreferenceManager.getDefaultSharedPreferences(MainApplication.this);
	}
}
