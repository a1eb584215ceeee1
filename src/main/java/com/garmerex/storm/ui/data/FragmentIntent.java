/*
 * Holds what is needed to create a page's fragment: its class, an arguments Bundle and a title,
 * where the arguments and title stay null until set. StormTabbedFragment instantiates the class by
 * name with these arguments.
 */
package com.garmerex.storm.ui.data;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Names the fragment that shows a page, with its arguments and title.
 */
public class FragmentIntent
{
	private Class<? extends Fragment> fragment;
	private Bundle arguments;
	private String title;

	public FragmentIntent(Class fragment)
	{
		this.fragment = fragment;
	}

	public Class<? extends Fragment> getFragment()
	{
		return fragment;
	}

	public void setFragment(Class fragment)
	{
		this.fragment = fragment;
	}

	public Bundle getArguments()
	{
		return arguments;
	}

	public void setArguments(Bundle arguments)
	{
		this.arguments = arguments;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
