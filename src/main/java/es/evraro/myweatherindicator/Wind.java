/*
 * Turns a wind bearing in degrees into one of 32 compass directions, each carrying a label string
 * resource, an icon resource and a rotation angle. getDirectionForDegrees rounds the bearing to
 * the nearest step index, and valueof maps that index to its constant.
 */
package es.evraro.myweatherindicator;

public class Wind {
	// Maps degrees to one of 32 compass points of 11.25 degrees each
	public static Direction getDirectionForDegrees(int degrees){
		// Rounds to the nearest point. For example, 90 gives 90/11.25 = 8, plus 0.5 is 8.5, which
		// truncates to 8 (E); 8 gives 0.71 + 0.5 = 1.21, so 1 (NbE). 359 gives 31.91 + 0.5 =
		// 32.41, and %32 leaves 0 (N). Non-negative input never yields 32. Input of -20 yields -1,
		// which valueof turns into DIRECTION00.
		return Direction.valueof((int)((degrees/11.25+0.5)%32));
	}
	/**
	 * Constants are spaced 11.25 degrees apart, so id times 11.25 equals the rotation; for
	 * example, 12 × 11.25 = 135. DIRECTION32 repeats north at 360 with the same label and icon as
	 * DIRECTION00.
	 */
	public enum Direction{
		DIRECTION00(0, R.string.wind_direction_N, 0.0f, R.string.ww_00),
		DIRECTION01(1, R.string.wind_direction_NBE, 11.25f, R.string.ww_01),
		DIRECTION02(2, R.string.wind_direction_NNE, 22.50f, R.string.ww_02),
		DIRECTION03(3, R.string.wind_direction_NEBN, 33.75f, R.string.ww_03),
		DIRECTION04(4, R.string.wind_direction_NE, 45.00f, R.string.ww_04),
		DIRECTION05(5, R.string.wind_direction_NEBE, 56.25f, R.string.ww_05),
		DIRECTION06(6, R.string.wind_direction_ENE, 67.50f, R.string.ww_06),
		DIRECTION07(7, R.string.wind_direction_EBN, 78.75f, R.string.ww_07),
		DIRECTION08(8, R.string.wind_direction_E, 90.00f, R.string.ww_08),
		DIRECTION09(9, R.string.wind_direction_EBS, 101.25f, R.string.ww_09),
		DIRECTION10(10, R.string.wind_direction_ESE, 112.50f, R.string.ww_10),
		DIRECTION11(11, R.string.wind_direction_SEBE, 123.75f, R.string.ww_11),
		DIRECTION12(12, R.string.wind_direction_SE, 135.00f, R.string.ww_12),
		DIRECTION13(13, R.string.wind_direction_SEBS, 146.25f, R.string.ww_13),
		DIRECTION14(14, R.string.wind_direction_SSE, 157.50f, R.string.ww_14),
		DIRECTION15(15, R.string.wind_direction_SBE, 168.75f, R.string.ww_15),
		DIRECTION16(16, R.string.wind_direction_S, 180.00f, R.string.ww_16),
		DIRECTION17(17, R.string.wind_direction_SBW, 191.25f, R.string.ww_17),
		DIRECTION18(18, R.string.wind_direction_SSW, 202.50f, R.string.ww_18),
		DIRECTION19(19, R.string.wind_direction_SWBS, 213.75f, R.string.ww_19),
		DIRECTION20(20, R.string.wind_direction_SW, 225.00f, R.string.ww_20),
		DIRECTION21(21, R.string.wind_direction_SWBW, 236.25f, R.string.ww_21),
		DIRECTION22(22, R.string.wind_direction_WSW, 247.50f, R.string.ww_22),
		DIRECTION23(23, R.string.wind_direction_WBS, 258.75f, R.string.ww_23),
		DIRECTION24(24, R.string.wind_direction_W, 270.00f, R.string.ww_24),
		DIRECTION25(25, R.string.wind_direction_WBN, 281.25f, R.string.ww_25),
		DIRECTION26(26, R.string.wind_direction_WBW, 292.50f, R.string.ww_26),
		DIRECTION27(27, R.string.wind_direction_NWBW, 303.75f, R.string.ww_27),
		DIRECTION28(28, R.string.wind_direction_NW, 315.00f, R.string.ww_28),
		DIRECTION29(29, R.string.wind_direction_NWBN, 326.25f, R.string.ww_29),
		DIRECTION30(30, R.string.wind_direction_NNW, 337.50f, R.string.ww_30),
		DIRECTION31(31, R.string.wind_direction_NBW, 348.75f, R.string.ww_31),
		DIRECTION32(32, R.string.wind_direction_N, 360.00f, R.string.ww_00);

		private int _id;
		private float _rotation;
		private int _meaning;
		private int _icon;
		/**
		 * The argument order is id, meaning, rotation, icon, which differs from the field order;
		 * the constants above follow the argument order.
		 */
		Direction(int id, int meaning, float rotation, int icon){
			this._id = id;
			this._meaning = meaning;
			this._rotation = rotation;
			this._icon = icon;
		}
		/**
		 * Takes an int id, unlike the enum's built-in valueOf(String). It scans values() in order
		 * and returns the first constant with that id; any id outside 0 to 32 falls back to
		 * DIRECTION00.
		 */
		public static Direction valueof(int id){
			for(Direction direction:Direction.values())
				if (direction.getId()== id)
					return direction;
			return DIRECTION00;
		}
		public int getId(){
			return this._id;
		}
		/**
		 * In degrees, equal to id × 11.25.
		 */
		public float getRotation(){
			return this._rotation;
		}
		/**
		 * The string resource id passed as the meaning argument.
		 */
		public int getMeaning(){
			return this._meaning;
		}
		public int getIcon(){
			// A resource id; DIRECTION32 returns the same one as DIRECTION00.
			return this._icon;
		}
	}
}
