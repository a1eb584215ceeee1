/*
 * Abstract base of list rows; adds an id with a plain getter and setter to Model.
 */
package com.garmerex.storm.ui.model.list;

import com.garmerex.storm.ui.model.Model;

/**
 * A row of a list page.
 */
public abstract class ListItem extends Model
{
	protected String id;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
