/*
 * Immutable holder for one calendar entry: title, start and end times, time zone, details and
 * location as strings, plus a CalendarRepeatRule.
 */
package app.calendar;

public final class CalendarEvent {

   public final String startTime;
   public final String title;
   public final String endTime;
   public final String timeZone;
   public final String details;
   public final String location;

   public final CalendarRepeatRule repeatRule;

   /**
    * Parameter order (title, startTime, details, location, endTime, timeZone, repeatRule) differs
    * from field order, so callers must follow this list.
    */
   public CalendarEvent(String title, String startTime, String details, String location, String endTime, String timeZone, CalendarRepeatRule repeatRule) {
      this.title = title;
      this.startTime = startTime;
      this.details = details;
      this.location = location;
      this.endTime = endTime;
      this.timeZone = timeZone;
      this.repeatRule = repeatRule;
   }
}
