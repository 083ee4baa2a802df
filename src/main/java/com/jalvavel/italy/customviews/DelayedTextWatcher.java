package com.jalvavel.italy.customviews;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

/**
 * Debounces typing: the listener receives only the latest text, once no edit has arrived within
 * the wait threshold.
 */
public class DelayedTextWatcher implements TextWatcher {

	public static final int WHAT_TEXT_CHANGED = 1;
	public static final String KEY_CHANGED_TEXT = "text";
	private static final String Tag = DelayedTextWatcher.class.getSimpleName();

	NotificationRunnable _currentTask;
	private long lastChanged = 0;

	private long _waitThreshold;
	private Handler _waitingHandler;

	private TextChangedListener _listener;

	/**
	 * Create DelayTextWatch with default wait time of 2000ms.
	 * @param listener The listener for handling text change event.
	 */
	public DelayedTextWatcher(TextChangedListener listener) {
		// 2000l is a long literal, meaning two seconds.
		this(listener, 2000l);
	}

	/**
	 * Create DelayTextWatch with caller defined wait time.
	 * @param listener The listener that implements {@link TextChangedListener} interface.
	 * @param waitThreshold The minimum time to wait between key typed and text change notification.
	 */
	public DelayedTextWatcher(TextChangedListener listener, long waitThreshold) {
		_listener = listener;
		_waitThreshold = waitThreshold;
		// A Handler built this way binds to the constructing thread's Looper. The watcher must
		// therefore be created on a thread that has one, and notifications run on that thread.
		_waitingHandler = new Handler();
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		synchronized (this) {
			// Cancels the pending notification, so each keystroke restarts the countdown and only
			// one notification stays queued.
			_waitingHandler.removeCallbacks(_currentTask);
			Log.d(Tag , " enqueue notification: " + s);

			// Holds a reference to the Editable rather than a copied string. The listener
			// therefore reads the buffer's contents at delivery time.
			_currentTask = new NotificationRunnable(s);
			_waitingHandler.postDelayed(_currentTask, _waitThreshold);
		}

	}

	/**
	 * Listener interface for handling text changed event.
	 *
	 */
	public interface TextChangedListener {
		/**
		 * Callback method when text change event triggered.
		 * @param text The new string
		 */
		public void onTextChanged(CharSequence text);
	}

	/**
	 * Notification {@link Runnable} that run after delay.
	 *
	 */
	private class NotificationRunnable implements Runnable {
		private CharSequence payload;

		public NotificationRunnable(CharSequence message) {
			payload = message;
		}

		@Override
		public void run() {
			// With a null listener, the delayed task does nothing.
			if(_listener != null) {
				Log.d(Tag , " do notification: " + payload);

				_listener.onTextChanged(payload);
			}
		}

	}

}
