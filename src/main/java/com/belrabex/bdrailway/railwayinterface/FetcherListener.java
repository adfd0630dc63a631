/*
 * Receives fetch outcomes: the response code plus body text on finish, the exception on failure,
 * or a no-connection signal.
 */
package com.belrabex.bdrailway.railwayinterface;

/**
 * Callbacks for a network fetch
 */
public interface FetcherListener {
	void onStartFetcher();
	void onFinishFetcher(int responseCode, String result);
	void onErrorFetcher(Exception exception);
	void onNoInternetConnection();
}
