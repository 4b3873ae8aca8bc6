/*
 * Lazily compiles one SQL statement from the subclass's createQuery and lets callers share it, one
 * at a time. acquire checks the thread, then claims the cached statement if the inUse flag was
 * clear; otherwise it compiles a fresh statement that is never cached. release clears the flag
 * only when given the cached statement, so each acquire must be paired with a release of the same
 * object, or later callers keep compiling new statements.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StatementCache {

   private final RoomDatabase database;
   private final AtomicBoolean inUse = new AtomicBoolean(false);
   private volatile SupportSQLiteStatement cachedStatement;

   public StatementCache(RoomDatabase database) {
      this.database = database;
   }

   private SupportSQLiteStatement createStatement() {
      String query = createQuery();
      SupportSQLiteStatement sqLiteStatement = database.compileStatement(query);
      return sqLiteStatement;
   }

   private SupportSQLiteStatement obtainStatement(boolean canUseCached) {
      if (canUseCached) {
         if (this.cachedStatement == null) {
            this.cachedStatement = createStatement();
         }

         return cachedStatement;
      } else {
         return createStatement();
      }
   }

   public SupportSQLiteStatement acquire() {
      this.assertNotMainThread();
      return this.obtainStatement(this.inUse.compareAndSet(false, true));
   }

   protected void assertNotMainThread() {
      this.database.assertNotMainThread();
   }

   protected abstract String createQuery();

   public void release(SupportSQLiteStatement statement) {
      if (statement == this.cachedStatement) {
         this.inUse.set(false);
      }

   }
}
