/*
 * Maps a type name to an int code: Date 1, SingleSelectSet 2, NaturalNumber 3, matched
 * case-sensitively. Null throws NullPointerException; any other name throws
 * IllegalArgumentException quoting the name.
 */
package app.calendar;

public abstract class RequiredInfoType {

   public static int parseType(String name) {
      if (name == null) {
         throw new NullPointerException("Name is null");
      } else if (name.equals("Date")) {
         return 1;
      } else if (name.equals("SingleSelectSet")) {
         return 2;
      } else if (name.equals("NaturalNumber")) {
         return 3;
      } else {
         throw new IllegalArgumentException("No enum constant com.draratix.android.sdk.api.data.RequiredInformation.Type." + name);
      }
   }
}
