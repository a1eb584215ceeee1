/*
 * Base content model carrying only the content class name. It meets Parcelable with no-op
 * parceling, because writeToParcel writes nothing. Serializable is what carries the fields of
 * subclasses.
 */
package com.garmerex.storm.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Base of every content model. className is the content's "class" name, set by the view builder
 * or by a subclass's constructor, and picks the view resolver that renders the model.
 */
public abstract class Model implements Parcelable, Serializable
{
	protected String className;

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	@Override public int describeContents()
	{
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags)
	{
	}
}
