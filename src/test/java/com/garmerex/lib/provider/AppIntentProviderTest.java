/*
 * Checks how AppIntentProvider maps a PageDescriptor, using its src, type and name, to an activity
 * intent and to a fragment intent, returning null when nothing matches. Each case builds a
 * descriptor with page() and reads the target class, extras or arguments from the result.
 */
package com.garmerex.lib.provider;

import android.content.Context;
import android.content.Intent;

import com.garmerex.AndroidRunner;
import com.garmerex.arc.fa.ContentActivity;
import com.garmerex.arc.fa.QuizContentActivity;
import com.garmerex.arc.fa.SettingsActivity;
import com.garmerex.arc.fa.fragment.CustomStormFragment;
import com.garmerex.arc.fa.fragment.CustomStormQuizWinFragment;
import com.garmerex.arc.fa.fragment.SettingsFragment;
import com.garmerex.arc.locator.fragment.HospitalFinderFragment;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AndroidRunner.class)
public class AppIntentProviderTest
{
	private final AppIntentProvider provider = new AppIntentProvider();

	/**
	 * Activities: a quiz page before anything else, the language switch (by src in any case, or by
	 * name) to Settings, pages and collections to ContentActivity, unknown types to nothing.
	 */
	@Test public void activityRouting()
	{
		Context context = RuntimeEnvironment.getApplication();
		// The quiz type wins even though the src is the language switch page, so the type is
		// checked before the src.
		assertEquals(QuizContentActivity.class.getName(), provider.provideIntentForPageDescriptor(context, page("app://native/pages/language_switch", "QuizPage", null)).getComponent().getClassName());

		// A src with an upper-case scheme and mixed-case path still matches, and a cache page
		// matched only by its name also goes to settings.
		for (PageDescriptor language : new PageDescriptor[]{page("APP://native/pages/Language_Switch", "ListPage", null), page("cache://pages/9.json", "ListPage", "language_switch")})
		{
			Intent intent = provider.provideIntentForPageDescriptor(context, language);
			assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
			// Both routes set edit_language, defaulting to false when absent, so the check needs
			// the extra to be present and true.
			assertTrue(intent.getBooleanExtra("edit_language", false));
		}

		assertEquals(ContentActivity.class.getName(), provider.provideIntentForPageDescriptor(context, page("cache://pages/2.json", "ListPage", null)).getComponent().getClassName());
		assertEquals(ContentActivity.class.getName(), provider.provideIntentForPageDescriptor(context, page("cache://pages/1.json", "TabbedPageCollection", null)).getComponent().getClassName());
		// An unknown type yields null rather than a default activity.
		assertNull(provider.provideIntentForPageDescriptor(context, page("cache://pages/2.json", "Unknown", null)));
	}

	/**
	 * Fragments: the native pages and quiz results by src, list pages to CustomStormFragment,
	 * others to nothing.
	 */
	@Test public void fragmentRouting()
	{
		// In fragment routing, the language switch goes to SettingsFragment and carries
		// edit_language in its arguments bundle.
		FragmentIntent language = provider.provideFragmentIntentForPageDescriptor(page("app://native/pages/language_switch", "ListPage", null));
		assertEquals(SettingsFragment.class, language.getFragment());
		assertTrue(language.getArguments().getBoolean("edit_language"));
		assertEquals(HospitalFinderFragment.class, provider.provideFragmentIntentForPageDescriptor(page("app://native/pages/hospital", "ListPage", null)).getFragment());
		// A quiz_win src with a null type still routes, so src matching does not need a type.
		assertEquals(CustomStormQuizWinFragment.class, provider.provideFragmentIntentForPageDescriptor(page("storm://pages/quiz_win", null, null)).getFragment());
		assertEquals(CustomStormFragment.class, provider.provideFragmentIntentForPageDescriptor(page("cache://pages/2.json", "ListPage", null)).getFragment());
		// A list page goes to CustomStormFragment, but an unknown type yields null.
		assertNull(provider.provideFragmentIntentForPageDescriptor(page("cache://pages/2.json", "Unknown", null)));
	}

	private static PageDescriptor page(String src, String type, String name)
	{
		// Any of the three fields may be passed as null; nothing else is set on the descriptor.
		PageDescriptor descriptor = new PageDescriptor();
		descriptor.setSrc(src);
		descriptor.setType(type);
		descriptor.setName(name);
		return descriptor;
	}
}
