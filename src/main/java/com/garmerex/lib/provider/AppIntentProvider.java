/*
 * Maps page descriptors to the screens that show them, either as a fragment or as an activity
 * intent. The fragment lookup checks a few fixed source URIs first, then asks the default provider
 * and swaps any StormFragment result for the app's custom subclass. The activity lookup needs a
 * view resolver registered for the descriptor's type, then picks an activity from the page type,
 * source or name, or the resolved model class. Both methods return null when nothing matches.
 */
package com.garmerex.lib.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garmerex.arc.fa.ContentActivity;
import com.garmerex.arc.fa.QuizContentActivity;
import com.garmerex.arc.fa.SettingsActivity;
import com.garmerex.arc.fa.fragment.CustomStormFragment;
import com.garmerex.arc.fa.fragment.CustomStormQuizLoseFragment;
import com.garmerex.arc.fa.fragment.CustomStormQuizWinFragment;
import com.garmerex.arc.fa.fragment.SettingsFragment;
import com.garmerex.arc.locator.fragment.HospitalFinderFragment;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.fragment.StormFragment;
import com.garmerex.storm.ui.lib.provider.DefaultIntentProvider;
import com.garmerex.storm.ui.lib.provider.IntentProvider;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.model.page.PageCollection;

public class AppIntentProvider extends IntentProvider
{
    @Override
    public FragmentIntent provideFragmentIntentForPageDescriptor(PageDescriptor descriptor)
    {
        Class fragmentClass = null;
        Bundle args = new Bundle();

        if ("app://native/pages/language_switch".equalsIgnoreCase(descriptor.getSrc()))
        {
            fragmentClass = SettingsFragment.class;
            args.putBoolean("edit_language", true);
        }
        else if ("app://native/pages/hospital".equalsIgnoreCase(descriptor.getSrc()))
        {
            fragmentClass = HospitalFinderFragment.class;
        }
        else if (descriptor.getSrc().equals("storm://pages/quiz_lose"))
        {
            fragmentClass = CustomStormQuizLoseFragment.class;
        }
        else if (descriptor.getSrc().equals("storm://pages/quiz_win"))
        {
            fragmentClass = CustomStormQuizWinFragment.class;
        }
        else
        {
            // Only the class of the default result is used. When it is StormFragment or any
            // subclass, CustomStormFragment takes its place and the empty bundle created above is
            // attached. Any other default result, or none, leaves fragmentClass null.
            FragmentIntent fragmentIntent = new DefaultIntentProvider().provideFragmentIntentForPageDescriptor(descriptor);

            if (fragmentIntent != null && StormFragment.class.isAssignableFrom(fragmentIntent.getFragment()))
            {
                fragmentClass = CustomStormFragment.class;
            }
        }

        if (fragmentClass != null)
        {
            FragmentIntent fragmentIntent = new FragmentIntent(fragmentClass);
            fragmentIntent.setArguments(args);
            return fragmentIntent;
        }
        else
        {
            return null;
        }
    }

    @Override
    public Intent provideIntentForPageDescriptor(Context context, PageDescriptor descriptor)
    {
        // A descriptor whose type has no registered resolver returns null before any other check.
        ViewResolver resolver = UiSettings.getInstance().getViewResolvers().get(descriptor.getType());
        Class activity = null;

        if (resolver != null)
        {
            Class model = resolver.resolveModel();

            // The quizpage check runs first, so a quiz page always opens QuizContentActivity even
            // if its source or name would select the language switch.
            if (descriptor.getType().equalsIgnoreCase("quizpage"))
            {
                activity = QuizContentActivity.class;
            }
            else if ("app://native/pages/language_switch".equalsIgnoreCase(descriptor.getSrc()) || "language_switch".equals(descriptor.getName()))
            {
                Intent intent = new Intent(context, SettingsActivity.class);
                intent.putExtra("edit_language", true);
                return intent;
            }
            else if (model != null && (Page.class.isAssignableFrom(model) || PageCollection.class.isAssignableFrom(model)))
            {
                // Reached only for a model class extending Page or PageCollection; a null model or
                // any other class leaves activity null.
                activity = ContentActivity.class;
            }

            if (activity != null)
            {
                return new Intent(context, activity);
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }
}
