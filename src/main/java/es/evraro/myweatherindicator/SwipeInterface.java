/*
 * Callbacks ActivitySwipeDetector calls, one per swipe direction, each given the touched view.
 */
package es.evraro.myweatherindicator;

import android.view.View;

interface SwipeInterface {
  void top2bottom(View v);
  void bottom2top(View v);
  void left2right(View v);
  void right2left(View v);
}
