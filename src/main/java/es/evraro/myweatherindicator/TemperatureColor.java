/*
 * Picks one of 16 color resource ids from R.color for a temperature, using 5-degree bands from
 * below -35 up to 35 and above. Callers convert a double with TemperatureColorValue.valueof and
 * read the id with getColor.
 */
package es.evraro.myweatherindicator;

public class TemperatureColor {
	public enum TemperatureColorValue{
		TEMPERATURE_35	(R.color.temperature_35),
		TEMPERATURE_30 	(R.color.temperature_30),
		TEMPERATURE_25 	(R.color.temperature_25),
		TEMPERATURE_20 	(R.color.temperature_20),
		TEMPERATURE_15 	(R.color.temperature_15),
		TEMPERATURE_10 	(R.color.temperature_10),
		TEMPERATURE_5 	(R.color.temperature_5),
		TEMPERATURE0 	(R.color.temperature0),
		TEMPERATURE5 	(R.color.temperature5),
		TEMPERATURE10 	(R.color.temperature10),
		TEMPERATURE15 	(R.color.temperature15),
		TEMPERATURE20 	(R.color.temperature20),
		TEMPERATURE25 	(R.color.temperature25),
		TEMPERATURE30 	(R.color.temperature30),
		TEMPERATURE35 	(R.color.temperature35),
		TEMPERATURE40 	(R.color.temperature40);
		
		/**
		 * Holds the R.color resource id rather than a resolved color value; getColor returns it
		 * unchanged.
		 */
		private int _color;
		
		TemperatureColorValue(int color){
			this._color = color;
		}
		
		// find a temperaturecolor_value from a double value
		public static TemperatureColorValue valueof(double value){
			// The first true comparison wins and each band includes its lower edge: -12 gives
			// TEMPERATURE_10, 0 gives TEMPERATURE5, and 35 or more gives TEMPERATURE40, as does
			// NaN, since every comparison with it is false.
			return (value < -35)?TEMPERATURE_35:
					(value < -30)?TEMPERATURE_30:
						(value < -25)?TEMPERATURE_25:
							(value < -20)?TEMPERATURE_20:
								(value < -15)?TEMPERATURE_15:
									(value < -10)?TEMPERATURE_10:
										(value < -5)?TEMPERATURE_5:
											(value < 0)?TEMPERATURE0:
												(value < 5)?TEMPERATURE5:
													(value < 10)?TEMPERATURE10:
														(value < 15)?TEMPERATURE15:
															(value < 20)?TEMPERATURE20:
																(value < 25)?TEMPERATURE25:
																	(value < 30)?TEMPERATURE30:
																		(value < 35)?TEMPERATURE35:
																			TEMPERATURE40;
		}
		
		public int getColor(){
			return _color;
		}
	}
}
