/*
 * A FragmentPagerAdapter base that also listens for page changes on a SwipeViewPager. On its own
 * it describes an empty pager: zero pages, blank titles and null items, so subclasses supply the
 * content. setPager makes the adapter the pager's listener. When a page is selected, the fragment
 * at that position is looked up and its page title, if any, is registered with StatsManager.
 * Fragment lookup uses the pager's tags once a pager is set, and the manager's fragment list
 * before that.
 */
package com.garmerex.storm.viewbuilder.lib.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;

import com.garmerex.storm.lib.D;
import com.garmerex.storm.stats.lib.manager.StatsManager;
import com.garmerex.storm.viewbuilder.base.fragment.StormGridFragment;
import com.garmerex.storm.viewbuilder.base.fragment.StormListFragment;
import com.garmerex.storm.viewbuilder.lib.view.SwipeViewPager;
import com.garmerex.storm.viewbuilder.model.page.Page;

/**
 * Class to represent the adapter used to adapt a list of Fragments
 */
public class StormBasePageAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Context reference
     */
    protected final Context context;

    /**
     * Current index
     */
    protected int index = 0;

    public int getIndex() {
        return index;
    }

    /**
     * Only changes which fragment getCurrentFragment returns; it does not move the pager.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    protected final FragmentManager manager;
    protected SwipeViewPager pager;

    public StormBasePageAdapter(Context c, FragmentManager m) {
        super(m);
        context = c;
        this.manager = m;
    }

    public void setPager(SwipeViewPager pager) {
        this.pager = pager;
        // The pager must be non-null. Registering here is what makes onPageSelected run on each
        // page change.
        this.pager.setOnPageChangeListener(this);
    }

    /**
     * Get active fragment
     */
    public Fragment getCurrentFragment() {
        // With no pager set, this returns whatever fragment sits at that index in the manager's
        // list, and it throws if the index is out of range.
        if (pager == null) {
            return  this.manager.getFragments().get(index);
        }
        // FragmentPagerAdapter tags its fragments as "android:switcher:<view id>:<item id>", and
        // by default the item id is the position. For example, pager id 7 and index 2 give
        // "android:switcher:7:2". The result is null if that page's fragment has not been created
        // yet.
        return this.manager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
    }

    public Fragment getFragmentAt(int position) {
        if (pager == null) {
            return  this.manager.getFragments().get(position);
        }
        return this.manager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    @Override
    public int getCount() {
        // Subclasses override this; the base pager has no pages.
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Handler for scrolling to a new page.
     *
     * If the selected fragment is a list or grid page with a title, the page is registered with the stats manager.
     * @param position New page's position
     */
    @Override
    public void onPageSelected(int position) {
        // A null or unrecognised fragment leaves p null, so nothing is registered.
        Fragment f = getFragmentAt(position);
        Page p = null;
        if (f instanceof StormListFragment) {
            p = ((StormListFragment) f).getPage();
        } else if (f instanceof StormGridFragment) {
            p = ((StormGridFragment) f).getPage();
        }
        D.out(p);
        if (p != null && p.getTitle() != null && !TextUtils.isEmpty(p.getTitle().getContent())) {
            StatsManager.getInstance().registerPage(p.getTitle().getContent().toString(), f.getActivity());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
