/*
 * Builds a RecyclerView adapter for a page's rows in a single pass in the constructor. Each
 * child's name picks its view resolver, each distinct name gets a view type number and a view
 * holder factory, and the kept rows are stored with their types. items and types run in parallel
 * by position, while factories is indexed by view type; none of them changes after construction.
 */
package com.garmerex.storm.ui.lib.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows of a list page. A row's view type comes from its className (or, without one, from
 * the resolver of its model class); rows that no resolver renders are left out.
 */
public class StormListAdapter extends RecyclerView.Adapter<ViewHolder>
{
	private final List<Model> items = new ArrayList<>();
	private final List<Integer> types = new ArrayList<>();
	private final List<ViewHolderFactory> factories = new ArrayList<>();

	public StormListAdapter(List<? extends Model> children, Map<String, ViewResolver> resolvers)
	{
		List<String> names = new ArrayList<>();

		for (Model child : children)
		{
			// A null child, an unknown name, or a name whose resolver has no view holder factory
			// drops the row.
			String name = child == null ? null : nameOf(child, resolvers);
			ViewResolver resolver = name == null ? null : resolvers.get(name);
			if (resolver == null)
			{
				continue;
			}

			// View types are numbered by first appearance: children Text, Image, Text get types 0,
			// 1, 0, with the Text factory at index 0 and the Image factory at index 1.
			int type = names.indexOf(name);
			if (type < 0)
			{
				ViewHolderFactory factory = resolver.resolveViewHolderFactory();
				// The name is not recorded, so a later child with the same name asks the resolver
				// again.
				if (factory == null)
				{
					continue;
				}

				type = names.size();
				names.add(name);
				factories.add(factory);
			}

			items.add(child);
			types.add(type);
		}
	}

	private static String nameOf(Model model, Map<String, ViewResolver> resolvers)
	{
		if (model.getClassName() != null)
		{
			return model.getClassName();
		}

		for (Map.Entry<String, ViewResolver> entry : resolvers.entrySet())
		{
			// The fallback matches the exact class, not subclasses, and takes the first match in
			// the map's iteration order.
			if (entry.getValue().resolveModel() == model.getClass())
			{
				return entry.getKey();
			}
		}

		return null;
	}

	public Model getItem(int position)
	{
		return items.get(position);
	}

	@Override public int getItemCount()
	{
		return items.size();
	}

	@Override public int getItemViewType(int position)
	{
		return types.get(position);
	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// viewType is the index that getItemViewType returned, so it always points to a factory
		// added in the constructor.
		return factories.get(viewType).createViewHolder(parent);
	}

	@Override public void onBindViewHolder(ViewHolder holder, int position)
	{
		holder.populateView(items.get(position));
	}
}
