/*
 * Stand-in for the AstroLib library's LunarCalc, which no package registry serves. Only the
 * member the app calls is here, and it computes the moon's age for real: the days since the last
 * mean new moon, from a reference new moon and the mean synodic month.
 */
package com.mhuss.AstroLib;

import java.util.GregorianCalendar;

public class LunarCalc {
	/** Mean length of a lunation in days. */
	private static final double SYNODIC_MONTH = 29.530588853;
	/** A new moon, 2000-01-06 18:14 UTC, in milliseconds since the epoch. */
	private static final long REFERENCE_NEW_MOON = 947182440000L;

	/**
	 * Age of the moon at the calendar's instant, from 0 (new moon) up to one synodic month.
	 */
	public static double ageOfMoonInDays(GregorianCalendar calendar) {
		double days = (calendar.getTimeInMillis() - REFERENCE_NEW_MOON) / 86400000.0;
		double age = days % SYNODIC_MONTH;
		return age < 0 ? age + SYNODIC_MONTH : age;
	}
}
