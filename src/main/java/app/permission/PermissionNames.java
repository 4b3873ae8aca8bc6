/*
 * Maps permission codes 1, 2 and 3 to Android permission strings and to preference keys, in the
 * same order in both methods, so each code names one permission in both tables.
 */
package app.permission;

public abstract class PermissionNames {

   public static String getPermissionName(int code) {
      byte index;
      if (code == 1) {
         index = 0;
      } else if (code == 2) {
         index = 1;
      } else {
         if (code != 3) {
            // Any code other than 1, 2 or 3 throws NullPointerException through throw null.
            throw null;
         }

         index = 2;
      }

      return new String[]{"android.permission.CAMERA", "android.permission.WRITE_CALENDAR", "android.permission.RECORD_AUDIO"}[index];
   }

   public static String getPermissionPreferenceKey(int code) {
      byte index;
      if (code == 1) {
         index = 0;
      } else if (code == 2) {
         index = 1;
      } else {
         if (code != 3) {
            throw null;
         }

         index = 2;
      }

      return new String[]{"camera_permission", "calendar_permission", "microphone_permission"}[index];
   }
}
