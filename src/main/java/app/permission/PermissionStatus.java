/*
 * Maps status 1 to authorized and 2 to denied; any other value throws NullPointerException.
 */
package app.permission;

public abstract class PermissionStatus {

   public static String getPermissionStatusName(int status) {
      byte index;
      if (status == 1) {
         index = 0;
      } else {
         if (status != 2) {
            throw null;
         }

         index = 1;
      }

      return new String[]{"authorized", "denied"}[index];
   }
}
