package com.garmerex.storm.viewbuilder.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garmerex.storm.language.lib.manager.LanguageManager;
import com.garmerex.storm.lib.helper.BusHelper;
import com.garmerex.storm.lib.helper.URIHelper;
import com.garmerex.storm.lib.manager.BundleManager;
import com.garmerex.storm.stats.ModuleSettings;
import com.garmerex.storm.stats.lib.manager.StatsManager;
import com.garmerex.storm.viewbuilder.R;
import com.garmerex.storm.viewbuilder.base.fragment.StormQuizFragment;
import com.garmerex.storm.viewbuilder.lib.adapter.StormQuizFragmentPageAdapter;
import com.garmerex.storm.viewbuilder.lib.event.BadgeAchievedEvent;
import com.garmerex.storm.viewbuilder.lib.manager.BadgeManager;
import com.garmerex.storm.viewbuilder.lib.parser.ViewParser;
import com.garmerex.storm.viewbuilder.lib.view.squiz.QuizQuestion;
import com.garmerex.storm.viewbuilder.lib.view.sview.BaseView;
import com.garmerex.storm.viewbuilder.model.FragmentIntent;
import com.garmerex.storm.viewbuilder.model.page.QuizPage;
import com.garmerex.storm.viewbuilder.model.property.BadgeProperty;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * A base class to handle the viewing of a quiz question from file
 */
public class StormQuizActivity extends StormTabbedActivity
{
    Context context = this;

    private Uri                    file;

    private QuizPage               questionPage;
    boolean                        finished    = false;

    boolean                        won         = true;
    private boolean[]              correctAnsers;

    @Override
    public Context getContext()
    {
        return context;
    }

    public boolean[] getCorrectAnsers()
    {
        return correctAnsers;
    }

    public QuizPage getQuestionPage()
    {
        return questionPage;
    }

    public Uri getFile()
    {
        return file;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public boolean isWon()
    {
        return won;
    }

    public void finishTest()
    {
        pager.setCurrentItem(0);
        pageAdapter.setIndex(0);
        supportInvalidateOptionsMenu();
        // A quiz counts as won only if every recorded answer is true. An empty answers array
        // leaves won true. Won starts true and only this loop sets it false.
        for (boolean answer : correctAnsers)
        {
            if (!answer)
            {
                won = false;
                break;
            }
        }
        if (won)
        {
            onWin();
            BusHelper.getInstance().post(new BadgeAchievedEvent(BadgeManager.getInstance().getBadgeById(questionPage.getBadgeId())));
            if(ModuleSettings.MODULE_STATS_ENABLED)
            {
                StatsManager.getInstance().registerEvent(questionPage.getTitle().getContent().toString(), "Win", Arrays.toString(correctAnsers));
            }

        }
        else
        {
            onLose();
            if(ModuleSettings.MODULE_STATS_ENABLED)
            {
                StatsManager.getInstance().registerEvent(questionPage.getTitle().getContent().toString(), "Lose", Arrays.toString(correctAnsers));
            }
        }

        ((ViewGroup) findViewById(R.id.finish_container)).setVisibility(View.VISIBLE);
        ((ViewGroup) findViewById(R.id.quiz_container)).setVisibility(View.GONE);

        Bundle bundle = getBundleForQuizFinishPage();
        FragmentIntent intent = getIntentHelper().getFragmentForPage("QuizFinishFragment");

        // Bundle.putAll overwrites existing keys, so arguments configured for the finish page
        // override "win", "quiz_states" and "quiz" if they use the same names.
        if (intent.getArguments() != null)
        {
            bundle.putAll(intent.getArguments());
        }

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.finish_container,
                      Fragment.instantiate(getContext(), intent.getFragment().getName(), bundle));
        trans.commit();
    }

