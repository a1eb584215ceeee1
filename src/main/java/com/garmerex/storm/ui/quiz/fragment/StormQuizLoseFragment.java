/*
 * Reuses the whole results screen and only makes isWin return false, which selects the lose layout
 * and the lose branch.
 */
package com.garmerex.storm.ui.quiz.fragment;

/**
 * Fragment to display a lost quiz: the lose message, the wrongly answered questions with their
 * failure texts, related links and the retake button.
 */
public class StormQuizLoseFragment extends StormQuizWinFragment
{
	@Override public boolean isWin()
	{
		return false;
	}
}
