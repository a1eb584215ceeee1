/*
 * Runs a quiz as a sequence of questions shown one per page in a ViewPager. onCreate builds the
 * pager and reads the quiz URI, and loadPagesFromUri builds the page and calls startTest to fill
 * the adapter and size correctAnswers. Each Next press goes through nextQuestion, which stores the
 * current question's result; after the last question, finishQuiz decides won, calls onWin or
 * onLose and swaps the questions for a finish fragment. The fields finished, correctAnswers and
 * the pager position are saved in onSaveInstanceState and restored in onCreate under "states",
 * "index" and "finish".
 */
package com.garmerex.storm.ui.quiz.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garmerex.arc.fa.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.lib.factory.IntentFactory;
import com.garmerex.storm.ui.lib.resolver.ViewResolver;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.quiz.fragment.StormQuizWinFragment;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.lib.provider.QuizIntentProvider;
import com.garmerex.storm.ui.quiz.model.QuizPage;
import com.garmerex.storm.ui.quiz.model.quiz.QuizItem;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A base class to handle the viewing of a quiz question from file: the quiz page named by the
 * "stormui.uri" extra, one question per pager page, and a Next button that records the answer
 * and moves on, finishing the quiz on the last question.
 */
public class StormQuizActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener
{
    /**
     * The activity itself, returned by getContext and used for the Toast and for
     * Fragment.instantiate.
     */
    Context context = this;

    /**
     * The URI last passed to loadPagesFromUri, which is null when the extra was absent or empty.
     */
    private Uri                    file;

    /**
     * Set only when the built page is a QuizPage; otherwise the activity finishes before it is
     * read.
     */
    private QuizPage               questionPage;
    /**
     * Once true, nextQuestion does nothing, back leaves the activity, and the saved state stores
     * "finish" instead of "index".
     */
    boolean                        finished    = false;

    /**
     * Starts true and is cleared by finishQuiz when any recorded answer is false.
     */
    boolean                        won         = true;
    /**
     * One slot per question, indexed by pager position; a slot is true when that question was
     * answered correctly on its last Next press.
     */
    private boolean[]              correctAnswers;

    /** Swiping is disabled so that only Next moves forward, and every page's answer is recorded on the way */
    protected ViewPager            pager;
    protected QuizPageAdapter      pageAdapter;
    /** Moves to the next question; finishes the quiz on the last one */
    protected Button               next;

    public Context getContext()
    {
        return context;
    }

