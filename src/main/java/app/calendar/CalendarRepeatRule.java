/*
 * Holds the fields that describe how an event repeats: its frequency, interval, expiry, and the
 * days, weeks and months it falls on.
 */
package app.calendar;

/** How a calendar event repeats, as the core describes it. */
public final class CalendarRepeatRule {
   public final String frequency;
   public final short interval;
   public final String expires;
   /**
    * The arrays are stored as passed, not copied, so a later change to the caller's array shows
    * through here.
    */
   public final short[] daysInWeek;
   public final short[] daysInMonth;
   public final short[] daysInYear;
   public final short[] weeksInMonth;
   public final short[] monthsInYear;

   public CalendarRepeatRule(String frequency, short interval, String expires, short[] daysInWeek, short[] daysInMonth,
         short[] daysInYear, short[] weeksInMonth, short[] monthsInYear) {
      this.frequency = frequency;
      this.interval = interval;
      this.expires = expires;
      this.daysInWeek = daysInWeek;
      this.daysInMonth = daysInMonth;
      this.daysInYear = daysInYear;
      this.weeksInMonth = weeksInMonth;
      this.monthsInYear = monthsInYear;
   }
}
