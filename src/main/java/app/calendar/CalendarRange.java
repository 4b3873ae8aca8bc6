/*
 * Immutable pair of start and end date strings set by the constructor.
 */
package app.calendar;

import java.util.ArrayList;

public final class CalendarRange {

   public final String startDate;
   public final String endDate;

   public CalendarRange(String startDate, String endDate, ArrayList exceptionDates) {
      this.startDate = startDate;
      this.endDate = endDate;
   }
}
