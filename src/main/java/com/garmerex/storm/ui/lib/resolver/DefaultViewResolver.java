/*
 * Resolver built from a fixed model class and a holder factory class. Each call to
 * resolveViewHolderFactory reflectively builds a new factory through its no-argument constructor.
 */
package com.garmerex.storm.ui.lib.resolver;

import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

import java.lang.reflect.Constructor;

public class DefaultViewResolver implements ViewResolver
{
	private final Class model;
	private final Class holderFactory;

	public DefaultViewResolver(Class model, Class holderFactory)
	{
		this.model = model;
		this.holderFactory = holderFactory;
	}

	@Override public Class resolveModel()
	{
		return model;
	}

	@Override public ViewHolderFactory resolveViewHolderFactory()
	{
		if (holderFactory == null)
		{
			return null;
		}

		try
		{
			Constructor constructor = holderFactory.getDeclaredConstructor();
			// Allows a private or package-private constructor, such as one on a nested Factory
			// class.
			constructor.setAccessible(true);
			return (ViewHolderFactory)constructor.newInstance();
		}
		catch (Exception e)
		{
			// Any reflection failure, including a class that isn't a ViewHolderFactory, surfaces
			// as IllegalStateException naming the class.
			throw new IllegalStateException("Cannot create " + holderFactory.getName(), e);
		}
	}
}
