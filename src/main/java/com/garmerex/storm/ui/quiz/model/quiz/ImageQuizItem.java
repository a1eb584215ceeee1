/*
 * Selection, answer and limit handling all come from TextQuizItem; images only adds one image list
 * per option, matched to options by index.
 */
package com.garmerex.storm.ui.quiz.model.quiz;

import com.garmerex.storm.ui.model.property.ImageProperty;

import java.util.ArrayList;

import lombok.Getter;

/**
 * A selection question whose options are images, each with the label of the same index in
 * options.
 */
@Getter
public class ImageQuizItem extends TextQuizItem
{
	protected ArrayList<ArrayList<ImageProperty>> images;
}
