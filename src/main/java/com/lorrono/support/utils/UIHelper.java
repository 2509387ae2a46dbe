package com.lorrono.support.utils;

import android.view.View;
import android.view.ViewConfiguration;

public class UIHelper {

	public interface OnDoubleClickListener {
		void OnSingleClick(View v);

		void OnDoubleClick(View v);
	}

	/**
	 * One tap gives OnSingleClick once the double-tap time has passed; a second tap within that
	 * time gives OnDoubleClick only.
	 */
	public static void registerDoubleClickListener(final View view, final OnDoubleClickListener listener) {
		// This replaces any click listener already on the view. The pending tap is kept per view,
		// inside this listener.
		view.setOnClickListener(new View.OnClickListener() {
			private Runnable pendingSingle;

			@Override
			public void onClick(final View v) {
				// A pending single tap means this is the second tap inside the timeout. Cancelling
				// it makes only OnDoubleClick fire.
				if (pendingSingle != null) {
					v.removeCallbacks(pendingSingle);
					pendingSingle = null;
					listener.OnDoubleClick(v);
				} else {
					pendingSingle = new Runnable() {
						@Override
						public void run() {
							// The pending tap is cleared before the call, so a tap made during
							// OnSingleClick starts a new pair.
							pendingSingle = null;
							listener.OnSingleClick(v);
						}
					};
					v.postDelayed(pendingSingle, ViewConfiguration.getDoubleTapTimeout());
				}
			}
		});
	}
}
