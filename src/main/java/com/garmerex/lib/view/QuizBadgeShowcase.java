/*
 * Opens the badge view screen when a showcase badge is tapped, passing the tapped view's tag as
 * the "quiz_src" extra; the tag must be a String, or the cast fails.
 */
package com.garmerex.lib.view;

import android.content.Intent;
import android.view.View;

import com.garmerex.arc.fa.BadgeViewActivity;

public class QuizBadgeShowcase extends com.garmerex.storm.viewbuilder.lib.view.sview.QuizBadgeShowcase
{
    @Override
    public void onClick(View v)
    {
        Intent badgeView = new Intent(v.getContext(), BadgeViewActivity.class);
        badgeView.putExtra("quiz_src", (String)v.getTag());

        v.getContext().startActivity(badgeView);
    }
}
