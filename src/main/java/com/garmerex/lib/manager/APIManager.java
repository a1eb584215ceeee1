package com.garmerex.lib.manager;

import com.garmerex.lib.Constants;
import com.garmerex.storm.ModuleSettings;
import com.garmerex.storm.lib.D;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.callumtaylor.asynchttp.AsyncHttpClient;
import net.callumtaylor.asynchttp.obj.entity.JsonEntity;
import net.callumtaylor.asynchttp.response.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * API Manager - exposes calls to the Locator and push token end points
 */
public class APIManager
{
	/**
	 * Singleton sauce
	 */
	private static APIManager instance   = null;

	/**
	 * Created lazily on the first call.
	 */
	public static APIManager getInstance()
	{
		if (instance == null)
		{
			instance = new APIManager();
		}

		return instance;
	}

    private APIManager()
    {

    }
    
    /**
     * Gets a list of hospitals based on a location lat lon returning a response in the handler.  Will *not* make serial requests - only claims the range provided!
     * @param lat The latitude of the location to search
     * @param lon The longitude of the location to search
     * @param start The start of the range
     * @param end The end of the range
     * @param response The response handler
     * @return The AsyncHttp reference
     */
    public AsyncHttpClient getHospitals(float lat, float lon, int start, int end, AsyncHttpResponseHandler response)
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("lat", Float.toString(lat)));
        params.add(new BasicNameValuePair("lng", Float.toString(lon)));
        
        List<Header> headerList = new ArrayList<Header>(1);
        // Only the given range is requested, for example start 0 and end 9 send "indices=0-9".
        headerList.add(new BasicHeader("Range", "indices=" + start + "-" + end));
        
        AsyncHttpClient client = new AsyncHttpClient("https://locator.api.example/");
        // Returns at once, and the result arrives in the handler.
        client.get("v1.1/hospitals/", params, headerList, response);
        
        return client;
    }

	/**
	 * Registers a push token with the API, responds in the handler provided
	 * @param token The token to register
	 * @param response The handler
	 * @return The AsyncHttpClient containing the REF
	 */
	public AsyncHttpClient registerPushToken(String token, AsyncHttpResponseHandler response)
	{
		AsyncHttpClient client = new AsyncHttpClient(Constants.API_BASE_URL);
		try
		{
			// Uses the third dash-separated part of APP_ID. With fewer than three parts the
			// exception is logged, and the client is returned without a request being sent.
			String[] idSplit = ModuleSettings.APP_ID.split("-");

			// Build up the object that we need to send
			JsonObject object = new JsonObject();
			object.addProperty("appId", idSplit[2]);
			object.addProperty("token", token);
			object.addProperty("idiom", "android");

			JsonEntity entity = new JsonEntity(object);

			client.post(Constants.API_VERSION + "push/token/", entity, response);
		}
		catch (Exception e)
		{
			D.out(e);
		}

		return (client);
	}
}
