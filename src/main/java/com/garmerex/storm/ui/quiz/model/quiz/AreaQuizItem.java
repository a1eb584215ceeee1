/*
 * Model of an area question. select records a tap as fractions of the image size, and
 * isAnswerCorrect tests that point against the answer polygon with the even-odd rule.
 */
package com.garmerex.storm.ui.quiz.model.quiz;

import com.garmerex.storm.ui.model.property.ImageProperty;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

/**
 * A question answered by tapping an area of an image. The answer is the polygon of the correct
 * area, its points given as fractions (0 to 1) of the image's width and height.
 */
@Getter
public class AreaQuizItem extends QuizItem
{
	protected ArrayList<ImageProperty> image;
	protected ArrayList<Point> answer;

	/** The tapped point as fractions of the image size, null until tapped */
	protected transient Point selected;
	/** The image's checked state; says nothing of the answer */
	@Setter protected transient boolean correct;

	public void select(float x, float y)
	{
		selected = new Point();
		selected.x = x;
		selected.y = y;
	}

	/**
	 * Whether the tapped point lies inside the answer polygon (ray casting).
	 */
	@Override public boolean isAnswerCorrect()
	{
		// Fewer than three points cannot enclose an area, so such an answer is never correct.
		if (selected == null || answer == null || answer.size() < 3)
		{
			return false;
		}

		boolean inside = false;
		// j trails i by one and starts at the last point, so the loop visits every edge, including
		// the closing edge from the last point back to the first.
		for (int i = 0, j = answer.size() - 1; i < answer.size(); j = i++)
		{
			Point a = answer.get(i), b = answer.get(j);
			// An edge counts only if it straddles the tap's y, and that test also means b.y
			// differs from a.y, so the division never meets a zero. Each crossing to the right of
			// the tap flips inside. Example: for the square (0,0),(1,0),(1,1),(0,1) and a tap at
			// (0.5,0.5), only the edge from (1,0) to (1,1) crosses, at x=1, which is right of 0.5.
			// That is one flip, so the result is true.
			if ((a.y > selected.y) != (b.y > selected.y) && selected.x < (b.x - a.x) * (selected.y - a.y) / (b.y - a.y) + a.x)
			{
				inside = !inside;
			}
		}

		return inside;
	}

	@Getter
	public static class Point implements Serializable
	{
		protected float x;
		protected float y;
	}
}