    protected Bundle getBundleForQuizFinishPage()
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("win", won);
        bundle.putBooleanArray("quiz_states", correctAnsers);
        bundle.putSerializable("quiz", questionPage);
        return bundle;
    }

    @Override
    protected void loadPagesFromUri(Uri filename)
    {
        file = filename;

        pageAdapter = new StormQuizFragmentPageAdapter(this, getSupportFragmentManager());

        if (BundleManager.getInstance().fileExists(getApplicationContext(), filename))
        {
            JsonObject appObject = BundleManager.getInstance().readFileAsJson(getApplicationContext(), filename).getAsJsonObject();
            questionPage = ViewParser.buildGson(appObject, QuizPage.class);
            startTest();
        }
        else
        {
            Toast.makeText(getContext(), "Could not load page", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back steps to the previous question only while the quiz is unfinished and not on the
        // first page. Otherwise it falls through to the default behaviour.
        if (pager.getCurrentItem() != 0 && finished == false)
        {
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        this.setMainLayout(R.layout.quiz_main);

        super.onCreate(savedInstanceState);


        ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!isFinishing())
        {
            if (savedInstanceState != null)
            {
                if (savedInstanceState.containsKey("states"))
                {
                    correctAnsers = savedInstanceState.getBooleanArray("states");
                }

                // Restoring a finished quiz calls finishTest again, so onWin or onLose, the badge
                // event and the stats event fire again. The answers must already be restored
                // above, because finishTest reads them.
                if (savedInstanceState.getBoolean("finish", false) == true)
                {
                    finished = savedInstanceState.getBoolean("finish");
                    finishTest();
                }

                // Index is saved only while the quiz is unfinished, so this branch and the finish
                // branch never both apply to one saved state.
                if (savedInstanceState.containsKey("index"))
                {
                    pageAdapter.setIndex(savedInstanceState.getInt("index"));
                    pager.setCurrentItem(savedInstanceState.getInt("index"), false);
                }
            }
            else
            {
                onPageSelected(0);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.clear();

        if (finished == false)
        {
            MenuItem item;
            // Item id 1 is the Next action that onOptionsItemSelected handles.
            item = menu.add(0, 1, 0, LanguageManager.getInstance().getValue(getContext(), "_BUTTON_NEXT"));
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        else
        {
            // The share item appears only after a won quiz whose badge exists. Any failure while
            // building it is only printed, so the menu is still created.
            try
            {
                if (won == true)
                {
                    BadgeProperty badge = BadgeManager.getInstance().getBadgeById(questionPage.getBadgeId());
                    if (badge != null)
                    {
                        String title = null;
                        String msg = null;

                        if (badge.getTitle() != null && !TextUtils.isEmpty(badge.getTitle().getContent()))
                        {
                            title = badge.getTitle().getContent().toString();
                        }

                        msg = LanguageManager.getInstance().getValue(getContext(), "_BUTTON_SHARE");
                        // The share text falls back to the localized "_BUTTON_SHARE" value when
                        // the badge has no share message.
                        if (badge.getShareMessage() != null && !TextUtils.isEmpty(badge.getShareMessage().getContent())) msg = badge.getShareMessage().getContent().toString();

                        Intent intent = getShareIntentForData(msg, saveBadgeToTemp(badge));

                        getMenuInflater().inflate(R.menu.share_action_provider, menu);
                        MenuItem item = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
                        ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
                        shareActionProvider.setShareIntent(intent);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected Intent getShareIntentForData(CharSequence title, Uri badgeUri)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A wildcard type is used because the intent carries both text and an image stream.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TEXT, title);
        intent.putExtra(Intent.EXTRA_STREAM, badgeUri);
        return intent;
    }

    private Uri saveBadgeToTemp(BadgeProperty property)
    {
        Uri bitmapUri = null;
        Bitmap bitmap = null;

        bitmapUri = URIHelper.getUriForAutoFile(getContext(), property.getIcon().getSrc());
        byte[] data = BundleManager.getInstance().readFile(getContext(), bitmapUri);
        if (data != null)
        {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // Disabling scaling keeps the decoded badge at its stored pixel size instead of
            // adjusting it for screen density.
            bmOptions.inScaled = false;
            bitmap = BitmapFactory.decodeByteArray(data,0, data.length, bmOptions);
        }

        try
        {
            // The file name comes from the badge's hashCode, so sharing the same badge again
            // overwrites the same cache file.
            File currentFile = new File(getContext().getExternalCacheDir(), "badge." + property.hashCode()+".png");
            FileOutputStream fos = new FileOutputStream(currentFile);
            // If the icon could not be read, an empty file is still written and its Uri is still
            // returned.
            if (bitmap != null)
            {
                // PNG is lossless, so the quality value 90 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
            fos.close();
            bitmapUri = Uri.fromFile(currentFile);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any failure while writing yields a null stream Uri in the share intent.
            bitmapUri = null;
        }

        return bitmapUri;
    }

    public void onLose()
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) finish();

        if (item.getItemId() == 1)
        {
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
            // This looks up the current question's fragment and records its answer in the slot for
            // that position.
            correctAnsers[pager.getCurrentItem()] = ((StormQuizFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pager.getCurrentItem()))
                    .isCorrectAnswer();

            // Next moves one page forward. On the last page it finishes the quiz instead.
            if (pager.getCurrentItem() < pageAdapter.getCount() - 1)
            {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                pageAdapter.setIndex(pager.getCurrentItem());
            }
            else
            {
                finished = true;
                finishTest();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageSelected(int position)
    {
        // Progress counts the current page as done. For example, position 0 of 4 pages gives (1 /
        // 4) * 100 = 25.
        setQuizProgress((int) (((position + 1D) / getPageAdapter().getCount()) * 100D));
    }

    @Override protected void onSaveInstanceState(Bundle outState)
    {
        outState.putBooleanArray("states", correctAnsers);
        // Only one of "index" or "finish" is written, depending on whether the quiz has finished.
        if (!finished) outState.putInt("index", pageAdapter.getIndex());
        else outState.putBoolean("finish", finished);
        super.onSaveInstanceState(outState);

    }

    public void onWin()
    {
        SharedPreferences preferences = getSharedPreferences("quiz_achievements", MODE_PRIVATE);
        // The preferences map each badge id to the id of the quiz page that earned it.
        preferences.edit().putString(String.valueOf(questionPage.getBadgeId()), String.valueOf(questionPage.getId())).apply();
        supportInvalidateOptionsMenu();
    }

    public void setQuizProgress(int progress)
    {
        View fill = ((ViewGroup) findViewById(R.id.progress_indicator)).getChildAt(0);
        View bar = ((ViewGroup) findViewById(R.id.progress_indicator)).getChildAt(1);

        LinearLayout.LayoutParams paramsFill = (LinearLayout.LayoutParams) fill.getLayoutParams();
        // The two weights always sum to 100. Progress 25 gives the filler (child 0) a weight of 75
        // and the bar (child 1) a weight of 25.
        paramsFill.weight = 100 - progress;
        LinearLayout.LayoutParams paramsBar = (LinearLayout.LayoutParams) bar.getLayoutParams();
        paramsBar.weight = progress;

        fill.setLayoutParams(paramsFill);
        bar.setLayoutParams(paramsBar);
    }

    public void startTest()
    {
        if (getQuestionPage().getTitle() != null && !TextUtils.isEmpty(getQuestionPage().getTitle().getContent()))
        {
            setTitle(getQuestionPage().getTitle().getContent());
        }

        finished = false;
        ((ViewGroup) findViewById(R.id.finish_container)).removeAllViews();
        ((ViewGroup) findViewById(R.id.finish_container)).setVisibility(View.GONE);
        ((ViewGroup) findViewById(R.id.quiz_container)).setVisibility(View.VISIBLE);

        LinkedHashMap<String, QuizQuestion> fragmentPages = new LinkedHashMap<String, QuizQuestion>();
        int index = 0;
        for (BaseView view : questionPage.getChildren())
        {
            // Null children are skipped, so keys stay consecutive ("0", "1", ...) in the page's
            // order. Every non-null child is cast to QuizQuestion.
            if (view != null) fragmentPages.put("" + index++, (QuizQuestion) view);
        }

        ((StormQuizFragmentPageAdapter) pageAdapter).setPages(fragmentPages);
        pageAdapter.setPager(pager);
        pager.setAdapter(pageAdapter);
        pager.setOnPageChangeListener(this);
        // Swiping is disabled so that only the Next item moves forward, and every page's answer is
        // recorded on the way.
        pager.setScrollingEnabled(false);

        pager.setCurrentItem(0);
        pageAdapter.setIndex(0);
        // The array is sized after setPages, with one slot per question, and every slot starts
        // false.
        correctAnsers = new boolean[pageAdapter.getCount()];
    }
}
