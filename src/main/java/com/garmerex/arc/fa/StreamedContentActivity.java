package com.garmerex.arc.fa;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.data.Language;
import com.garmerex.storm.language.lib.manager.LanguageManager;
import com.garmerex.storm.ui.activity.StormInterface;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.util.lib.manager.FileManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.callumtaylor.asynchttp.AsyncHttpClient;
import net.callumtaylor.asynchttp.response.CacheResponseHandler;

public class StreamedContentActivity extends AppCompatActivity implements StormInterface {

    private String pageUrl;
    /**
     * The user's language on the CDN, taken before the download swaps the default language, so a
     * retry asks for the same file.
     */
    private String languageUrl;

    /**
     * Successful downloads so far, from 0 to 2; retry sets it back to 0.
     */
    public AtomicInteger downloadCount = new AtomicInteger(0);
    private final String s3Base = System.getProperty("cdn.baseUrl", "https://cdn.example/bundles/1/live/unpacked/");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResource());

        // Start downloading the language and page on first creation
        if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("stormui.uri")) {

            File dir = new File(this.getCacheDir().getAbsolutePath() + "/cdn/");
            // The folder must exist before the download handlers write their files into it.
            dir.mkdirs();

            this.pageUrl = getIntent().getExtras().getString("stormui.uri");
            this.pageUrl = this.pageUrl.replace("cache://", s3Base);
            this.languageUrl = LanguageSettings.getInstance().getDefaultLanguage().getSourceUri().replace("cache://", s3Base);
            downloadLanguage();
            downloadPage();
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (getIntent().getExtras() != null) {
            // Every intent extra, including the stormui.uri that loadPage rewrites, is stored in
            // the saved state.
            outState.putAll(getIntent().getExtras());
        }
    }

    @Override
    public void loadPage(String uri) {
        // The URI is resolved to a fragment; if nothing resolves, the failure view is shown
        // instead.
        FragmentIntent intent = UiSettings.getInstance().getIntentFactory().getFragmentIntentForPageUri(Uri.parse(uri));

        if (intent != null) {
            // Put arguments (if any)
            if (intent.getArguments() == null) {
                intent.setArguments(new Bundle());
            }

            // The intent extra is replaced with the local file URI first, so the copy below passes
            // that URI to the fragment and overwrites any argument with the same key.
            getIntent().putExtra("stormui.uri", uri);

            intent.getArguments().putAll(getIntent().getExtras());

            // Instantiate the fragment
            Fragment fragment = Fragment.instantiate(this, intent.getFragment().getName(), intent.getArguments());

            // Add the fragment to the layout
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_holder, fragment)
                    .commit();

            // Set activity title
            if (!TextUtils.isEmpty(intent.getTitle())) {
                setTitle(intent.getTitle());
            }

            // Progress is hidden only after a fragment has been created; the else branch hides it
            // through onLoadFail.
            findViewById(R.id.progress).setVisibility(View.GONE);
        } else {
            onLoadFail();
        }
    }

    @Override
    public void onLoadFail() {
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.failed_view).setVisibility(View.VISIBLE);
        // The listener is set again on each failure, and the retry always restarts both downloads.
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.failed_view).setVisibility(View.GONE);
                // Without the reset, a language download that had already counted 1 would reach 2
                // again on retry before the page arrived, and loadNext would load the page too
                // early.
                downloadCount.set(0);
                downloadLanguage();
                downloadPage();
            }
        });
    }

    public void downloadLanguage() {

        File dir = new File(this.getCacheDir().getAbsolutePath() + "/cdn/");
        dir.mkdirs();

        final Uri uri = Uri.parse(languageUrl);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // The response goes to the cdn folder under the URI's last segment, so a language URI
        // ending in lang.json is stored as cdn/lang.json.
        new AsyncHttpClient(uri).get(new CacheResponseHandler(getCacheDir().getAbsolutePath() + "/cdn/" + uri.getLastPathSegment()) {
            @Override
            public void onFinish() {
                // A non-empty file counts as success; a missing or empty one shows the failure
                // view.
                if (getContent().exists() && getContent().length() > 0) {
                    // Reload language
                    Language language = LanguageSettings.getInstance().getLanguageBuilder().buildLanguage(Uri.parse("file://" + getContent().getAbsolutePath()));
                    // Replaces the app-wide default language; onDestroy loads the user's language
                    // again when the activity finishes.
                    LanguageSettings.getInstance().setDefaultLanguage(language);
                    downloadCount.incrementAndGet();
                    loadNext();
                } else {
                    onLoadFail();
                }
            }
        });
    }

    public void downloadPage() {

        final Uri uri = Uri.parse(pageUrl);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        new AsyncHttpClient(uri).get(new CacheResponseHandler(getCacheDir().getAbsolutePath() + "/cdn/" + uri.getLastPathSegment()) {

            // Set only by onSuccess; it stays null when onSuccess is not called or parsing fails,
            // so onFinish shows the failure view.
            private PageDescriptor pageDescriptor;

            @Override
            public void onSuccess() {
                try (InputStreamReader reader = new InputStreamReader(new FileInputStream(getContent()))) {
                    JsonElement jsonElement = new JsonParser().parse(new JsonReader(reader));
                    String newJson = jsonElement.toString().replaceAll("cache://content/", s3Base + "content/");

                    FileManager.getInstance().writeFile(getContent().getAbsolutePath(), newJson.getBytes());

                    // Create pageDescriptor
                    this.pageDescriptor = new PageDescriptor();
                    // The descriptor's type is the page JSON's top-level "class" value, and its
                    // source is the rewritten local file.
                    this.pageDescriptor.setType(jsonElement.getAsJsonObject().get("class").getAsString());
                    this.pageDescriptor.setSrc("file://" + getContent().getAbsolutePath());
                } catch (Exception e) {
                    // A page that is not a JSON object with a "class" shows the failure view.
                    this.pageDescriptor = null;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                if (pageDescriptor != null) {
                    // The descriptor is added to the app map before loadNext can call loadPage.
                    UiSettings.getInstance().getApp().getMap().add(pageDescriptor);
                    downloadCount.incrementAndGet();
                    loadNext();
                } else {
                    onLoadFail();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleanup runs only when the activity is really finishing, so a recreation keeps the
        // downloaded files and the streamed language.
        if (isFinishing()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            LanguageManager languageManager = LanguageSettings.getInstance().getLanguageManager();

            Uri uri;

            if (preferences.contains("locale")) {
                uri = Uri.parse("cache://languages/" + preferences.getString("locale", "").toLowerCase(Locale.US) + ".json");
            } else {
                //Load default language
                uri = MainApplication.getLanguageUri(getBaseContext());
            }

            Language language = languageManager.loadLanguage(this, uri);

            LanguageSettings.getInstance().setDefaultLanguage(language);

            // Removes every file the downloads wrote.
            deleteRecursive(new File(this.getCacheDir().getAbsolutePath() + "/cdn/"));
        }
    }

    public void loadNext() {
        // Only the second success loads the page: if the language finishes first the count is 1
        // and nothing happens, and the page download then makes it 2.
        if (downloadCount.get() == 2) {
            Uri uri = Uri.parse(pageUrl);
            // This is the same path that downloadPage wrote the rewritten JSON to.
            loadPage("file://" + getCacheDir().getAbsolutePath() + "/cdn/" + uri.getLastPathSegment());
        }
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.streamed_activity_view;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if ( item.getItemId( ) == android.R.id.home )
        {
            // If the up button was pressed, trigger parent back
            try
            {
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

    public void deleteRecursive(File fileOrDirectory) {
        // Children are deleted before their directory, because File.delete does not remove a
        // directory that still has entries.
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

}
