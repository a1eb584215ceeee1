/*
 * Model of a selection question. toggleOption updates the pick list, applies the limit and
 * recomputes answerCorrect. isAnswerCorrect only returns that flag, so correctness changes only
 * through toggleOption and is false before the first toggle.
 */
package com.garmerex.storm.ui.quiz.model.quiz;

import com.garmerex.storm.ui.model.property.TextProperty;

import java.util.ArrayList;

import lombok.Getter;
import lombok.ToString;

/**
 * One checkable text row per option. The chosen options are kept in selectHistory as option
 * indices, in the order they were picked.
 */
@Getter
@ToString(callSuper = true)
public class TextQuizItem extends QuizItem {

    protected ArrayList<TextProperty> options;
    /** Indices of the correct options */
    protected ArrayList<Integer> answer;
    /** How many options may be picked at once */
    protected int limit = 1;

    /**
     * The field is transient, so it can be null when the object is rebuilt from stored data;
     * getSelectHistory recreates it in that case.
     */
    protected transient ArrayList<Integer> selectHistory = new ArrayList<>();
    protected transient boolean answerCorrect;

    public ArrayList<Integer> getSelectHistory() {
        if (selectHistory == null) {
            selectHistory = new ArrayList<>();
        }
        return selectHistory;
    }

    /**
     * Selects the option if not already selected, unselects it otherwise. Over the limit, the
     * first picked option is unselected.
     */
    public void toggleOption(int id) {
        // Calling the getter first makes sure the list exists, so the direct uses of the field
        // below never meet null.
        if (!getSelectHistory().contains(id)) {
            selectHistory.add(id);
        } else {
            // Integer.valueOf makes this remove(Object), which removes the index value rather
            // than the element at position id.
            selectHistory.remove(Integer.valueOf(id));
        }

        /* Reset the first selected option if we go over the select limit */
        if (selectHistory.size() > Math.max(1, getLimit())) {
            // Math.max treats a limit of 0 or less as 1. With limit 2, picking 0, 1 and then 2
            // gives [0, 1, 2], and dropping the oldest pick leaves [1, 2].
            selectHistory.remove(0);
        }

        /* Check correct answer, if set */
        answerCorrect = false;
        // A null answer leaves every selection incorrect.
        if (getAnswer() != null) {
            // An answer counts as correct only when the number of picks equals the number of
            // answers and every answer index has been picked.
            if (getAnswer().size() == selectHistory.size()) {
                // The order of picks is ignored: answer [1, 2] matches history [2, 1]. An empty
                // answer list matches once nothing is picked.
                answerCorrect = true;
                for (int a : getAnswer()) {
                    if (!selectHistory.contains(a)) {
                        answerCorrect = false;
                        break;
                    }
                }
            }
        }
    }

    @Override public boolean isAnswerCorrect() {
        return answerCorrect;
    }
}
