/*
 * Lists three orientation constants, each built with a string value, empty for ANY.
 */
package app.calendar;

public enum ScreenOrientation {
   PORTRAIT("portrait"),
   LANDSCAPE("landscape"),
   ANY("");

   ScreenOrientation(String value) {
   }
}
