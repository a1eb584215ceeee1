package com.garmerex.storm.viewbuilder.base.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.garmerex.storm.lib.helper.URIHelper;
import com.garmerex.storm.viewbuilder.R;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.viewbuilder.lib.helper.IntentHelper;
import com.garmerex.storm.viewbuilder.model.FragmentIntent;
import com.garmerex.storm.viewbuilder.model.page.Page;
import com.garmerex.storm.viewbuilder.model.page.PageDescriptor;

/**
 * Base activity that loads a single page into a fragment
 */
public class StormActivity extends ActionBarActivity {

    private String loadedPage = "";

    private Context context;

    /**
     * Get a reference to the current context
     *
     * @return The context for the current activity
     */
    public Context getContext() {
        return context;
    }

    private Page page;

    public Page getPage() {
        return page;
    }

    /**
     * Applies the developer theme when the "in_developer_mode" preference is set; otherwise the
     * manifest theme stays.
     */
    public void setTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean developerMode = prefs.getBoolean("in_developer_mode", false);
        if(developerMode){
            setTheme(R.style.Theme_Default_Developer);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // keep the old theme.
        setTheme();
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.single_fragment_activity);

        // Load selected page
        if (getIntent().getExtras() != null && !TextUtils.isEmpty(loadedPage = getIntent().getExtras().getString("file_name"))) {
            Uri source = URIHelper.getUriForAutoFile(getContext(), loadedPage);
            PageDescriptor toLoad = new PageDescriptor();
            if (source.getScheme().equals("app://".replace("://",""))) {
                toLoad.setSrc(source.toString());
                toLoad.setType("NativePage");
            }else{
                toLoad = StormApplication.getAppEntry().getPageDescriptor(loadedPage);
            }
            // The app entry lookup may return null; then nothing is loaded and the holder stays
            // empty.
            if(toLoad != null){
                // Load page
                page = toLoad.loadPage(getContext());

                if (page != null) {
                    // Instantiate specific fragment needed to show page (based on page_descriptor type)
                    FragmentIntent intent = getIntentHelper().getFragmentForPageDescriptor(toLoad);

                    // Order matters: activity extras overwrite same-named fragment arguments, and
                    // "payload" is written last so it always holds the loaded page.
                    final Bundle args = new Bundle();
                    if (intent.getArguments() != null) {
                        args.putAll(intent.getArguments());
                    }
                    args.putAll(getIntent().getExtras());
                    args.putSerializable("payload", page);

                    // Add the fragment to the layout shell (fragment_holder) if it is not there yet
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment mFragment = fm.findFragmentById(R.id.fragment_holder);
                    // After recreation the fragment manager restores the fragment itself; adding
                    // another would stack a duplicate.
                    if (mFragment == null) {
                        FragmentTransaction trans = fm.beginTransaction();
                        mFragment = Fragment.instantiate(this, intent.getFragment().getName(), args);
                        trans.add(R.id.fragment_holder, mFragment);
                        trans.commit();
                    }

                    // Set activity title
                    if (page.getTitle() != null && page.getTitle().getContent() != null) {
                        setTitle(page.getTitle().getContent());
                    }
                }
            }
        } else {
            // Reached when there are no extras or "file_name" is null or empty.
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

    public IntentHelper getIntentHelper() {
        return ((StormApplication) getApplication()).getIntentHelper();
    }
}
