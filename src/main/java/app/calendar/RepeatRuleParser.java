/*
 * Turns a JSON string into a CalendarRepeatRule wrapped in a ParseResult: ImageSuccess when
 * parsing works, ImageFailure with a message when the input is null or the JSON text cannot be
 * parsed. parseRepeatRule reads frequency, interval and expiry itself, then hands each of the five
 * day, week and month lists to parseShortArray. That helper turns a JSON number array into a short
 * array and falls back to an empty array when the key is missing or an element fails, logging only
 * in the failure case.
 */
package app.calendar;

import com.draratix.android.sdk.utility.DraraTixLog;

import app.imagecache.ImageFailure;
import app.imagecache.ImageSuccess;
import app.imagecache.JsonUtils;
import app.imagecache.ParseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RepeatRuleParser {

   public static ParseResult parseRepeatRule(String jsonString) {
      String errorMessage;
      ImageFailure imageFailure;
      // Null input returns a failure carrying a message and no exception, instead of throwing.
      if (jsonString == null) {
         errorMessage = "Calendar repeat rule JSON is null";
         imageFailure = new ImageFailure(errorMessage, 0, null);
      } else {
         try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String frequency = JsonUtils.optString(jsonObject, "frequency");
            // optDouble yields NaN for a missing key, which casts to 0; the int-to-short narrowing
            // wraps large values, so 70000.0 becomes 4464.
            short interval = (short)(int)jsonObject.optDouble("interval");
            String expires = JsonUtils.optString(jsonObject, "expires");
            JsonUtils.optString(jsonObject, "exceptionDates");
            // A missing key gives an empty array here rather than failing the whole parse.
            short daysInWeek[] = parseShortArray(jsonObject.optJSONArray("daysInWeek"));
            short daysInMonth[] = parseShortArray(jsonObject.optJSONArray("daysInMonth"));
            short daysInYear[] = parseShortArray(jsonObject.optJSONArray("daysInYear"));
            short weeksInMonth[] = parseShortArray(jsonObject.optJSONArray("weeksInMonth"));
            short monthsInYear[] = parseShortArray(jsonObject.optJSONArray("monthsInYear"));
            CalendarRepeatRule calendarRepeatRule = new CalendarRepeatRule(
               frequency,
               interval,
               expires,
               daysInWeek,
               daysInMonth,
               daysInYear,
               weeksInMonth,
               monthsInYear
            );
            return new ImageSuccess(calendarRepeatRule);
         } catch (JSONException ex) {
            imageFailure = new ImageFailure("Exception parsing calendar repeat rule.", 0, ex);
            return imageFailure;
         }
      }
      return imageFailure;
   }

   public static short[] parseShortArray(JSONArray jsonArray) {
      if (jsonArray == null) {
         return new short[0];
      } else {
         try {
            // The length comes from the JSON array, so an empty array gives an empty result.
            short shortValues[] = new short[jsonArray.length()];
            for (int i = 0; i < shortValues.length; i = i + 1) {
               // Each element is read as a double and truncated to short, so 3.9 becomes 3; an
               // element that is not a number throws, and the whole array is replaced by an empty
               // one.
               shortValues[i] = (short)jsonArray.getDouble(i);
            }

            return shortValues;
         } catch (JSONException ex) {
            DraraTixLog.e("Exception parsing JSON array");
            return new short[0];
         }
      }
   }
}
