/*
 * Chooses a framework fragment for a page by its type. The type names a ViewResolver in
 * UiSettings, and the resolver's model class selects the tabbed or the list fragment. It leaves
 * activities to other providers, since it keeps the base method that returns null.
 */
package com.garmerex.storm.ui.lib.provider;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.fragment.StormFragment;
import com.garmerex.storm.ui.fragment.StormTabbedFragment;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.page.ListPage;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;

/**
 * The framework's fragments: StormFragment for list pages, StormTabbedFragment for tabbed
 * collections. It has no activity of its own; the app's provider names one.
 */
public class DefaultIntentProvider extends IntentProvider
{
	@Override public FragmentIntent provideFragmentIntentForPageDescriptor(PageDescriptor descriptor)
	{
		// A null type skips the lookup; a type with no resolver also ends with a null model.
		ViewResolver resolver = descriptor.getType() == null ? null : UiSettings.getInstance().getViewResolvers().get(descriptor.getType());
		Class model = resolver == null ? null : resolver.resolveModel();

		if (model != null && TabbedPageCollection.class.isAssignableFrom(model))
		{
			return new FragmentIntent(StormTabbedFragment.class);
		}
		else if (model != null && ListPage.class.isAssignableFrom(model))
		{
			return new FragmentIntent(StormFragment.class);
		}

		// Any other model, or none, returns null so a later provider in IntentFactory's list can
		// answer.
		return null;
	}
}
