package app.permission;

public abstract class PermissionStatus {

   /**
    * Maps 1 to "authorized" and 2 to "denied"; any other value throws NullPointerException.
    */
   public static String getPermissionStatusName(int i) {
      byte index;
      if (i == 1) {
         index = 0;
      } else {
         if (i != 2) {
            throw null;
         }

         index = 1;
      }

      return new String[]{"authorized", "denied"}[index];
   }
}
