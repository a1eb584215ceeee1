/*
 * Preference screen for feedback, store listing, bug report and display language.
 * onCreatePreferences loads the XML preferences, fills the device id and current language
 * summaries and routes clicks from four keys to onPreferenceClick. The language choice builds
 * locales from the cached manifest's language files, stores the chosen one in shared preferences,
 * loads it as the default language and restarts the app from its launch intent. An edit_language
 * argument opens the chooser straight away; the landing page's language card starts
 * SettingsActivity with an extra of that name.
 */
package com.garmerex.arc.fa.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.garmerex.arc.fa.MainApplication;
import com.garmerex.arc.fa.R;
import com.garmerex.lib.utils.DeviceUtils;
import com.garmerex.lib.feedback.Feedback;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.content.developer.lib.helper.PreferenceHelper;
import com.garmerex.storm.content.model.Manifest;
import com.garmerex.storm.language.data.Language;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener
{

	public static final String FILE_MANIFEST = "manifest.json";
	private SharedPreferences prefs;
	private int selectedLocaleOption = -1; //-1 means we've not selected anything
	private int counter = 0;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		addPreferencesFromResource(R.xml.preferences);
		PreferenceHelper.wrapPreferences(this);

		prefs = getPreferenceManager().getSharedPreferences();

		findPreference("device_id")
			.setSummary(DeviceUtils.getAndroidId(getContext()));
		// The summary shows the stored display string of the chosen language, falling back to the
		// localised automatic label when none is stored.
		findPreference("locale")
			.setSummary(prefs.getString(
				"locale_string",
				LocalisationHelper.localise("_SETTINGS_LANGUAGE_AUTOMATIC")
			));

		findPreference("send_info").setOnPreferenceClickListener(this);
		findPreference("visit_play").setOnPreferenceClickListener(this);
		findPreference("report_bug").setOnPreferenceClickListener(this);
		findPreference("locale").setOnPreferenceClickListener(this);

		if (getArguments() != null && getArguments().containsKey("edit_language"))
		{
			// Calling the handler directly with the locale preference opens the chooser dialog
			// without a user click.
			onPreferenceClick(findPreference("locale"));
		}
	}

	@Override
	public boolean onPreferenceClick(final Preference preference)
	{
		// send_info, visit_play and report_bug return true as handled; locale and any other key
		// fall through to false.
		if (preference.getKey().equals("send_info"))
		{
			Feedback.From.app(getContext());

			return true;
		}

		else if (preference.getKey().equals("visit_play"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + getContext().getPackageName()));

			try
			{
				// Without an activity for the market URI the exception is printed and the click
				// still counts as handled.
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
			return true;
		}

		else if (preference.getKey().equals("report_bug"))
		{
			//The intent to send messages
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "bugreport@example.com" });
			intent.putExtra(
				Intent.EXTRA_SUBJECT, String.format(
					"ARC %s: Bug report",
					ContentSettings.getInstance().getAppId()
				)
			);

			//Starting "send message" activity
			startActivity(Intent.createChooser(intent, "Send via"));

			return true;
		}

		else if (preference.getKey().equals("locale"))
		{
			final Manifest manifest = ContentSettings.getInstance().getBundleBuilder().buildManifest(Uri.parse("cache://" + FILE_MANIFEST));

			if (manifest != null)
			{
				final ArrayList<Locale> locales = new ArrayList<>(manifest.getLanguages().size());
				final ArrayList<String> localeStrings = new ArrayList<>(manifest.getLanguages().size() + 1);
				// Option 0 is always the automatic entry, so dialog option n maps to locales index
				// n - 1.
				localeStrings.add(LocalisationHelper.localise("_SETTINGS_LANGUAGE_AUTOMATIC"));

				int selected = 0;
				int i = 0;
				// Stored values have the form ISO3 country, underscore, language, e.g. USA_en,
				// matching the key built in the accept handler below.
				String stored = prefs.getString("locale", "");

				for (Manifest.FileDescriptor language : manifest.getLanguages())
				{
					// Source names are split as country_language, e.g. usa_en.json gives language
					// en and country usa. A name without an underscore throws here.
					String[] pieces = language.getSrc()
						.replace(".json", "")
						.split("_");

					// A three-letter country is turned into its two-letter code, which
					// getISO3Country and getDisplayCountry need.
					String country = pieces[0];
					// The loop keeps the last match, and if no code matches the raw piece stays as
					// the country. Example: usa matches US because getISO3Country returns USA and
					// the test ignores case.
					for (String code : Locale.getISOCountries())
					{
						if (new Locale("", code).getISO3Country().equalsIgnoreCase(pieces[0]))
						{
							country = code;
						}
					}

					Locale builtLocale = new Locale(pieces[1], country);
					locales.add(builtLocale);
					// Country and language are shown in that locale's own language, e.g. en_US
					// gives United States - English.
					localeStrings.add(builtLocale.getDisplayCountry(builtLocale) + " - " + builtLocale.getDisplayLanguage(builtLocale));

					// With stored USA_en and en_US at index 0, selected becomes 1, preselecting
					// the row after automatic.
					if (stored.equals(builtLocale.getISO3Country() + "_" + builtLocale.getLanguage()))
					{
						selected = i + 1;
					}

					i++;
				}

				// start from the currently stored choice so accepting without a change keeps it
				selectedLocaleOption = selected;

				new AlertDialog.Builder(getActivity())
					.setTitle(LocalisationHelper.localise("_LANGUAGESWITCH_NAVIGATION_TITLE"))
					// set selected to the currently selected option
					.setSingleChoiceItems(
						localeStrings.toArray(new String[localeStrings.size()]), selected,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// record which option is selected
								selectedLocaleOption = which;
							}
						}
					)
					.setPositiveButton(
						LocalisationHelper.localise("_LANGUAGESWITCH_NAVIGATION_BUTTON_ACCEPT"),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								SharedPreferences.Editor editor = prefs.edit();

								// Option 0 (automatic) removes both keys so the app's default
								// language URI is used; the -1 start value never reaches here
								// because it is reset before the dialog opens.
								if (selectedLocaleOption - 1 < 0)
								{
									AnalyticsHelper.sendEvent("Language Switching", "Switch to automatic");

									editor.remove("locale");
									editor.remove("locale_string");
								}
								else
								{
									AnalyticsHelper.sendEvent("Language Switching", "Switch to " + locales.get(selectedLocaleOption - 1).getLanguage());

									editor.putString(
										"locale",
										locales.get(selectedLocaleOption - 1).getISO3Country() + "_" +
											locales.get(selectedLocaleOption - 1).getLanguage()
									);
									// The display string index is selectedLocaleOption itself, not
									// minus one, because localeStrings starts with the automatic
									// label.
									editor.putString("locale_string", localeStrings.get(selectedLocaleOption));
								}

								editor.apply();

								Uri languageUri;

								if (prefs.contains("locale"))
								{
									languageUri = Uri.parse("cache://languages/"
										+ prefs.getString("locale", "").toLowerCase(Locale.US) + ".json");
								}
								else
								{
									languageUri = MainApplication.getLanguageUri(getContext());
								}

								Language language = LanguageSettings.getInstance()
									.getLanguageManager()
									.loadLanguage(getContext(), languageUri);

								LanguageSettings.getInstance().setDefaultLanguage(language);
								UiSettings.getInstance().setDefaultLanguageUri(languageUri.toString());

								Intent intent = getContext().getPackageManager()
									.getLaunchIntentForPackage(getContext().getPackageName());

								// The launch intent with CLEAR_TOP plus finishAffinity on this
								// activity's task restart the UI so screens are recreated under
								// the new default language.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

								startActivity(intent);

								getActivity().finishAffinity();
							}
						}
					)
					//set negative button with no event
					.setNegativeButton(LocalisationHelper.localise("_LANGUAGESWITCH_NAVIGATION_BUTTON_CANCEL"), null)
					.show();
			}
		}

		return false;
	}

}
