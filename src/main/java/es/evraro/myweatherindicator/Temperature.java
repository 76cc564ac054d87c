/*
 * Maps a temperature reading to one of 28 enum constants, each covering a 3-degree band and
 * carrying a string resource id from R.string. Callers pass a double to TemperatureValue.valueof
 * and then read that resource id with getIcon; the constants hold no other state.
 */
package es.evraro.myweatherindicator;

public class Temperature {

	public enum TemperatureValue{
		TEMPERATURE_39	(R.string.wt_00),
		TEMPERATURE_36 	(R.string.wt_01),
		TEMPERATURE_33 	(R.string.wt_02),
		TEMPERATURE_30 	(R.string.wt_03),
		TEMPERATURE_27 	(R.string.wt_04),
		TEMPERATURE_24 	(R.string.wt_05),
		TEMPERATURE_21 	(R.string.wt_06),
		TEMPERATURE_18 	(R.string.wt_07),
		TEMPERATURE_15 	(R.string.wt_08),
		TEMPERATURE_12 	(R.string.wt_09),
		TEMPERATURE_09 	(R.string.wt_10),
		TEMPERATURE_06 	(R.string.wt_11),
		TEMPERATURE_03 	(R.string.wt_12),
		TEMPERATURE_00 	(R.string.wt_13),
		TEMPERATURE00 	(R.string.wt_14),
		TEMPERATURE03 	(R.string.wt_15),
		TEMPERATURE06 	(R.string.wt_16),
		TEMPERATURE09 	(R.string.wt_17),
		TEMPERATURE12 	(R.string.wt_18),
		TEMPERATURE15 	(R.string.wt_19),
		TEMPERATURE18 	(R.string.wt_20),
		TEMPERATURE21 	(R.string.wt_21),
		TEMPERATURE24 	(R.string.wt_22),
		TEMPERATURE27 	(R.string.wt_23),
		TEMPERATURE30 	(R.string.wt_24),
		TEMPERATURE33 	(R.string.wt_25),
		TEMPERATURE36 	(R.string.wt_26),
		TEMPERATURE39 	(R.string.wt_27);
		/**
		 * String resource id set once by the constructor; despite the field and getter names,
		 * every constant passes an R.string id here.
		 */
		private int _icon;
		
		TemperatureValue(int icon){
			this._icon = icon;
		}
		
		// find a temperature_value from a double value
		public static TemperatureValue valueof(double value){
			// Tests thresholds from lowest upward, so the first true comparison picks the band and
			// each band includes its lower edge: -4.5 gives TEMPERATURE_03, 0 and 2.9 give
			// TEMPERATURE00, and 39 or above, as well as NaN (every comparison false), gives
			// TEMPERATURE39.
			return (value < -39)?TEMPERATURE_39:(value < -36)?TEMPERATURE_36:(value < -33)?TEMPERATURE_33: (value < -30)?TEMPERATURE_30:
					(value < -27)?TEMPERATURE_27:(value < -24)?TEMPERATURE_24:(value < -21)?TEMPERATURE_21:(value < -18)?TEMPERATURE_18:
						(value < -15)?TEMPERATURE_15:(value < -12)?TEMPERATURE_12:(value < -9)?TEMPERATURE_09:(value < -6)?TEMPERATURE_06:
							(value < -3)?TEMPERATURE_03:(value < 0)?TEMPERATURE_00:(value < 3)?TEMPERATURE00:(value < 6)?TEMPERATURE03:
								(value < 9)?TEMPERATURE06:(value < 12)?TEMPERATURE09:(value < 15)?TEMPERATURE12:(value < 18)?TEMPERATURE15:
									(value < 21)?TEMPERATURE18:(value < 24)?TEMPERATURE21:(value < 27)?TEMPERATURE24:(value < 30)?TEMPERATURE27:
										(value < 33)?TEMPERATURE30:(value < 36)?TEMPERATURE33:(value < 39)?TEMPERATURE36:TEMPERATURE39;
		}
		
		public int getIcon(){
			return _icon;
		}
	}
	
	public void temporal()
	{
		for(TemperatureValue tv : TemperatureValue.values())
		{
		}
	}
}
