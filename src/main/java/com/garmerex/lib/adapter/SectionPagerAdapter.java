/*
 * Supplies up to five tab pages to a ViewPager from a list of page descriptors. Each page's
 * fragment is built lazily from the intent that the UI settings' intent factory returns for its
 * descriptor, then cached by position. getCount caps the page count, and getPageTitle passes each
 * tab title through the settings' text processor.
 */
package com.garmerex.lib.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garmerex.arc.fa.fragment.LandingFragment;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.fragment.StormTabbedFragment;
import com.garmerex.storm.ui.model.descriptor.TabbedPageDescriptor;

import java.lang.reflect.Field;
import java.util.List;

public class SectionPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<TabbedPageDescriptor> pages;
    private Fragment[] fragments;

    public SectionPagerAdapter(Context context, FragmentManager fm, List<TabbedPageDescriptor> pages) {
        super(fm);

        this.context = context;
        this.pages = pages;
        // getCount never exceeds five, so ten slots cover every position the pager asks for.
        fragments = new Fragment[10];
    }

    /**
     * Sets the fragment class loader on the saved fragment state, if one can be read via reflection
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);

        // Any reflection failure, such as the field not existing in the fragment library in use,
        // is swallowed and the page is returned unchanged.
        try {
            Field field =Fragment.class.getDeclaredField("mSavedFragmentState");
            field.setAccessible(true);
            Bundle savedFragmentState = (Bundle) field.get(object);
            if(savedFragmentState != null) {
                savedFragmentState.setClassLoader(Fragment.class.getClassLoader());
            }
        }catch (Exception ignored) {
        }

        return object;
    }

    @Override
    public int getCount() {

        return maxPagesNumber();
    }

    @Override
    public Fragment getItem(int position) {
        // A fragment built earlier for this position is reused rather than rebuilt.
        Fragment fragment = fragments[position];

        if (fragment != null) {

            return fragment;
        }

        FragmentIntent fragmentIntent = UiSettings.getInstance().getIntentFactory().getFragmentIntentForPageDescriptor(pages.get(position));

        // With no intent from the factory, fragment stays null, and that null is what gets cached
        // and returned.
        if (fragmentIntent != null) {
            // Ensures instantiate always receives a Bundle, even when the descriptor supplied no
            // arguments.
            if (fragmentIntent.getArguments() == null) {
                fragmentIntent.setArguments(new Bundle());
            }

            // The first tab always shows LandingFragment, whatever fragment the descriptor named,
            // but it keeps the descriptor's arguments.
            if (position == 0) {

                fragmentIntent.setFragment(LandingFragment.class);

            }

            /** Generate our Fragment */
            fragment = Fragment.instantiate(
                    context,
                    fragmentIntent.getFragment().getName(),
                    fragmentIntent.getArguments()
            );

            // For StormTabbedFragment subclasses, a further new instance is returned and nothing
            // is cached, so every call for that position builds afresh.
            if (StormTabbedFragment.class.isAssignableFrom(fragmentIntent.getFragment())) {
                return Fragment.instantiate(
                        context,
                        fragmentIntent.getFragment().getName(),
                        fragmentIntent.getArguments()
                );
            }

            if (fragment == null) {
                fragment = new Fragment();
            }

        }

        return fragments[position] = fragment;
    }

    /**
     * This method may be called by the ViewPager to obtain a title string to describe the specified page.
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String title = UiSettings.getInstance().getTextProcessor().process(pages.get(position).getTabBarItem().getTitle());

        // A null processed title becomes an empty string, so the pager always gets a non-null
        // title.
        return title != null ? title : "";
    }

    private int maxPagesNumber() {

        // Caps the tabs at five; for example, seven descriptors give five pages, while three give
        // three.
        return pages.size() > 5 ? 5 : pages.size();
    }

}
