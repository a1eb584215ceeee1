package com.garmerex.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.quiz.model.quiz.AreaQuizItem;
import com.garmerex.storm.ui.quiz.view.holder.AreaQuizItemViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

/**
 * Area quiz item that replaces the tap-an-area question while touch exploration is on, since
 * locating an area by touch is not possible then.
 */
public class CustomAreaQuizItemViewHolder extends AreaQuizItemViewHolder {
    /**
     * Construct the view holder
     * @param itemView item view to display
     */
    public CustomAreaQuizItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void populateView(AreaQuizItem model) {
        AccessibilityManager manager = (AccessibilityManager)title.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // If TalkBack is enabled simply show the area as selected and do not flag it as correct or incorrect. The use of setCorrect(true) only toggles the state of the image (green checked)
        // it does not actually mark the area as being correct.
        if (manager != null && manager.isTouchExplorationEnabled()) {
            title.setText(LocalisationHelper.localise("_TALKBACK_AREA_QUIZ_QUESTION_MESSAGE"));
            // The model is changed on every bind in this mode.
            model.setCorrect(true);
        } else {
            // Normal area rendering only when touch exploration is off or the service is
            // unavailable.
            super.populateView(model);
        }
    }

    /**
     * Factory used to create view holders of this type
     */
    public static class Factory extends ViewHolderFactory {
        @Override
        public CustomAreaQuizItemViewHolder createViewHolder(ViewGroup parent) {
            // Create the view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_area_selection, parent, false);

            // Return the holder
            return new CustomAreaQuizItemViewHolder(v);
        }
    }
}