    public boolean[] getCorrectAnswers()
    {
        return correctAnswers;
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

    /**
     * Shows the win or lose fragment in place of the questions, through the intent factory for
     * storm://pages/quiz_win or storm://pages/quiz_lose.
     */
    public void finishQuiz()
    {
        // Stops at the first false slot; for example, [true, false, true] breaks at index 1 with
        // won false. An empty array leaves won true.
        for (boolean answer : correctAnswers)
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
        }
        else
        {
            onLose();
        }

        // The questions are hidden before the intent lookup, so if no intent is found the finish
        // area is shown but stays empty.
        showFinishContainer();

        PageDescriptor descriptor = new PageDescriptor();
        descriptor.setSrc(won ? QuizIntentProvider.QUIZ_WIN : QuizIntentProvider.QUIZ_LOSE);
        FragmentIntent intent = UiSettings.getInstance().getIntentFactory().getFragmentIntentForPageDescriptor(descriptor);
        if (intent == null)
        {
            return;
        }

        // Bundle.putAll overwrites existing keys, so the quiz's "stormui.uri" replaces the one the
        // factory set for the finish page.
        Bundle bundle = intent.getArguments() != null ? intent.getArguments() : new Bundle();
        bundle.putAll(getBundleForQuizFinishPage());

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.finish_container,
                      Fragment.instantiate(getContext(), intent.getFragment().getName(), bundle));
        trans.commit();
    }

    /**
     * The activity's extras (the quiz page URI) and the answers under "storm_quiz.results".
     */
    protected Bundle getBundleForQuizFinishPage()
    {
        // A copy is made so that adding the results does not change the extras of the activity's
        // own intent.
        Bundle bundle = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        bundle.putBooleanArray(StormQuizWinFragment.EXTRA_RESULTS, correctAnswers);
        return bundle;
    }

    private void showFinishContainer()
    {
        // Shows the finish area and hides both the questions and the Next button.
        findViewById(R.id.finish_container).setVisibility(View.VISIBLE);
        findViewById(R.id.quiz_container).setVisibility(View.GONE);
        next.setVisibility(View.GONE);
    }

    protected void loadPagesFromUri(Uri filename)
    {
        file = filename;

        // A null URI gives a null page, which fails the instanceof check and so leads to the toast
        // and finish.
        Page page = filename == null ? null : UiSettings.getInstance().getViewBuilder().buildPage(filename);
        if (page instanceof QuizPage)
        {
            questionPage = (QuizPage) page;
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
        // While unfinished and past the first question, back steps one page. Recorded answers are
        // kept, and a later Next overwrites that page's slot.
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storm_quiz_activity);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Returning false from both hooks means the pager never takes touches, while they still
        // reach the question views inside it.
        pager = new ViewPager(this)
        {
            @Override public boolean onInterceptTouchEvent(MotionEvent event)
            {
                return false;
            }

            @Override public boolean onTouchEvent(MotionEvent event)
            {
                return false;
            }
        };
        // A view created in code has no id, and the framework saves view state only for views that
        // have one.
        pager.setId(View.generateViewId());
        ((ViewGroup) findViewById(R.id.quiz_container)).addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pageAdapter = new QuizPageAdapter();
        // Starts empty so getCorrectAnswers and onSaveInstanceState never see null if loading
        // fails.
        correctAnswers = new boolean[0];

        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                nextQuestion();
            }
        });

        // An absent or empty extra becomes null, which loadPagesFromUri treats as a failed load.
        String uri = getIntent().getStringExtra(IntentFactory.EXTRA_URI);
        loadPagesFromUri(TextUtils.isEmpty(uri) ? null : Uri.parse(uri));

        // Restore runs after loading, because startTest resets finished and correctAnswers and
        // would overwrite restored values. isFinishing is true when the load failed.
        if (!isFinishing() && savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("states"))
            {
                // The restored array replaces the fresh one that startTest sized.
                correctAnswers = savedInstanceState.getBooleanArray("states");
            }

            // A finished quiz keeps its restored finish fragment; the finish is not run again.
            if (savedInstanceState.getBoolean("finish", false))
            {
                finished = true;
                showFinishContainer();
            }

            if (savedInstanceState.containsKey("index"))
            {
                // Jumps without animation to the question shown before the state was saved.
                pager.setCurrentItem(savedInstanceState.getInt("index"), false);
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent with any MIME type, the title as text and the badge URI as the
     * attached stream.
     */
    protected Intent getShareIntentForData(CharSequence title, Uri badgeUri)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TEXT, title);
        intent.putExtra(Intent.EXTRA_STREAM, badgeUri);
        return intent;
    }

    /**
     * Empty hook that finishQuiz calls on a loss, before the finish fragment is shown.
     */
    public void onLose()
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home button finishes the activity, and the item still goes to super.
        if (item.getItemId() == android.R.id.home) finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the current question's answer in the slot for its position, then moves one page
     * forward. On the last page it finishes the quiz instead.
     */
    protected void nextQuestion()
    {
        if (finished)
        {
            return;
        }

        // With no questions there is nothing to record, and the check below also fails (0 < -1),
        // so the quiz finishes at once.
        if (pageAdapter.getCount() > 0)
        {
            correctAnswers[pager.getCurrentItem()] = pageAdapter.getQuestion(pager.getCurrentItem()).isAnswerCorrect();
        }

        // For example, with 3 questions at index 2, 2 < 2 is false, so the quiz finishes instead
        // of moving.
        if (pager.getCurrentItem() < pageAdapter.getCount() - 1)
        {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
        else
        {
            finished = true;
            finishQuiz();
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        if (pageAdapter.getCount() > 0)
        {
            // position is zero-based, so for example page 1 of 4 gives (2 / 4) * 100 = 50, and
            // page 0 of 3 gives 33 after truncation.
            setQuizProgress((int) (((position + 1D) / pageAdapter.getCount()) * 100D));
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override public void onPageScrollStateChanged(int state)
    {
    }

    @Override protected void onSaveInstanceState(Bundle outState)
    {
        // Only one of "index" and "finish" is written, matching the two restore branches in
        // onCreate.
        outState.putBooleanArray("states", correctAnswers);
        if (!finished) outState.putInt("index", pager.getCurrentItem());
        else outState.putBoolean("finish", finished);
        super.onSaveInstanceState(outState);

    }

    /**
     * Stores the quiz's badge as earned on this device.
     */
    public void onWin()
    {
        BadgeManager.getInstance().achieveBadge(this, questionPage.getBadgeId(), questionPage.getId());
    }

    public void setQuizProgress(int progress)
    {
        // The indicator is taken to hold the empty part as child 0 and the filled bar as child 1.
        View fill = ((ViewGroup) findViewById(R.id.progress_indicator)).getChildAt(0);
        View bar = ((ViewGroup) findViewById(R.id.progress_indicator)).getChildAt(1);

        LinearLayout.LayoutParams paramsFill = (LinearLayout.LayoutParams) fill.getLayoutParams();
        // Weights always add up to 100; for example, progress 50 gives 50 and 50, and progress 100
        // gives the empty part weight 0.
        paramsFill.weight = 100 - progress;
        LinearLayout.LayoutParams paramsBar = (LinearLayout.LayoutParams) bar.getLayoutParams();
        paramsBar.weight = progress;

        fill.setLayoutParams(paramsFill);
        bar.setLayoutParams(paramsBar);
    }

    public void startTest()
    {
        // The processed title replaces the activity title only when it is not empty.
        String title = UiSettings.getInstance().getTextProcessor().process(getQuestionPage().getTitle());
        if (!TextUtils.isEmpty(title))
        {
            setTitle(title);
        }

        // Clears the finished state and any earlier finish fragment views, so the quiz starts
        // again on the questions.
        finished = false;
        ((ViewGroup) findViewById(R.id.finish_container)).removeAllViews();
        findViewById(R.id.finish_container).setVisibility(View.GONE);
        findViewById(R.id.quiz_container).setVisibility(View.VISIBLE);

        List<QuizItem> questions = new ArrayList<>();
        for (QuizItem question : questionPage.getChildren())
        {
            // Null children (content types no resolver knows) are skipped, keeping the page's order.
            if (question != null) questions.add(question);
        }

        pageAdapter.setQuestions(questions);
        pager.setAdapter(pageAdapter);
        pager.addOnPageChangeListener(this);

        // Always starts on the first question; onCreate moves to a saved index afterwards.
        pager.setCurrentItem(0);
        // The array is sized after setQuestions, with one slot per question, and every slot starts
        // false.
        correctAnswers = new boolean[pageAdapter.getCount()];
    }

    /**
     * One page per question, each shown by the view holder of its content type.
     */
    protected class QuizPageAdapter extends PagerAdapter
    {
        /**
         * The adapter keeps its own list, filled by copying the given items in setQuestions.
         */
        private final List<QuizItem> questions = new ArrayList<>();

        public void setQuestions(List<QuizItem> items)
        {
            questions.clear();
            questions.addAll(items);
            // Tells the pager that the page count changed so it rebuilds its pages.
            notifyDataSetChanged();
        }

        public QuizItem getQuestion(int position)
        {
            return questions.get(position);
        }

        @Override public int getCount()
        {
            return questions.size();
        }

        /**
         * Each page is a ScrollView. A question with no class name, no matching resolver or no
         * factory gets an empty page, but the page still counts toward the total.
         */
        @Override public Object instantiateItem(ViewGroup container, int position)
        {
            QuizItem question = questions.get(position);
            ScrollView page = new ScrollView(container.getContext());
            ViewResolver resolver = question.getClassName() == null ? null : UiSettings.getInstance().getViewResolvers().get(question.getClassName());
            ViewHolderFactory factory = resolver == null ? null : resolver.resolveViewHolderFactory();

            if (factory != null)
            {
                ViewHolder holder = factory.createViewHolder(page);
                holder.populateView(question);
                page.addView(holder.itemView);
            }

            container.addView(page);
            return page;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the ScrollView that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches view to key.
            return view == object;
        }
    }
}
