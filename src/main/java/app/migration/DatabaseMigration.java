/*
 * Base for a schema migration between two fixed versions; subclasses implement migrate to apply
 * the changes to the given database.
 */
package app.migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DatabaseMigration {

   public final int startVersion;
   public final int endVersion;

   public DatabaseMigration(int startVersion, int endVersion) {
      this.startVersion = startVersion;
      this.endVersion = endVersion;
   }

   public abstract void migrate(SupportSQLiteDatabase db);
}
