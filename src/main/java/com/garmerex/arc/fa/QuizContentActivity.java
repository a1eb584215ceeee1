/*
 * Localises a quiz screen, hides its up arrow, labels the next button Finish on the last page and
 * Next elsewhere, and on completion hands the answers to QuizResultsActivity.
 */
package com.garmerex.arc.fa;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.app.NavUtils;

import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.quiz.activity.StormQuizActivity;

public class QuizContentActivity extends StormQuizActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalisationHelper.localise(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled( false );
        // Called by hand so the first page's button text is set as soon as the screen is created.
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        // The last index is count minus one: with 5 pages, position 4 shows Finish; with an empty
        // adapter the target is -1, so every position shows Next.
        if (position == pageAdapter.getCount() - 1) {
            next.setText(LocalisationHelper.localise("_QUIZ_BUTTON_FINISH"));
        } else {
            next.setText(LocalisationHelper.localise("_QUIZ_BUTTON_NEXT"));
        }
    }

    @Override
    public void finishQuiz()
    {
        Intent intent = new Intent(this, QuizResultsActivity.class);
        // All incoming extras are copied before the results are added, so the results screen gets
        // the quiz's own arguments as well.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("storm_quiz.results", getCorrectAnswers());

        startActivity(intent);
        // The results screen takes the quiz's place, so its Done and Retake do not come back to it
        finish();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if ( item.getItemId( ) == android.R.id.home )
        {
            // If the up button was pressed, trigger parent back
            try
            {
                // Any failure to navigate up falls back to finish, so the up button always leaves
                // the quiz.
                NavUtils.navigateUpFromSameTask( this );
            }
            catch ( Exception e )
            {
                finish( );
            }

            return true;
        }

        return super.onOptionsItemSelected( item );
    }
}
