/*
 * Turns a touch press and release into a swipe direction. A press records the start point and
 * resets the stored result. A release compares the move with a 100-pixel threshold, stores an
 * Action and calls the matching SwipeInterface callback. Horizontal movement is checked before
 * vertical, and a small move is stored as a Click.
 */
package es.evraro.myweatherindicator;

import android.view.MotionEvent;
import android.view.View;

public class ActivitySwipeDetector implements View.OnTouchListener {
	private static final String logTag = "SwipeDetector";
	private static final int MIN_DISTANCE = 100;
	private float downX, downY, upX, upY;
	private Action mSwipeDetected = Action.None;
	private SwipeInterface activity;

	public ActivitySwipeDetector(SwipeInterface activity) {
		this.activity = activity;
	}
	
	public boolean swipeDetected() {
		return mSwipeDetected != Action.None;
	}

	public Action getAction() {
		return mSwipeDetected;
	}

	public enum Action {LR, RL, TB, BT, None, Click
	}

	public boolean onTouch(View v, MotionEvent event) {
		
	    switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN: {
	            downX = event.getX();
	            downY = event.getY();
				mSwipeDetected = Action.None;
	            return false; //allow other events like Click to be processed
	        }
	        case MotionEvent.ACTION_UP: {
	            upX = event.getX();
	            upY = event.getY();

	            // Deltas are start minus end, so a finger moving right gives a negative deltaX:
	            // down at x=50, up at x=200 gives -150, past 100, so LR.
	            float deltaX = downX - upX;
	            float deltaY = downY - upY;

	            // horizontal swipe detection
	            if (Math.abs(deltaX) > MIN_DISTANCE){
					// left or right
					if (deltaX < 0) {
						mSwipeDetected = Action.LR;
						activity.left2right(v);
					}
					if (deltaX > 0) {
						mSwipeDetected = Action.RL;
						activity.right2left(v);
					}
				}else if (Math.abs(deltaY) > MIN_DISTANCE){
					// top or bottom: negative means the finger moved down
					if (deltaY < 0) {
						mSwipeDetected = Action.TB;
						activity.top2bottom(v);
					}
					if (deltaY > 0) {
						mSwipeDetected = Action.BT;
						activity.bottom2top(v);
					}
				}else{
					// A move within 100 pixels on both axes counts as a Click; no callback is made
					// for it.
					mSwipeDetected = Action.Click;
				}
	            
	            // Returning false on every event lets the view's own click handling still run.
	            return false; //allow other events like Click to be processed
	        }
	    }
	    return false;
	}
}
