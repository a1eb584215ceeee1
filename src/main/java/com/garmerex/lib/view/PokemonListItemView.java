/*
 * Shows a list row of app tiles, one for each entry in the three parallel lists, and each tile
 * opens that app's market details page when tapped. createView inflates the row and stores a
 * holder for the tile container under a view tag. populate reads that holder back and rebuilds the
 * tiles, so it only works on views made by createView.
 */
package com.garmerex.lib.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.viewbuilder.lib.view.sview.ListItemView;

import java.util.Arrays;
import java.util.List;

public class PokemonListItemView extends ListItemView
{
	/**
	 * Names, package ids and icons are matched by position, so the three lists must keep the same
	 * length and order; for example, index 1 pairs "First Aid" with com.garmerex.arc.fa and
	 * ic_firstaid_app.
	 */
	private static final List<String> APP_NAMES = Arrays.asList("Team Red Cross", "First Aid", "Hurricane", "Wildfire", "Tornado", "Earthquake");
	private static final List<String> APP_MARKET = Arrays.asList("com.garmerex.arc.trc", "com.garmerex.arc.fa", "com.garmerex.arc.hfa", "com.garmerex.arc.wfa", "com.garmerex.arc.tfa", "com.garmerex.arc.efa");
	private static final List<Integer> APP_IMAGE = Arrays.asList(R.drawable.ic_team_app, R.drawable.ic_firstaid_app, R.drawable.ic_hurricane_app, R.drawable.ic_wildfire_app, R.drawable.ic_tornado_app, R.drawable.ic_earthquake_app);

	@Override
	public View createView(Context c)
	{
		View view = LayoutInflater.from(c).inflate(R.layout.pokemon_list_item_view, null, false);

		LinearLayout appContainer = (LinearLayout)view.findViewById(R.id.app_container);

		PokemonListItemView.ViewHolder holder = new PokemonListItemView.ViewHolder(appContainer);
		view.setTag(R.id.TAG_VIEW_HOLDER, holder);

		return view;
	}

	@Override
	public void populate(View view)
	{
		PokemonListItemView.ViewHolder holder = (PokemonListItemView.ViewHolder)view.getTag(R.id.TAG_VIEW_HOLDER);

		LinearLayout appContainer = holder.getAppContainer();
		// Clearing first stops repeated populate calls on a reused row from stacking duplicate
		// tiles.
		appContainer.removeAllViews();

		int appPos = 0;
		for (String name : APP_NAMES)
		{
			View app = LayoutInflater.from(view.getContext()).inflate(R.layout.pokemon_list_item_view_app, appContainer, false);

			((TextView)app.findViewById(R.id.app_name)).setText(name);
			((ImageView)app.findViewById(R.id.app_image)).setImageResource(APP_IMAGE.get(appPos));

			// A new intent is built for each tile, so each listener opens its own app's page.
			final Intent openMarketLink = new Intent(Intent.ACTION_VIEW);
			openMarketLink.setData(Uri.parse("market://details?id=" + APP_MARKET.get(appPos)));

			app.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					Context ctx = v.getContext();

					if (ctx != null)
					{
						ctx.startActivity(openMarketLink);
					}
				}
			});

			appContainer.addView(app, appPos);
			appPos++;
		}
	}

	private static class ViewHolder
	{
		private LinearLayout appContainer;

		public LinearLayout getAppContainer()
		{
			return appContainer;
		}

		public ViewHolder(LinearLayout layout)
		{
			appContainer = layout;
		}
	}
}
