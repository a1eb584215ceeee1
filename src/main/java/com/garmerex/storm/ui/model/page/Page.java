/*
 * Abstract base of model pages: an id and a title text, with Lombok getters and setters.
 */
package com.garmerex.storm.ui.model.page;

import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.property.TextProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * A page of the bundle, cache://pages/&lt;id&gt;.json.
 */
@Getter @Setter
public abstract class Page extends Model
{
	protected String id;
	protected TextProperty title;
}
