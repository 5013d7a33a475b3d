/*
 * Follows connectivity broadcasts between startListening and stopListening. Each broadcast updates
 * the shared state and sends every registered handler a message carrying that handler's own what
 * code. Handlers learn the new state by calling getState, not from the message. Handlers can be
 * registered before listening starts.
 */
package com.seltavio.mtc.net.listner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * The NetworkConnectivityListener follows connectivity broadcasts and sends each registered handler its
 * message when the network state changes.
 */
public class NetworkConnectivityListener {

	public enum NetworkState {
		UNKNOWN, CONNECTED, NOT_CONNECTED
	}

	private Context context;
	private boolean listening;
	private NetworkState state = NetworkState.UNKNOWN;
	private final Map<Handler, Integer> handlers = new HashMap<Handler, Integer>();

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without EXTRA_NO_CONNECTIVITY counts as connected, because the extra's
			// default here is false.
			state = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) ? NetworkState.NOT_CONNECTED
					: NetworkState.CONNECTED;
			for (Map.Entry<Handler, Integer> entry : handlers.entrySet()) {
				// Message.obtain targets the handler with the what code stored for it, so one
				// handler gets exactly one message per broadcast.
				entry.getKey().sendMessage(Message.obtain(entry.getKey(), entry.getValue()));
			}
		}
	};

	public void startListening(Context context) {
		// The flag keeps a second start from registering the receiver twice; the context from the
		// first call is kept until stopListening.
		if (!listening) {
			this.context = context;
			context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			listening = true;
		}
	}

	public void stopListening() {
		if (listening) {
			context.unregisterReceiver(receiver);
			// Clearing the context together with the flag makes a second stop a no-op.
			context = null;
			listening = false;
		}
	}

	public void registerHandler(Handler target, int what) {
		// Keyed by handler, so registering the same handler again replaces its earlier what code.
		handlers.put(target, what);
	}

	public void unregisterHandler(Handler target) {
		handlers.remove(target);
	}

	/**
	 * UNKNOWN until the first broadcast arrives after startListening.
	 */
	public NetworkState getState() {
		return state;
	}
}
