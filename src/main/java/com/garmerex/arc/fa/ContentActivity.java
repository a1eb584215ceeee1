/*
 * Opens one content page, named by the IntentFactory.EXTRA_URI extra, in the fragment_holder of
 * its layout. onCreate asks the IntentFactory of the UiSettings singleton for the page's
 * FragmentIntent, builds the fragment's arguments from that intent and the activity extras, adds
 * the fragment only if the holder is empty, and sets the title. When the URI is missing or empty,
 * it shows a toast and finishes. The visible hint is switched on by a post to the decor view,
 * which runs on a later pass of the main thread than onCreate.
 */
package com.garmerex.arc.fa;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.lib.factory.IntentFactory;

/**
 * Base activity that loads a single page into a fragment
 */
public class ContentActivity extends AppCompatActivity {

    /**
     * Assigned inside the onCreate test; it becomes null there if the extras lack the URI key.
     */
    private String loadedPage = "";

    /**
     * Null until onCreate runs, then this activity itself.
     */
    private Context context;

    /**
     * Get a reference to the current context
     *
     * @return The context for the current activity
     */
    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.content_activity_view);

        // Load selected page
        if (getIntent().getExtras() != null && !TextUtils.isEmpty(loadedPage = getIntent().getExtras().getString(IntentFactory.EXTRA_URI))) {
            // Instantiate specific fragment needed to show page (based on page_descriptor type)
            FragmentIntent intent = getIntentFactory().getFragmentIntentForPageUri(Uri.parse(loadedPage));

            // The factory may return null; then nothing is loaded and the holder stays empty.
            if (intent != null) {
                // Order matters: activity extras overwrite same-named fragment arguments, so
                // "stormui.uri" always holds the page of this activity.
                final Bundle args = new Bundle();
                // Bundle.putAll needs a non-null bundle, so a FragmentIntent without arguments
                // contributes nothing.
                if (intent.getArguments() != null) {
                    args.putAll(intent.getArguments());
                }
                // The outer test guarantees the extras are non-null here. Copying into a fresh
                // bundle leaves the FragmentIntent's own arguments bundle untouched.
                args.putAll(getIntent().getExtras());

                // Add the fragment to the layout shell (fragment_holder) if it is not there yet
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentById(R.id.fragment_holder);
                // After recreation the fragment manager restores the fragment itself; adding
                // another would stack a duplicate.
                if (fragment == null) {
                    FragmentTransaction trans = fm.beginTransaction();
                    // Fragment.instantiate creates the class by name through its public
                    // no-argument constructor and sets args as its arguments.
                    fragment = Fragment.instantiate(this, intent.getFragment().getName(), args);
                    // As a tab pager does, the page is told that it is visible once it is shown
                    // (the hospital finder locates from that)
                    fragment.setUserVisibleHint(false);
                    trans.add(R.id.fragment_holder, fragment);
                    // The commit is carried out later on the main thread, not during this call.
                    trans.commit();
                    // The copy is needed because the lambda can capture only an effectively final
                    // variable, and fragment is reassigned above.
                    final Fragment shown = fragment;
                    getWindow().getDecorView().post(() -> shown.setUserVisibleHint(true));
                }

                // Set activity title
                if (!TextUtils.isEmpty(intent.getTitle())) {
                    setTitle(intent.getTitle());
                }
            }
        } else {
            // Reached when there are no extras or "stormui.uri" is null or empty.
            Toast.makeText(this, "Could not load page - empty filename", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes this activity; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public IntentFactory getIntentFactory() {
        // Read on every call, so UiSettings must have been built before this activity's onCreate.
        return UiSettings.getInstance().getIntentFactory();
    }
}
