/*
 * Maps a snow amount onto six percentage bands with string-resource icons.
 */
package es.evraro.myweatherindicator;

public class Snow {
	public enum Percentage {
		PERCENTAGE000 (0,R.string.ws_00),
		PERCENTAGE020 (20,R.string.ws_01),
		PERCENTAGE040 (40,R.string.ws_02),
		PERCENTAGE060 (60,R.string.ws_03),
		PERCENTAGE080 (80,R.string.ws_04),
		PERCENTAGE100 (100,R.string.ws_05);

		private int _id;
		private int _icon;

		private Percentage(int id, int icon){
			_id = id;
			_icon = icon;
		};

		public static Percentage valueof(double value) {
			// The amount is taken as a share of 500 and truncated: 150 gives 30, so PERCENTAGE040;
			// anything under 5 gives PERCENTAGE000, and over 500 gives PERCENTAGE100.
			double percentage = (int) ((value / 500) * 100);
			return  (percentage == 0)? PERCENTAGE000 :
					(percentage <= 20) ? PERCENTAGE020 :
					(percentage <= 40) ? PERCENTAGE040 :
					(percentage <= 60) ? PERCENTAGE060 :
					(percentage <= 80) ? PERCENTAGE080 : PERCENTAGE100;
		}

		public int getId(){
			return _id;
		};

		public int getIcon(){
			return _icon;
		};
	}
}
