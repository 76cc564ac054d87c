/*
 * Maps a cloud-cover value to one of six string resources through Percentage.valueof.
 */
package es.evraro.myweatherindicator;

public class Clouds {
	public enum Percentage{
		PERCENTAGE000(R.string.wc_00),
		PERCENTAGE020(R.string.wc_01),
		PERCENTAGE040(R.string.wc_02),
		PERCENTAGE060(R.string.wc_03),
		PERCENTAGE080(R.string.wc_04),
		PERCENTAGE100(R.string.wc_05);
		
		private int _icon;
		private Percentage(int icon){
			this._icon = icon;
		}
		
		public int get_icon() {
			return _icon;
		}
		
		/**
		 * Below 10 gives PERCENTAGE000, then upper bounds 30, 40, 60 and 80 inclusive, and
		 * anything above 80 gives PERCENTAGE100; for example 35 gives PERCENTAGE040 and 30 gives
		 * PERCENTAGE020.
		 */
		public static Percentage valueof(double clouds){
			return clouds<10?Percentage.PERCENTAGE000:
				clouds<=30?Percentage.PERCENTAGE020:
					clouds<=40?Percentage.PERCENTAGE040:
						clouds<=60?Percentage.PERCENTAGE060:
							clouds<=80?Percentage.PERCENTAGE080:
								Percentage.PERCENTAGE100;
		}
	}
}
