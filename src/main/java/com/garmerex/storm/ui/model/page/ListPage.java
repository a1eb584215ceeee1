/*
 * Page whose children are row models held as plain Model; the list starts empty, not null.
 */
package com.garmerex.storm.ui.model.page;

import com.garmerex.storm.ui.model.Model;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * A page whose children are list rows.
 */
@Getter @Setter
public class ListPage extends Page
{
	protected ArrayList<Model> children = new ArrayList<>();
}
