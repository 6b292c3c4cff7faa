// Stand-in for Google Play services' GoogleApiClient; a stand-in whose connect() reports connected, with no Play services behind it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() posts onConnected(null) to every added callback on the main looper. disconnect() only
 * removes a post that has not yet run. Added APIs and failure listeners are dropped, and
 * onConnectionSuspended is never called.
 */
public class GoogleApiClient
{
	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable connected = () ->
	{
		for (ConnectionCallbacks callback : GoogleApiClient.this.callbacks)
		{
			callback.onConnected(null);
		}
	};

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks)
	{
		this.context = context;
		this.callbacks = callbacks;
	}

	public Context getContext()
	{
		return context;
	}

	/** Posts onConnected(null) to the callbacks. */
	public void connect()
	{
		handler.post(connected);
	}

	public void disconnect()
	{
		handler.removeCallbacks(connected);
	}

	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder
	{
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener)
		{
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			return this;
		}

		public Builder addApi(Api api)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(context, callbacks);
		}
	}
}
