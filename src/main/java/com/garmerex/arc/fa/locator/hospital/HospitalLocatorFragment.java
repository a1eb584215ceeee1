/*
 * Shows the hospital locator. A button starts a search from the current location, and text search
 * queries arrive as bus events and are geocoded. Each page load of results asks APIManager for the
 * hospitals in a given index range near a coordinate. The fragment registers on the shared bus in
 * onCreate and unregisters in onDestroy, so it only receives LocatorSearchEvent posts from
 * MainActivity between those two calls.
 */
package com.garmerex.arc.fa.locator.hospital;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garmerex.arc.fa.R;
import com.garmerex.lib.event.LocatorSearchEvent;
import com.garmerex.lib.manager.APIManager;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.lib.Views;
import com.garmerex.storm.locator.base.fragment.LocatorFragment;
import com.garmerex.storm.locator.lib.LocatorDataResponseHandler;
import com.garmerex.storm.stats.ModuleSettings;
import com.garmerex.storm.stats.lib.manager.StatsManager;
import com.squareup.otto.Subscribe;

public class HospitalLocatorFragment extends LocatorFragment
{
    @Views.InjectView
    private Button initialViewSearch;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        BusHelper.getInstance().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Set once the activity exists, so the fragment can add its items to the host's options
        // menu.
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        BusHelper.getInstance().unregister(this);
    }
    
    @Subscribe
    public void onSearchEvent(LocatorSearchEvent event)
    {
        // The query string is passed as posted and may be null if the search intent had no query
        // extra.
        geocodeQuery(event.query);
    }
    
    @Override
    public void beginLoading(float latitude, float longitude, int start, int end)
    {
        // The range goes out as a Range header "indices=start-end", so start 0 and end 19 request
        // "indices=0-19". The handler feeds results back into this fragment.
        APIManager.getInstance().getHospitals(latitude, longitude, start, end, new LocatorDataResponseHandler(this));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_locator, container, false);
        // Injection must run before initialViewSearch is used below, or that field is still null.
        Views.inject(this, view);
    
        LocalisationHelper.localise(view);
    
        initialViewSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Connectivity is checked before the location lookup starts the search.
                checkInternetConnectivity();
                showCurrentLocation();
            }
        });
        
        return (view);
    }
    
    @Override
    public void sendStat()
    {
        // The event is only recorded when the stats module is enabled.
        if (ModuleSettings.MODULE_STATS_ENABLED)
        {
            StatsManager.getInstance().registerEvent("Hospital Locator", "Current Location", "");
        }
    }
}
