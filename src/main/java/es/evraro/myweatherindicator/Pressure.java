/*
 * Maps a pressure reading onto one of eleven steps, each with a rotation angle and a
 * string-resource icon.
 */
package es.evraro.myweatherindicator;

public class Pressure {
	public enum PressureValue {
		PRESSURE_00 (0,R.string.wb_00),
		PRESSURE_01 (-30,R.string.wb_01),
		PRESSURE_02 (-60,R.string.wb_02),
		PRESSURE_03 (-90,R.string.wb_03),
		PRESSURE_04 (-120,R.string.wb_04),
		PRESSURE_05 (-150,R.string.wb_05),
		PRESSURE_06 (-180,R.string.wb_06),
		PRESSURE_07 (-210,R.string.wb_07),
		PRESSURE_08 (-240,R.string.wb_08),
		PRESSURE_09 (-270,R.string.wb_09),
		PRESSURE_10 (-300,R.string.wb_10);
		
		private float _rotation;
		private int _icon;
		
		private PressureValue(float rotation, int icon){
			_rotation = rotation;
			_icon = icon;
		};
		
		/**
		 * Steps are 10 wide from 960 to 1050 and the rotation drops 30 per step: 1013 is below
		 * 1020, so PRESSURE_06 with -180; below 960 gives PRESSURE_00, 1050 and above PRESSURE_10.
		 */
		public static PressureValue valueof(double value) {
			return  (value < 960) ? PRESSURE_00 :
					(value < 970) ? PRESSURE_01 :
					(value < 980) ? PRESSURE_02 :
					(value < 990) ? PRESSURE_03 :
					(value < 1000) ? PRESSURE_04 :
					(value < 1010) ? PRESSURE_05 :
					(value < 1020) ? PRESSURE_06 :
					(value < 1030) ? PRESSURE_07 :
					(value < 1040) ? PRESSURE_08 :
					(value < 1050) ? PRESSURE_09 : PRESSURE_10;
		}
		
		public float getRotation(){
			return _rotation;
		};
		
		public int getIcon(){
			return _icon;
		};
	}
	
}
