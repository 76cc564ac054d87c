/*
 * Maps a numeric temperature reading to one of 161 drawable resource ids, one for each whole value
 * from -30 to 130. The nested enum lists these values in ascending order, and each constant
 * carries the R.drawable id it was built with. valueof picks the constant for a double by
 * clamping, then rounding, then switching over every whole value in range. Callers get an id
 * through valueof(...).getIcon(). Nothing is computed from the ordinal, so the constant list and
 * the switch cases must be kept in step by hand.
 */
package es.evraro.myweatherindicator;

/**
 * Holds no fields or methods of its own; it only scopes the enum, which is reached as
 * TemperatureText.TemperatureValue.
 */
public class TemperatureText {
	
	/**
	 * Constants run from -30 to 130 in ascending order, so a constant's ordinal equals its
	 * temperature plus 30 (TEMPERATURE_5 is ordinal 25). An underscore before the number marks a
	 * negative value, and no underscore marks zero or a positive one, so TEMPERATURE_5 means -5
	 * while TEMPERATURE5 means 5.
	 */
	public enum TemperatureValue{
		/**
		 * Lowest constant; valueof also returns it for every input below -30, so its icon stands
		 * for all colder readings.
		 */
		TEMPERATURE_30(R.drawable.temperature_minus_30),
		TEMPERATURE_29(R.drawable.temperature_minus_29),
		TEMPERATURE_28(R.drawable.temperature_minus_28),
		TEMPERATURE_27(R.drawable.temperature_minus_27),
		TEMPERATURE_26(R.drawable.temperature_minus_26),
		TEMPERATURE_25(R.drawable.temperature_minus_25),
		TEMPERATURE_24(R.drawable.temperature_minus_24),
		TEMPERATURE_23(R.drawable.temperature_minus_23),
		TEMPERATURE_22(R.drawable.temperature_minus_22),
		TEMPERATURE_21(R.drawable.temperature_minus_21),
		TEMPERATURE_20(R.drawable.temperature_minus_20),
		TEMPERATURE_19(R.drawable.temperature_minus_19),
		TEMPERATURE_18(R.drawable.temperature_minus_18),
		TEMPERATURE_17(R.drawable.temperature_minus_17),
		TEMPERATURE_16(R.drawable.temperature_minus_16),
		TEMPERATURE_15(R.drawable.temperature_minus_15),
		TEMPERATURE_14(R.drawable.temperature_minus_14),
		TEMPERATURE_13(R.drawable.temperature_minus_13),
		TEMPERATURE_12(R.drawable.temperature_minus_12),
		TEMPERATURE_11(R.drawable.temperature_minus_11),
		TEMPERATURE_10(R.drawable.temperature_minus_10),
		TEMPERATURE_9(R.drawable.temperature_minus_9),
		TEMPERATURE_8(R.drawable.temperature_minus_8),
		TEMPERATURE_7(R.drawable.temperature_minus_7),
		TEMPERATURE_6(R.drawable.temperature_minus_6),
		TEMPERATURE_5(R.drawable.temperature_minus_5),
		TEMPERATURE_4(R.drawable.temperature_minus_4),
		TEMPERATURE_3(R.drawable.temperature_minus_3),
		TEMPERATURE_2(R.drawable.temperature_minus_2),
		TEMPERATURE_1(R.drawable.temperature_minus_1),
		/**
		 * Zero is paired with the drawable temperature_minus_0. valueof also returns this constant
		 * for NaN, because Math.round(NaN) is 0, and as its last-resort result.
		 */
		TEMPERATURE0(R.drawable.temperature_minus_0),
		/**
		 * From here on, constant names have no underscore and map to temperature_plus_N drawables;
		 * TEMPERATURE1 is ordinal 31.
		 */
		TEMPERATURE1(R.drawable.temperature_plus_1),
		TEMPERATURE2(R.drawable.temperature_plus_2),
		TEMPERATURE3(R.drawable.temperature_plus_3),
		TEMPERATURE4(R.drawable.temperature_plus_4),
		TEMPERATURE5(R.drawable.temperature_plus_5),
		TEMPERATURE6(R.drawable.temperature_plus_6),
		TEMPERATURE7(R.drawable.temperature_plus_7),
		TEMPERATURE8(R.drawable.temperature_plus_8),
		TEMPERATURE9(R.drawable.temperature_plus_9),
		TEMPERATURE10(R.drawable.temperature_plus_10),
		TEMPERATURE11(R.drawable.temperature_plus_11),
		TEMPERATURE12(R.drawable.temperature_plus_12),
		TEMPERATURE13(R.drawable.temperature_plus_13),
		TEMPERATURE14(R.drawable.temperature_plus_14),
		TEMPERATURE15(R.drawable.temperature_plus_15),
		TEMPERATURE16(R.drawable.temperature_plus_16),
		TEMPERATURE17(R.drawable.temperature_plus_17),
		TEMPERATURE18(R.drawable.temperature_plus_18),
		TEMPERATURE19(R.drawable.temperature_plus_19),
		TEMPERATURE20(R.drawable.temperature_plus_20),
		TEMPERATURE21(R.drawable.temperature_plus_21),
		TEMPERATURE22(R.drawable.temperature_plus_22),
		TEMPERATURE23(R.drawable.temperature_plus_23),
		TEMPERATURE24(R.drawable.temperature_plus_24),
		TEMPERATURE25(R.drawable.temperature_plus_25),
		TEMPERATURE26(R.drawable.temperature_plus_26),
		TEMPERATURE27(R.drawable.temperature_plus_27),
		TEMPERATURE28(R.drawable.temperature_plus_28),
		TEMPERATURE29(R.drawable.temperature_plus_29),
		TEMPERATURE30(R.drawable.temperature_plus_30),
		TEMPERATURE31(R.drawable.temperature_plus_31),
		TEMPERATURE32(R.drawable.temperature_plus_32),
		TEMPERATURE33(R.drawable.temperature_plus_33),
		TEMPERATURE34(R.drawable.temperature_plus_34),
		TEMPERATURE35(R.drawable.temperature_plus_35),
		TEMPERATURE36(R.drawable.temperature_plus_36),
		TEMPERATURE37(R.drawable.temperature_plus_37),
		TEMPERATURE38(R.drawable.temperature_plus_38),
		TEMPERATURE39(R.drawable.temperature_plus_39),
		TEMPERATURE40(R.drawable.temperature_plus_40),
		TEMPERATURE41(R.drawable.temperature_plus_41),
		TEMPERATURE42(R.drawable.temperature_plus_42),
		TEMPERATURE43(R.drawable.temperature_plus_43),
		TEMPERATURE44(R.drawable.temperature_plus_44),
		TEMPERATURE45(R.drawable.temperature_plus_45),
		TEMPERATURE46(R.drawable.temperature_plus_46),
		TEMPERATURE47(R.drawable.temperature_plus_47),
		TEMPERATURE48(R.drawable.temperature_plus_48),
		TEMPERATURE49(R.drawable.temperature_plus_49),
		TEMPERATURE50(R.drawable.temperature_plus_50),
		TEMPERATURE51(R.drawable.temperature_plus_51),
		TEMPERATURE52(R.drawable.temperature_plus_52),
		TEMPERATURE53(R.drawable.temperature_plus_53),
		TEMPERATURE54(R.drawable.temperature_plus_54),
		TEMPERATURE55(R.drawable.temperature_plus_55),
		TEMPERATURE56(R.drawable.temperature_plus_56),
		TEMPERATURE57(R.drawable.temperature_plus_57),
		TEMPERATURE58(R.drawable.temperature_plus_58),
		TEMPERATURE59(R.drawable.temperature_plus_59),
		TEMPERATURE60(R.drawable.temperature_plus_60),
		TEMPERATURE61(R.drawable.temperature_plus_61),
		TEMPERATURE62(R.drawable.temperature_plus_62),
		TEMPERATURE63(R.drawable.temperature_plus_63),
		TEMPERATURE64(R.drawable.temperature_plus_64),
		TEMPERATURE65(R.drawable.temperature_plus_65),
		TEMPERATURE66(R.drawable.temperature_plus_66),
		TEMPERATURE67(R.drawable.temperature_plus_67),
		TEMPERATURE68(R.drawable.temperature_plus_68),
		TEMPERATURE69(R.drawable.temperature_plus_69),
		TEMPERATURE70(R.drawable.temperature_plus_70),
		TEMPERATURE71(R.drawable.temperature_plus_71),
		TEMPERATURE72(R.drawable.temperature_plus_72),
		TEMPERATURE73(R.drawable.temperature_plus_73),
		TEMPERATURE74(R.drawable.temperature_plus_74),
		TEMPERATURE75(R.drawable.temperature_plus_75),
		TEMPERATURE76(R.drawable.temperature_plus_76),
		TEMPERATURE77(R.drawable.temperature_plus_77),
		TEMPERATURE78(R.drawable.temperature_plus_78),
		TEMPERATURE79(R.drawable.temperature_plus_79),
		TEMPERATURE80(R.drawable.temperature_plus_80),
		TEMPERATURE81(R.drawable.temperature_plus_81),
		TEMPERATURE82(R.drawable.temperature_plus_82),
		TEMPERATURE83(R.drawable.temperature_plus_83),
		TEMPERATURE84(R.drawable.temperature_plus_84),
		TEMPERATURE85(R.drawable.temperature_plus_85),
		TEMPERATURE86(R.drawable.temperature_plus_86),
		TEMPERATURE87(R.drawable.temperature_plus_87),
		TEMPERATURE88(R.drawable.temperature_plus_88),
		TEMPERATURE89(R.drawable.temperature_plus_89),
		TEMPERATURE90(R.drawable.temperature_plus_90),
		TEMPERATURE91(R.drawable.temperature_plus_91),
		TEMPERATURE92(R.drawable.temperature_plus_92),
		TEMPERATURE93(R.drawable.temperature_plus_93),
		TEMPERATURE94(R.drawable.temperature_plus_94),
		TEMPERATURE95(R.drawable.temperature_plus_95),
		TEMPERATURE96(R.drawable.temperature_plus_96),
		TEMPERATURE97(R.drawable.temperature_plus_97),
		TEMPERATURE98(R.drawable.temperature_plus_98),
		TEMPERATURE99(R.drawable.temperature_plus_99),
		TEMPERATURE100(R.drawable.temperature_plus_100),
		TEMPERATURE101(R.drawable.temperature_plus_101),
		TEMPERATURE102(R.drawable.temperature_plus_102),
		TEMPERATURE103(R.drawable.temperature_plus_103),
		TEMPERATURE104(R.drawable.temperature_plus_104),
		TEMPERATURE105(R.drawable.temperature_plus_105),
		TEMPERATURE106(R.drawable.temperature_plus_106),
		TEMPERATURE107(R.drawable.temperature_plus_107),
		TEMPERATURE108(R.drawable.temperature_plus_108),
		TEMPERATURE109(R.drawable.temperature_plus_109),
		TEMPERATURE110(R.drawable.temperature_plus_110),
		TEMPERATURE111(R.drawable.temperature_plus_111),
		TEMPERATURE112(R.drawable.temperature_plus_112),
		TEMPERATURE113(R.drawable.temperature_plus_113),
		TEMPERATURE114(R.drawable.temperature_plus_114),
		TEMPERATURE115(R.drawable.temperature_plus_115),
		TEMPERATURE116(R.drawable.temperature_plus_116),
		TEMPERATURE117(R.drawable.temperature_plus_117),
		TEMPERATURE118(R.drawable.temperature_plus_118),
		TEMPERATURE119(R.drawable.temperature_plus_119),
		TEMPERATURE120(R.drawable.temperature_plus_120),
		TEMPERATURE121(R.drawable.temperature_plus_121),
		TEMPERATURE122(R.drawable.temperature_plus_122),
		TEMPERATURE123(R.drawable.temperature_plus_123),
		TEMPERATURE124(R.drawable.temperature_plus_124),
		TEMPERATURE125(R.drawable.temperature_plus_125),
		TEMPERATURE126(R.drawable.temperature_plus_126),
		TEMPERATURE127(R.drawable.temperature_plus_127),
		TEMPERATURE128(R.drawable.temperature_plus_128),
		TEMPERATURE129(R.drawable.temperature_plus_129),
		/**
		 * Highest constant; valueof returns it for every input above 130 and for values that round
		 * to 130, such as 129.5.
		 */
		TEMPERATURE130(R.drawable.temperature_plus_130);
		
