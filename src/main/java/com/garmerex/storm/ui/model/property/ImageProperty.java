/*
 * Image model with a primary src and a fallbackSrc that ImageHelper uses when src is empty.
 */
package com.garmerex.storm.ui.model.property;

import com.garmerex.storm.ui.model.Model;

import lombok.Getter;
import lombok.Setter;

/**
 * One image source (cache://, app://, file:// or drawable:// URI), with an optional fallback.
 */
@Getter @Setter
public class ImageProperty extends Model
{
	protected String src;
	protected String fallbackSrc;
}
