/*
 * Each wrap call builds a new holder, and getAction reads the held event every time, so nothing is
 * cached or changed.
 */
package co.kr.quatatra.easymusicplayerpro_en.util;

import android.view.MotionEvent;

/**
 * Holds a MotionEvent for touch handlers. getAction gives the whole action, so the pointer
 * actions can be read with MotionEvent.ACTION_MASK.
 */
public class WrapMotionEvent {

	protected MotionEvent event;

	protected WrapMotionEvent(MotionEvent event) {
		this.event = event;
	}

	public static WrapMotionEvent wrap(MotionEvent event) {
		return new WrapMotionEvent(event);
	}

	public int getAction() {
		return event.getAction();
	}
}
