/*
 * Home list page that puts one dismissible tip card at the top of the page's children before the
 * adapter is built. The emergency card is shown until its preference key exists; only after that
 * does the language card appear, and only when the cached manifest lists more than one language.
 * Each card's buttons store its key and reload the page, so the next pass of addCards leaves it
 * out. Cards survive recreation through the saved-state bundle and get their listeners attached
 * again then.
 */
package com.garmerex.arc.fa.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garmerex.arc.fa.MainTabbedActivity;
import com.garmerex.arc.fa.R;
import com.garmerex.arc.fa.SettingsActivity;
import com.garmerex.lib.Views;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.content.model.Manifest;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.storm.ui.model.page.ListPage;
import com.garmerex.view.Card;

import java.util.ArrayList;

@Views.Injectable
public class LandingFragment extends CustomStormFragment
{
	/**
	 * Null until addCards creates the card or it is read back from saved state; setCardListeners
	 * skips a null card.
	 */
	private Card emergency;
	private Card language;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		try
		{
			((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(UiSettings.getInstance().getTextProcessor().process(getPage().getTitle()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Restored cards get their listeners attached again so their buttons act on this fragment
		// instance.
		if(savedInstanceState != null)
		{
			emergency = (Card)savedInstanceState.get("emergency");
			language = (Card)savedInstanceState.get("language");

			setCardListeners();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if(emergency != null)
		{
			outState.putSerializable("emergency", emergency);
		}
		if(language != null)
		{
			outState.putSerializable("language", language);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void setAdapter()
	{
		// addCards must run first so the injected card is already among the page children when the
		// inherited setAdapter runs.
		addCards();
		super.setAdapter();
	}

	public void setCardListeners()
	{
		if(emergency != null)
		{
			emergency.setOnPositiveActionClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					emergency.getOnNegativeActionClickListener().onClick(v); //Do the same thing as dismissing the card

					if(getActivity() instanceof MainTabbedActivity) //Switch the tab over to emergency
					{
						((MainTabbedActivity)getActivity()).selectTab(2);
					}
				}
			});
			emergency.setOnNegativeActionClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The key's presence, not its value, hides the card, since addCards tests it
					// with contains.
					PreferenceManager.getDefaultSharedPreferences(v.getContext())
						.edit()
						.putBoolean("emergency_card", true)
						.apply();

					loadPage(getArguments().getString("stormui.uri")); //Reload the page so that the card gets removed
				}
			});
		}
		if(language != null)
		{
			language.setOnPositiveActionClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					PreferenceManager.getDefaultSharedPreferences(v.getContext())
						.edit()
						.putBoolean("language_card", true)
						.apply();

					Intent intent = new Intent(v.getContext(), SettingsActivity.class);
					intent.putExtra("edit_language", true);
					// SettingsFragment opens its language chooser at once when edit_language
					// reaches its arguments; the card is marked dismissed before the switch.
					startActivity(intent);

					loadPage(getArguments().getString("stormui.uri")); //Reload the page so that the card gets removed
				}
			});
			// Dismissing the language card asks first; only accepting stores the key, and
			// declining leaves the card in place.
			language.setOnNegativeActionClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					//Ask for confirmation before dismissing the language card
					new AlertDialog.Builder(getActivity())
						.setTitle(LocalisationHelper.localise("_LANGUAGE_DIALOG_TITLE"))
						.setMessage(LocalisationHelper.localise("_LANGUAGE_DIALOG_MESSAGE"))
						.setPositiveButton(LocalisationHelper.localise("_LANGUAGE_DIALOG_BUTTON_ACCEPT"), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								PreferenceManager.getDefaultSharedPreferences(v.getContext())
									.edit()
									.putBoolean("language_card", true)
									.apply();

								loadPage(getArguments().getString("stormui.uri")); //Reload the page so that the card gets removed
							}
						})
						.setNegativeButton(LocalisationHelper.localise("_LANGUAGE_DIALOG_BUTTON_DECLINE"), null)
						.show();
				}
			});
		}
	}

	private void addCards()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Read on each pass only to count languages; a null manifest means the language card is
		// never offered.
		Manifest manifest = ContentSettings.getInstance().getBundleBuilder().buildManifest(Uri.parse("cache://manifest.json"));

		ArrayList cards = new ArrayList<>(((ListPage)getPage()).getChildren());

		// The else-if makes the cards exclusive: with both keys missing only the emergency card is
		// added, so a fresh install shows emergency first and the language card appears on the
		// reload after it is dismissed.
		if (!prefs.contains("emergency_card"))
		{
			emergency = new Card();
			emergency.setId("emergency_card");
			emergency.setTitle("_EMERGENCY_TOOLTIP_TITLE");
			emergency.setMessage("_EMERGENCY_TOOLTIP_MESSAGE");
			emergency.setImageRes(R.drawable.emergency_card);
			emergency.setPositiveActionText("_EMERGENCY_TOOLTIP_ACTION");
			emergency.setNegativeActionText("_EMERGENCY_TOOLTIP_DISMISS");

			setCardListeners();

			//Replace an existing emergency card at the top, otherwise insert it
			if(!cards.isEmpty() && cards.get(0) instanceof Card && ((ListItem)cards.get(0)).getId().equals("emergency_card"))
			{
				cards.set(0, emergency);
			}
			else
			{
				cards.add(0, emergency);
			}
		}
		else if (!prefs.contains("language_card") && manifest != null && manifest.getLanguages().size() > 1)
		{
			language = new Card();
			language.setId("language_card");
			language.setTitle("_LANGUAGE_CARD_TITLE");
			language.setMessage("_LANGUAGE_CARD_DESCRIPTION");
			language.setPositiveActionText("_LANGUAGE_CARD_BUTTON_ACCEPT");
			language.setNegativeActionText("_LANGUAGE_CARD_BUTTON_DECLINE");

			setCardListeners();

			if(!cards.isEmpty() && cards.get(0) instanceof Card && ((ListItem)cards.get(0)).getId().equals("language_card"))
			{
				cards.set(0, language);
			}
			else
			{
				cards.add(0, language);
			}
		}

		((ListPage)getPage()).setChildren(cards);
		setCardListeners(); //Re-add the listeners in case the page has refreshed
	}
}
