/*
 * A plain holder with public fields and no constructor; every field starts null until the code
 * building the paged screen sets it.
 */
package com.garmerex.storm.viewbuilder.model;

import android.os.Bundle;

import com.garmerex.storm.ui.model.descriptor.PageDescriptor;

/**
 * A page of a paged screen: the fragment class that shows it, its arguments and its descriptor.
 */
public class FragmentPackage
{
	public Class fragment;
	public Bundle arguments;
	public PageDescriptor page;
}
