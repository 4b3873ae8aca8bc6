/*
 * Builds an INSERT OR REPLACE storing the identity hash in room_master_table row 42.
 */
package app.db;

public abstract class RoomMasterTable {

   public static String roomMasterInsertSql(String identityHash) {
      return "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + identityHash + "')";
   }
}