		/**
		 * Android drawable resource id from the generated R class, not the image itself; to get an
		 * image, it must be resolved through Android resources. Only the constructor assigns it.
		 */
		private int _icon;

		/**
		 * Enum constructors run once per constant when the enum class initializes, so each
		 * constant's id is fixed from then on.
		 */
		private TemperatureValue(int icon){
			_icon = icon;
		}
		
		/**
		 * Returns the stored drawable id, so the same constant always gives the same id.
		 */
		public int getIcon(){
			return _icon;
		}
		
		// Rounds to the nearest degree; values outside -30..130 are clamped to the end icons
		public static TemperatureValue valueof(double value){
			// NaN fails both comparisons, so it falls through to rounding rather than being
			// clamped.
			if(value < -30){
				return TEMPERATURE_30;
			}else if(value > 130){
				return TEMPERATURE130;
			}else{
				// Math.round rounds halves toward positive infinity and returns a long. The long
				// fits in an int here because the value is already within -30..130, or is NaN,
				// which rounds to 0. For example, 21.5 becomes 22 and gives TEMPERATURE22, -2.5
				// becomes -2 and gives TEMPERATURE_2, and -29.5 becomes -29 and gives
				// TEMPERATURE_29.
				switch ((int) Math.round(value)) {
				// One case per constant, in the same ascending order as the enum. Adding or
				// removing a constant needs the matching case here, or that value falls to the
				// default branch.
				case -30:
					return TEMPERATURE_30;
				case -29:
					return TEMPERATURE_29;
				case -28:
					return TEMPERATURE_28;
				case -27:
					return TEMPERATURE_27;
				case -26:
					return TEMPERATURE_26;
				case -25:
					return TEMPERATURE_25;
				case -24:
					return TEMPERATURE_24;
				case -23:
					return TEMPERATURE_23;
				case -22:
					return TEMPERATURE_22;
				case -21:
					return TEMPERATURE_21;
				case -20:
					return TEMPERATURE_20;
				case -19:
					return TEMPERATURE_19;
				case -18:
					return TEMPERATURE_18;
				case -17:
					return TEMPERATURE_17;
				case -16:
					return TEMPERATURE_16;
				case -15:
					return TEMPERATURE_15;
				case -14:
					return TEMPERATURE_14;
				case -13:
					return TEMPERATURE_13;
				case -12:
					return TEMPERATURE_12;
				case -11:
					return TEMPERATURE_11;
				case -10:
					return TEMPERATURE_10;
				case -9:
					return TEMPERATURE_9;
				case -8:
					return TEMPERATURE_8;
				case -7:
					return TEMPERATURE_7;
				case -6:
					return TEMPERATURE_6;
				case -5:
					return TEMPERATURE_5;
				case -4:
					return TEMPERATURE_4;
				case -3:
					return TEMPERATURE_3;
				case -2:
					return TEMPERATURE_2;
				case -1:
					return TEMPERATURE_1;
				// Reached for any input from -0.5 up to but not including 0.5, and for NaN.
				case 0:
					return TEMPERATURE0;
				case 1:
					return TEMPERATURE1;
				case 2:
					return TEMPERATURE2;
				case 3:
					return TEMPERATURE3;
				case 4:
					return TEMPERATURE4;
				case 5:
					return TEMPERATURE5;
				case 6:
					return TEMPERATURE6;
				case 7:
					return TEMPERATURE7;
				case 8:
					return TEMPERATURE8;
				case 9:
					return TEMPERATURE9;
				case 10:
					return TEMPERATURE10;
				case 11:
					return TEMPERATURE11;
				case 12:
					return TEMPERATURE12;
				case 13:
					return TEMPERATURE13;
				case 14:
					return TEMPERATURE14;
				case 15:
					return TEMPERATURE15;
				case 16:
					return TEMPERATURE16;
				case 17:
					return TEMPERATURE17;
				case 18:
					return TEMPERATURE18;
				case 19:
					return TEMPERATURE19;
				case 20:
					return TEMPERATURE20;
				case 21:
					return TEMPERATURE21;
				case 22:
					return TEMPERATURE22;
				case 23:
					return TEMPERATURE23;
				case 24:
					return TEMPERATURE24;
				case 25:
					return TEMPERATURE25;
				case 26:
					return TEMPERATURE26;
				case 27:
					return TEMPERATURE27;
				case 28:
					return TEMPERATURE28;
				case 29:
					return TEMPERATURE29;
				case 30:
					return TEMPERATURE30;
				case 31:
					return TEMPERATURE31;
				case 32:
					return TEMPERATURE32;
				case 33:
					return TEMPERATURE33;
				case 34:
					return TEMPERATURE34;
				case 35:
					return TEMPERATURE35;
				case 36:
					return TEMPERATURE36;
				case 37:
					return TEMPERATURE37;
				case 38:
					return TEMPERATURE38;
				case 39:
					return TEMPERATURE39;
				case 40:
					return TEMPERATURE40;
				case 41:
					return TEMPERATURE41;
				case 42:
					return TEMPERATURE42;
				case 43:
					return TEMPERATURE43;
				case 44:
					return TEMPERATURE44;
				case 45:
					return TEMPERATURE45;
				case 46:
					return TEMPERATURE46;
				case 47:
					return TEMPERATURE47;
				case 48:
					return TEMPERATURE48;
				case 49:
					return TEMPERATURE49;
				case 50:
					return TEMPERATURE50;
				case 51:
					return TEMPERATURE51;
				case 52:
					return TEMPERATURE52;
				case 53:
					return TEMPERATURE53;
				case 54:
					return TEMPERATURE54;
				case 55:
					return TEMPERATURE55;
				case 56:
					return TEMPERATURE56;
				case 57:
					return TEMPERATURE57;
				case 58:
					return TEMPERATURE58;
				case 59:
					return TEMPERATURE59;
				case 60:
					return TEMPERATURE60;
				case 61:
					return TEMPERATURE61;
				case 62:
					return TEMPERATURE62;
				case 63:
					return TEMPERATURE63;
				case 64:
					return TEMPERATURE64;
				case 65:
					return TEMPERATURE65;
				case 66:
					return TEMPERATURE66;
				case 67:
					return TEMPERATURE67;
				case 68:
					return TEMPERATURE68;
				case 69:
					return TEMPERATURE69;
				case 70:
					return TEMPERATURE70;
				case 71:
					return TEMPERATURE71;
				case 72:
					return TEMPERATURE72;
				case 73:
					return TEMPERATURE73;
				case 74:
					return TEMPERATURE74;
				case 75:
					return TEMPERATURE75;
				case 76:
					return TEMPERATURE76;
				case 77:
					return TEMPERATURE77;
				case 78:
					return TEMPERATURE78;
				case 79:
					return TEMPERATURE79;
				case 80:
					return TEMPERATURE80;
				case 81:
					return TEMPERATURE81;
				case 82:
					return TEMPERATURE82;
				case 83:
					return TEMPERATURE83;
				case 84:
					return TEMPERATURE84;
				case 85:
					return TEMPERATURE85;
				case 86:
					return TEMPERATURE86;
				case 87:
					return TEMPERATURE87;
				case 88:
					return TEMPERATURE88;
				case 89:
					return TEMPERATURE89;
				case 90:
					return TEMPERATURE90;
				case 91:
					return TEMPERATURE91;
				case 92:
					return TEMPERATURE92;
				case 93:
					return TEMPERATURE93;
				case 94:
					return TEMPERATURE94;
				case 95:
					return TEMPERATURE95;
				case 96:
					return TEMPERATURE96;
				case 97:
					return TEMPERATURE97;
				case 98:
					return TEMPERATURE98;
				case 99:
					return TEMPERATURE99;
				case 100:
					return TEMPERATURE100;
				case 101:
					return TEMPERATURE101;
				case 102:
					return TEMPERATURE102;
				case 103:
					return TEMPERATURE103;
				case 104:
					return TEMPERATURE104;
				case 105:
					return TEMPERATURE105;
				case 106:
					return TEMPERATURE106;
				case 107:
					return TEMPERATURE107;
				case 108:
					return TEMPERATURE108;
				case 109:
					return TEMPERATURE109;
				case 110:
					return TEMPERATURE110;
				case 111:
					return TEMPERATURE111;
				case 112:
					return TEMPERATURE112;
				case 113:
					return TEMPERATURE113;
				case 114:
					return TEMPERATURE114;
				case 115:
					return TEMPERATURE115;
				case 116:
					return TEMPERATURE116;
				case 117:
					return TEMPERATURE117;
				case 118:
					return TEMPERATURE118;
				case 119:
					return TEMPERATURE119;
				case 120:
					return TEMPERATURE120;
				case 121:
					return TEMPERATURE121;
				case 122:
					return TEMPERATURE122;
				case 123:
					return TEMPERATURE123;
				case 124:
					return TEMPERATURE124;
				case 125:
					return TEMPERATURE125;
				case 126:
					return TEMPERATURE126;
				case 127:
					return TEMPERATURE127;
				case 128:
					return TEMPERATURE128;
				case 129:
					return TEMPERATURE129;
				case 130:
					return TEMPERATURE130;
				// A rounded value with no matching case leaves the switch here and is handled by
				// the return below.
				default:
					break;
				}
			}
			// Fallback for any path that leaves the switch without returning. It yields the zero
			// constant rather than null, so a caller can always call getIcon on the result of
			// valueof.
			return TEMPERATURE0;
		}
	}
}
