/*
 * Runs a cached insert: execute acquires a statement from StatementCache, lets the subclass bind
 * one value, calls executeInsert, and releases the statement in finally so the cache is freed even
 * if binding or insertion throws.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class SingleBindStatement extends StatementCache {

   public SingleBindStatement(RoomDatabase database) {
      super(database);
   }

   protected abstract void bind(SupportSQLiteStatement supportSQLiteStatement, Object value);

   public final void execute(Object value) {
      SupportSQLiteStatement statement = acquire();

      try {
         bind(statement, value);
         statement.executeInsert();
      } finally {
         release(statement);
      }

   }
}
