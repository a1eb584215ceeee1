package com.garmerex.arc.fa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmerex.storm.stats.lib.manager.StatsManager;
import com.garmerex.storm.ui.quiz.activity.StormQuizActivity;

public class QuizActivity extends StormQuizActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        StatsManager.getInstance().stopTrackers();
    }

    @Override
    public void onWin()
    {
        super.onWin();
        
        // The page is registered only when the title exists and its content is non-empty. A quiz
        // titled "CPR", for example, gives "CPR - Win".
        if (getQuestionPage().getTitle() != null && !TextUtils.isEmpty(getQuestionPage().getTitle().getContent()))
        {
            StatsManager.getInstance().registerPage(getQuestionPage().getTitle().getContent().toString() + " - Win", this);
        }
    }
    
    @Override
    public void onLose()
    {
        super.onLose();
        
        if (getQuestionPage().getTitle() != null && !TextUtils.isEmpty(getQuestionPage().getTitle().getContent()))
        {
            StatsManager.getInstance().registerPage(getQuestionPage().getTitle().getContent().toString() + " - Lose", this);
        }
    }
    
    @Override
    protected Intent getShareIntentForData(CharSequence text, Uri image)
    {
        // Make sure we add the image file URI
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_STREAM, image);
        
        return (shareIntent);
    }
}
