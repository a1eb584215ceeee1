package com.garmerex.storm.viewbuilder.base.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garmerex.storm.lib.D;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.storm.lib.helper.URIHelper;
import com.garmerex.storm.lib.manager.BundleManager;
import com.garmerex.lib.Views;
import com.garmerex.arc.fa.R;
import com.garmerex.storm.ui.fragment.StormFragment;
import com.garmerex.storm.viewbuilder.lib.adapter.StormBasePageAdapter;
import com.garmerex.storm.viewbuilder.lib.adapter.StormFragmentPageAdapter;
import com.garmerex.storm.viewbuilder.lib.parser.ViewParser;
import com.garmerex.storm.viewbuilder.lib.view.SwipeViewPager;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.viewbuilder.model.FragmentPackage;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;
import com.google.gson.JsonObject;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Storm fragment class representing a view with multiple tabs at the top
 */
public class StormTabbedFragment extends StormFragment
{
	/** View pager used for the underlying fragments */
	@Views.InjectView protected SwipeViewPager viewPager;
	/** Indicator used to show user what fragment is selected */
	@Views.InjectView protected TabPageIndicator indicator;
	/** Adapter used to load the underlying fragments */
	protected StormBasePageAdapter pageAdapter;

	/**
	 * Get the adapter responsible for managing underlying fragments
	 * @return Page adapter
	 */
	public StormBasePageAdapter getPageAdapter()
	{
		return pageAdapter;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = getContentView(R.layout.multi_page_fragment, container);
		Views.inject(this, v);
		return v;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		BusHelper.getInstance().register(this);
		// "file_name" must be present. Uri.parse throws on a null string.
		String fileName = getArguments().getString("file_name");
		Uri uri = Uri.parse(fileName);
		Uri loadedPage = URIHelper.getUriForAutoFile(getContext(), uri);

		D.out("Loading page %s, File exists? %s", fileName,
			BundleManager.getInstance().fileExists(getContext(), loadedPage));

		// If the file is missing, a toast is shown and the activity finishes, so no tabs are
		// built.
		if (!BundleManager.getInstance().fileExists(getContext(), loadedPage))
		{
			Toast.makeText(getContext(), "Could not load page", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
		else
		{
			/** Load fragments based on the uri pointing to the fragment collection */
			loadPagesFromUri(loadedPage);
		}
	}

	/**
	 * Load pages into the viewpager
	 * @param file Fragment collection file uri
	 */
	protected void loadPagesFromUri(Uri file)
	{
		pageAdapter = new StormFragmentPageAdapter(getContext(), getChildFragmentManager());
		ArrayList<FragmentPackage> fragmentPages = new ArrayList<FragmentPackage>();

		/** Parse the json and extract the required fragment types */
		JsonObject source = BundleManager.getInstance().readFileAsJson(getContext(), file).getAsJsonObject();
		TabbedPageCollection collection = ViewParser.buildGson(source, TabbedPageCollection.class);

		for (PageDescriptor p: collection.getPages())
		{
			FragmentIntent intent = getIntentHelper().getFragmentForPageDescriptor(p);
			FragmentPackage pagePackage = new FragmentPackage();
			pagePackage.fragment = intent.getFragment();
			pagePackage.arguments = intent.getArguments();
			if (getArguments() != null)
			{
				if (pagePackage.arguments == null)
				{
					pagePackage.arguments = new Bundle();
				}
				// The parent's arguments are copied over each tab's own arguments, so on a key
				// clash the parent's value wins.
				pagePackage.arguments.putAll(getArguments());
			}
			pagePackage.page = p;

			fragmentPages.add(pagePackage);
		}

		((StormFragmentPageAdapter) pageAdapter).setPages(fragmentPages);
		// The pages are set before the adapter is attached. The indicator is bound last because
		// TabPageIndicator needs a pager that already has an adapter.
		viewPager.setAdapter(pageAdapter);
		pageAdapter.setPager(viewPager);
		indicator.setViewPager(viewPager);
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		// Unregistering matches the register call made in onActivityCreated.
		BusHelper.getInstance().unregister(this);
	}
}
