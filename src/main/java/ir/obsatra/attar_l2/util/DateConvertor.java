/*
 * Converts once, in the constructor, and keeps the three result fields. The Gregorian date becomes
 * a day count from the Iranian epoch. The year is estimated from that count and corrected against
 * yearStart, and the day within the year is split into month and day.
 */
package ir.obsatra.attar_l2.util;

/**
 * Converts a Gregorian date to the Iranian (Solar Hijri) calendar. The month is zero-based, as
 * Calendar.MONTH gives it: (2026, 2, 21) is 1405/1/1 and (2025, 11, 15) is 1404/9/24.
 * Leap years follow the 33-year arithmetic rule (year y is leap when (25y + 11) mod 33 < 8),
 * which agrees with the official calendar for the present era.
 */
public class DateConvertor {

    /**
     * 1 Farvardin of year 1, in days since 1970-01-01 of the proleptic Gregorian calendar
     * (March 21, 622).
     */
    private static final long EPOCH = daysFromCivil(622, 3, 21);

    private final int iranianYear;
    private final int iranianMonth;
    private final int iranianDay;

    public DateConvertor(int year, int month, int day) {
        // month + 1 turns the zero-based month into the one-based month that daysFromCivil takes.
        long days = daysFromCivil(year, month + 1, day) - EPOCH;

        // Days in 33 years: 33 * 365 + 8 leap days. The estimate is corrected by the loops.
        int y = (int) ((33 * days + 3) / 12053) + 1;
        while (yearStart(y) > days) y--;
        while (yearStart(y + 1) <= days) y++;

        int dayOfYear = (int) (days - yearStart(y));
        // The first six months have 31 days, the next five 30, and Esfand 29 or 30.
        if (dayOfYear < 186) {
            iranianMonth = dayOfYear / 31 + 1;
            iranianDay = dayOfYear % 31 + 1;
        } else {
            iranianMonth = (dayOfYear - 186) / 30 + 7;
            iranianDay = (dayOfYear - 186) % 30 + 1;
        }
        iranianYear = y;
    }

    public int getIranianYear() {
        return iranianYear;
    }

    public int getIranianMonth() {
        return iranianMonth;
    }

    public int getIranianDay() {
        return iranianDay;
    }

    /**
     * Days from 1 Farvardin of year 1 to 1 Farvardin of year y: 365 a year plus the leap years
     * before y, of which there are floor((8n + 29) / 33) among the first n years.
     */
    private static long yearStart(int y) {
        long n = y - 1;
        // Year 1 is leap, so yearStart(2) = 365 + 37 / 33 = 366; after 33 years the count is 12045
        // + 8 = 12053.
        return 365 * n + (8 * n + 29) / 33;
    }

    /**
     * Days since 1970-01-01 of a Gregorian date (year 1 or later) with a one-based month, counting
     * in 400-year eras of 146097 days with the year starting in March, so the leap day falls at
     * its end.
     */
    private static long daysFromCivil(long y, int m, int d) {
        if (m <= 2) y--;
        long era = y / 400;
        long yearOfEra = y - era * 400;
        // March reads as month 0 and gives 0; January reads as month 10 and gives 306, counted in
        // the previous year.
        long dayOfYear = (153L * (m > 2 ? m - 3 : m + 9) + 2) / 5 + d - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }
}
