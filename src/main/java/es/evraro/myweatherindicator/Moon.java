/*
 * Works out moon age and phase for one instant using LunarCalc. It maps the rounded age in days to
 * a Phase constant that holds string, icon and raw SVG resource ids, and estimates how many days
 * remain to the next new and full moon. The static get_moon_phase(Calendar) is the entry point
 * that cannot throw: any failure falls back to PHASE00.
 */
package es.evraro.myweatherindicator;

import com.mhuss.AstroLib.LunarCalc;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Moon {

	private GregorianCalendar _calendar;

	/**
	 * The id is the moon age rounded to whole days, from 0 to 30. PHASE30 reuses the new moon text
	 * and images of PHASE00, so age 30 draws the same as age 0.
	 */
	public static enum Phase {
		PHASE00(0, R.string.phase_new_moon, R.string.wm_00, R.raw.wm_00), 
		PHASE01(1, R.string.phase_waxing_crescent, R.string.wm_01, R.raw.wm_01), 
		PHASE02(2, R.string.phase_waxing_crescent, R.string.wm_02, R.raw.wm_02), 
		PHASE03(3, R.string.phase_waxing_crescent, R.string.wm_03, R.raw.wm_03), 
		PHASE04(4, R.string.phase_waxing_crescent, R.string.wm_04, R.raw.wm_04), 
		PHASE05(5, R.string.phase_waxing_crescent, R.string.wm_05, R.raw.wm_05), 
		PHASE06(6, R.string.phase_waxing_crescent, R.string.wm_06, R.raw.wm_06), 
		PHASE07(7, R.string.phase_first_quarter, R.string.wm_07, R.raw.wm_07), 
		PHASE08(8, R.string.phase_waxing_gibbous, R.string.wm_08, R.raw.wm_08), 
		PHASE09(9, R.string.phase_waxing_gibbous, R.string.wm_09, R.raw.wm_09), 
		PHASE10(10, R.string.phase_waxing_gibbous, R.string.wm_10, R.raw.wm_10), 
		PHASE11(11, R.string.phase_waxing_gibbous, R.string.wm_11, R.raw.wm_11), 
		PHASE12(12, R.string.phase_waxing_gibbous, R.string.wm_12, R.raw.wm_12), 
		PHASE13(13, R.string.phase_waxing_gibbous, R.string.wm_13, R.raw.wm_13), 
		PHASE14(14, R.string.phase_waxing_gibbous, R.string.wm_14, R.raw.wm_14), 
		PHASE15(15, R.string.phase_full_moon, R.string.wm_15, R.raw.wm_15), 
		PHASE16(16, R.string.phase_waning_gibbous, R.string.wm_16, R.raw.wm_16), 
		PHASE17(17, R.string.phase_waning_gibbous, R.string.wm_17, R.raw.wm_17), 
		PHASE18(18, R.string.phase_waning_gibbous, R.string.wm_18, R.raw.wm_18), 
		PHASE19(19, R.string.phase_waning_gibbous, R.string.wm_19, R.raw.wm_19), 
		PHASE20(20, R.string.phase_waning_gibbous, R.string.wm_20, R.raw.wm_20), 
		PHASE21(21, R.string.phase_waning_gibbous, R.string.wm_21, R.raw.wm_21), 
		PHASE22(22, R.string.phase_last_quarter, R.string.wm_22, R.raw.wm_22), 
		PHASE23(23, R.string.phase_waning_crescent, R.string.wm_23, R.raw.wm_23), 
		PHASE24(24, R.string.phase_waning_crescent, R.string.wm_24, R.raw.wm_24), 
		PHASE25(25, R.string.phase_waning_crescent, R.string.wm_25, R.raw.wm_25), 
		PHASE26(26, R.string.phase_waning_crescent, R.string.wm_26, R.raw.wm_26), 
		PHASE27(27, R.string.phase_waning_crescent, R.string.wm_27, R.raw.wm_27), 
		PHASE28(28, R.string.phase_waning_crescent, R.string.wm_28, R.raw.wm_28), 
		PHASE29(29, R.string.phase_waning_crescent, R.string.wm_29, R.raw.wm_29),
		PHASE30(30, R.string.phase_new_moon, R.string.wm_00, R.raw.wm_00);

		/**
		 * Linear search by id. An age outside 0 to 30 returns PHASE00 instead of failing.
		 */
		public static Phase valueof(int id) {
			for (Phase phase : Phase.values()) {
				if (phase.getId() == id) {
					return phase;
				}
			}
			return Phase.PHASE00;
		}

		private int id;
		private int meaning;
		private int icon;
		private int svg;

		private Phase(int id, int meaning, int icon, int svg) {
			this.setId(id);
			this.setMeaning(meaning);
			this.setIcon(icon);
			this.setSvg(svg);
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getMeaning() {
			return meaning;
		}

		public void setMeaning(int meaning) {
			this.meaning = meaning;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public int getSvg() {
			return svg;
		}

		public void setSvg(int svg) {
			this.svg = svg;
		}
	};

	public int get_moon_age(){
		// Rounded to the nearest day, so an age of 14.6 gives 15 and 14.4 gives 14.
		double age = LunarCalc.ageOfMoonInDays(_calendar);
		return (int) Math.round(age);
	}
	
	/**
	 * Counts down from 29.5 using the rounded age: age 10 gives floor(19.5) = 19 days.
	 */
	public int days_for_new_moon(){
		return (int) Math.floor(29.5 - get_moon_age());
	}
	public int days_for_full_moon(){
		// Past age 15 the count targets the next cycle's full moon at 44.25 days, otherwise this
		// cycle's at 14.75. Age 20 gives floor(24.25) = 24, and age 10 gives floor(4.75) = 4.
		if (get_moon_age()>15)
			return (int) Math.floor(44.25 - get_moon_age());
		else
			return (int) Math.floor(14.75 - get_moon_age());
	}

	public Phase get_moon_phase() {
		// Does the same rounding as get_moon_age, so the phase id always equals the age that the
		// day counts use.
		double age = LunarCalc.ageOfMoonInDays(_calendar);
		return Phase.valueof((int) Math.round(age));
	}

	/**
	 * Catches every exception, including the one the constructor declares, and returns PHASE00 in
	 * that case. Callers always get a usable Phase.
	 */
	public static Phase get_moon_phase(Calendar calendar) {
		Phase phase = Phase.PHASE00;
		try {
			Moon moon = new Moon(calendar);
			phase = moon.get_moon_phase();
		} catch (Exception exception) {
			exception.printStackTrace();
			phase = Phase.PHASE00;
		}
		return phase;
	}
	public Date findFullMoonFollowing(){
		// Works on a clone, so _calendar keeps its date and the find methods can be called
		// repeatedly.
		Calendar newcalendar = (Calendar)_calendar.clone();
		newcalendar.add(Calendar.DAY_OF_MONTH, days_for_full_moon());
		return newcalendar.getTime();
	}
	public Date findNewMoonFollowing(){
		Calendar newcalendar = (Calendar)_calendar.clone();
		newcalendar.add(Calendar.DAY_OF_MONTH, days_for_new_moon());
		return newcalendar.getTime();
	}
	public Moon(Calendar calendar) throws Exception {
		// Copies only the instant, in milliseconds, into a new calendar in the default time zone.
		// Later changes to the caller's calendar do not affect this Moon.
		_calendar = new GregorianCalendar();
		_calendar.setTimeInMillis(calendar.getTimeInMillis());
	}
}
