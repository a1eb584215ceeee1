/*
 * Hosts the app's tabbed main screen. It forces action-bar overflow menus, swaps the first tab's
 * page for LandingFragment, and turns system search intents into LocatorSearchEvent posts on the
 * shared bus. On every start it blocks use behind a disclaimer dialog until the user agrees. The
 * agreement is kept as a boolean in default shared preferences, so the dialog stops appearing once
 * that flag is true. Menu items for settings and language both open SettingsActivity, and the
 * language one asks it to show a popup.
 */
package com.garmerex.arc.fa;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import com.garmerex.arc.fa.fragment.LandingFragment;
import com.garmerex.lib.event.LocatorSearchEvent;
import com.garmerex.storm.lib.event.RefreshContentEvent;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.storm.viewbuilder.base.activity.StormTabbedActivity;
import com.garmerex.storm.viewbuilder.base.application.StormApplication;
import com.garmerex.storm.viewbuilder.lib.adapter.StormFragmentPageAdapter;
import com.garmerex.storm.viewbuilder.lib.helper.IntentHelper;
import com.garmerex.storm.viewbuilder.model.FragmentPackage;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;

public class MainActivity extends StormTabbedActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // Setting the static sHasPermanentMenuKey to false through reflection makes the device
            // report no hardware menu key, so menu items show in the action bar overflow. If the
            // field is missing or inaccessible, the exception is swallowed and the default
            // behaviour stays.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField(
                "sHasPermanentMenuKey");
        
            if (menuKeyField != null)
            {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception e) { }
    
        // The flag is changed before super.onCreate so that any menu or action-bar setup done
        // there already sees the altered value.
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        
        // Set language on the nav item
        String language = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("locale", "");
        
        MenuItem item = menu.findItem(R.id.menu_switch_language);
        // The title names the language to switch to, not the current one. "USA_es" gives "en", and
        // any other value, including the empty default, gives "es".
        item.setTitle(language.equals("USA_es") ? "en" : "es");
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean returnValue = true;
        
        if (item.getItemId() == R.id.menu_settings)
        {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
        }
        else if (item.getItemId() == R.id.menu_switch_language)
        {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            settingsIntent.putExtra("show_popup", true);
            startActivity(settingsIntent);
        }
        else
        {
            // Items not handled here, such as tab or home actions, fall through to the base
            // activity, and its answer is returned.
            returnValue = super.onOptionsItemSelected(item);
        }
        
        return (returnValue);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void loadPagesFromUri(Uri file)
    {
        super.loadPagesFromUri(file);
        
        // The base load has already built the tabs, so tab 0 must exist here. Only its fragment
        // class is replaced, and the rest of its package is reused.
        FragmentPackage pagePackage = (FragmentPackage) getSupportActionBar().getTabAt(0).getTag();
        pagePackage.fragment = LandingFragment.class;
        // The changed package is written back to both the tab tag and the adapter's page list, so
        // the two stay consistent. notifyDataSetChanged then makes the pager rebuild the first
        // page.
        getSupportActionBar().getTabAt(0).setTag(pagePackage);
        ((StormFragmentPageAdapter) getPageAdapter()).getPages().set(0, pagePackage);
        getPageAdapter().notifyDataSetChanged();
    }
    
    @Override
    @Subscribe
    public void onContentUpdate(RefreshContentEvent event)
    {
        super.onContentUpdate(event);
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        
        String action = intent.getAction();
        
        // A search query delivered to this activity is forwarded over the bus.
        // HospitalLocatorFragment subscribes to it and geocodes the text. The query is null if the
        // intent carries no QUERY extra.
        if (Intent.ACTION_SEARCH.equals(action))
        {
            LocatorSearchEvent searchEvent = new LocatorSearchEvent();
            searchEvent.query = intent.getStringExtra(SearchManager.QUERY);
            
            BusHelper.getInstance().post(searchEvent);
        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // Read on every onStart, so the dialog reappears each time the activity becomes visible
        // until the flag is saved as true.
        boolean hasCompletedDisclaimer = preferences.getBoolean("preference_has_completed_disclaimer", false);
        
        if (!hasCompletedDisclaimer)
        {
            // Show the disclaimer dialog!
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Disclaimer");
            builder.setMessage("To use the First Aid app, you will need to read and accept our disclaimer.");
            
            // Dialog buttons dismiss the dialog without firing the cancel listener. After the
            // disclaimer page closes, this activity's onStart runs again and shows the dialog
            // anew.
            builder.setNeutralButton("View Disclaimer", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int i)
                {
                    // Each null check simply skips launching, leaving the dialog closed until the
                    // next start.
                    StormApplication app = (StormApplication)getApplicationContext();
                    
                    if (app != null)
                    {
                        IntentHelper intentHelper = app.getIntentHelper();
                        
                        if (intentHelper != null)
                        {
                            PageDescriptor page = intentHelper.getPageDescriptorFrom(MainActivity.this, "cache://pages/940291.json");
                            
                            if (page != null)
                            {
                                Intent launch = intentHelper.getActivityForPageDescriptor(MainActivity.this, page);
                                startActivity(launch);
                            }
                        }
                    }
                }
            });
            
            builder.setPositiveButton("Agree", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // commit() writes synchronously, so a later onStart or the cancel listener
                    // reads the new value at once.
                    preferences.edit().putBoolean("preference_has_completed_disclaimer", true).commit();
                    dialog.dismiss();
                }
            });
            
            builder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // Cancel comes from back or an outside touch. The flag is read again, and the
                    // activity finishes if the user never agreed.
                    boolean hasCompleted = preferences.getBoolean("preference_has_completed_disclaimer", false);
                    
                    if (!hasCompleted)
                    {
                        MainActivity.this.finish();
                    }
                }
            });
            
            builder.show();
        }
    }
}
