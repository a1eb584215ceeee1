package com.garmerex.storm.ui.model.descriptor;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Names a page: its URI, its content type (the "class" of its root) and an optional name.
 */
@Getter @Setter
public class PageDescriptor implements Serializable
{
	protected String src;
	protected String type;
	protected String name;
}
