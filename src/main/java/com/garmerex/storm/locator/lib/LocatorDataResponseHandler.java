/*
 * Parses a JSON array of hospitals from an HTTP response and reports the outcome to a
 * LocatorDownloadListener when the request finishes. onSuccess fills data and totalResults, or
 * sets unexpectedFail if parsing throws. onFinish then decides which listener methods to call.
 */
package com.garmerex.storm.locator.lib;

import com.garmerex.storm.lib.D;
import com.garmerex.storm.locator.model.Hospital;
import com.google.gson.Gson;

import net.callumtaylor.asynchttp.response.JsonResponseHandler;

/**
 * Response handler for Hospital location data.
 *
 */
public class LocatorDataResponseHandler extends JsonResponseHandler {
	private boolean unexpectedFail = false;
	private int totalResults = -1;
	private Hospital[] data;

	private LocatorDownloadListener downloadListener;

	public LocatorDataResponseHandler(LocatorDownloadListener listener) {
		this.downloadListener = listener;
	}

	@Override
	public void onSend() {
		super.onSend();
		D.out(getConnectionInfo());
	}

	@Override
	public void onSuccess() {
		try {
			data = new Gson().fromJson(this.getContent(), Hospital[].class);

			String paginationResponse = getConnectionInfo().responseHeaders
					.get("Content-Range");

			// Only set this once.
			if (totalResults < 0) {
				// Takes the text after the last '/' of Content-Range, so "items 0-19/245" gives
				// 245; a missing header throws and marks the response as failed.
				totalResults = Integer.valueOf(paginationResponse.substring(
						paginationResponse.lastIndexOf('/') + 1));
			}

		} catch (Exception e) {
			e.printStackTrace();
			unexpectedFail = true;
		}
	}

	@Override
	public void onFailure() {
		super.onFailure();
		D.out(getConnectionInfo() + "\n" + getContent());
	}

	@Override
	public void onFinish(boolean failed) {
		super.onFinish(failed);

		// An empty or missing result reports not-available; if nothing failed, the same result is
		// then also passed to onLocatorDataLoaded.
		if ((data == null || data.length < 1) && downloadListener != null) {
			downloadListener.onLocatorDataNotAvailable();
		}

		if (!failed && !unexpectedFail && downloadListener != null) {
			downloadListener.onLocatorDataLoaded(data, totalResults);
		}
	}

	public static interface LocatorDownloadListener {
		public void onLocatorDataLoaded(Hospital[] data, int totalResults);

		public void onLocatorDataNotAvailable();
	}
}
