/*
 * Fires an asynchronous GET for hospitals near a coordinate, one page at a time. The outcome is
 * posted on the event bus as a HospitalResponse tagged with a sequence number, and getHospitals
 * also returns that number, so a caller can match a posted response to its request.
 */
package com.garmerex.arc.locator.helper;

import com.garmerex.arc.locator.response.HospitalResponse;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.model.Hospital;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.callumtaylor.asynchttp.AsyncHttpClient;
import net.callumtaylor.asynchttp.obj.NameValuePair;
import net.callumtaylor.asynchttp.response.GsonResponseHandler;

import okhttp3.Headers;

public class LocatorApiHelper
{
	/**
	 * Page size. The page argument counts pages, not items.
	 */
	private static final int LIMIT = 20;

	/**
	 * Shared counter that is increased before each request, so the first call returns 1.
	 */
	private static int requests = 0;

	/**
	 * @return The request's number, which its HospitalResponse carries
	 */
	public static int getHospitals(float latitude, float longitude, int page)
	{
		final int request = ++requests;

		/**
		 * Add query params
		 */
		List<NameValuePair> params = new ArrayList<>(2);
		params.add(new NameValuePair("lat", Float.toString(latitude)));
		params.add(new NameValuePair("lng", Float.toString(longitude)));

		/**
		 * Add header
		 */
		Headers headers = Headers
				.of("Range", "indices=" + (page * LIMIT) + "-" + (((page * LIMIT + LIMIT) - 1)));

		/**
		 * Send the request
		 */
		new AsyncHttpClient(System.getProperty("locator.baseUrl", "https://locator.service.example/")).get("v1.2//hospitals", params, headers, new GsonResponseHandler<Hospital[]>(Hospital[].class)
		{
			@Override
			public void onSuccess()
			{

			}

			@Override
			public void onFinish()
			{
				// This is built in onFinish rather than onSuccess, so a response is posted for
				// every request, failures included; hospitals stays null when no content was
				// parsed.
				HospitalResponse content = new HospitalResponse();
				content.setConnectionInfo(getConnectionInfo());
				content.setRequest(request);
				if (getContent() != null)
				{
					content.setHospitals(new ArrayList<>(Arrays.asList(getContent())));
				}

				BusHelper.getInstance().post(content);
			}
		});

		return request;
	}
}
