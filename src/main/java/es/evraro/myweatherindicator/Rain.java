/*
 * Maps a rain amount onto six percentage bands with string-resource icons.
 */
package es.evraro.myweatherindicator;

public class Rain {
	public enum Percentage {
		PERCENTAGE000 (0,R.string.wr_00),
		PERCENTAGE020 (20,R.string.wr_01),
		PERCENTAGE040 (40,R.string.wr_02),
		PERCENTAGE060 (60,R.string.wr_03),
		PERCENTAGE080 (80,R.string.wr_04),
		PERCENTAGE100 (100,R.string.wr_05);

		private int _id;
		private int _icon;

		private Percentage(int id, int icon){
			_id = id;
			_icon = icon;
		};

		public static Percentage valueof(double value) {
			// The amount is taken as a share of 60 and truncated: 15 gives 25, so PERCENTAGE040;
			// anything under 0.6 truncates to 0, and over 60 gives PERCENTAGE100.
			double percentage = (int) ((value / 60) * 100);
			return  percentage == 0 ? PERCENTAGE000 :
					percentage <= 20 ? PERCENTAGE020 :
					percentage <= 40 ? PERCENTAGE040 :
					percentage <= 60 ? PERCENTAGE060 :
					percentage <= 80 ? PERCENTAGE080 : PERCENTAGE100;
		}

		public int getId(){
			return _id;
		}

		public int get_icon() {
			return _icon;
		}
	}
}
