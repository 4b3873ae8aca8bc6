/*
 * Reusable SQLite query that records bound arguments in per-index arrays and later replays them
 * onto another program through bindTo. Instances come from obtain, which takes the smallest pooled
 * query whose capacity covers the requested argument count, or creates a new one. release returns
 * the instance to a shared TreeMap keyed by capacity and trims that pool. setQuery and the bind
 * calls must come before bindTo, since bindTo only reads what was stored.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
   /**
    * Keyed by capacity; obtain and release lock on this map before touching it, and because put
    * replaces an existing key, only one query per capacity is kept.
    */
   static final TreeMap queryPool = new TreeMap();
   final int capacity;
   final long[] longArgs;
   final double[] doubleArgs;
   final String[] stringArgs;
   final byte[][] blobArgs;
   private final int[] argTypes;
   private volatile String sql;
   int argCount;

   private PooledQuery(int capacity) {
      this.capacity = capacity;
      // Arrays get capacity + 1 slots because SQLite argument indexes start at 1, leaving slot 0
      // unused: capacity 3 gives arrays of length 4 serving indexes 1 to 3.
      int ruleCount = capacity + 1;
      this.argTypes = new int[ruleCount];
      this.longArgs = new long[ruleCount];
      this.doubleArgs = new double[ruleCount];
      this.stringArgs = new String[ruleCount];
      this.blobArgs = new byte[ruleCount][];
   }

   public static PooledQuery obtain(String query, int argumentCount) {
      TreeMap pool = queryPool;
      synchronized(pool) {
         // ceilingEntry picks the smallest capacity at least argumentCount: with pooled capacities
         // 2 and 5 and a request for 3, the capacity-5 query is reused. The entry is removed
         // first, so no other caller can obtain the same instance.
         Map.Entry first = pool.ceilingEntry(argumentCount);
         if (first != null) {
            pool.remove(first.getKey());
            PooledQuery sqLiteQuery = (PooledQuery)first.getValue();
            sqLiteQuery.setQuery(query, argumentCount);
            return sqLiteQuery;
         }
      }

      // Built outside the lock, with exactly the requested capacity.
      PooledQuery query1 = new PooledQuery(argumentCount);
      query1.setQuery(query, argumentCount);
      return query1;
   }

   private static void trimPool() {
      TreeMap pool = queryPool;
      // Trimming starts only above 15 entries and then drops the largest capacities until 10
      // remain: with 16 entries, 6 are removed from the high end.
      if (pool.size() > 15) {
         Iterator iterator = pool.descendingKeySet().iterator();
         for(int i = pool.size() - 10; i > 0; --i) {
            iterator.next();
            iterator.remove();
         }
      }

   }

   public void close() {
   }

   public int getArgCount() {
      return this.argCount;
   }

   public void clearBindings() {
      // Every slot's type goes back to 1 (null) and string and blob references are dropped; long
      // and double values stay but are ignored until their type code is set again.
      Arrays.fill(this.argTypes, 1);
      Arrays.fill(this.stringArgs, null);
      Arrays.fill(this.blobArgs, null);
   }

   /**
    * argCount, not capacity, bounds bindTo, so a reused query with a larger capacity replays only
    * the first argCount indexes.
    */
   void setQuery(String query, int arguments) {
      this.sql = query;
      this.argCount = arguments;
   }

   public String getSql() {
      return this.sql;
   }

   public void bindString(int index, String value) {
      // Each bind stores a type code beside the value; an index above capacity throws
      // ArrayIndexOutOfBoundsException.
      this.argTypes[index] = 4;
      this.stringArgs[index] = value;
   }

   public void bindLong(int index, long value) {
      this.argTypes[index] = 2;
      this.longArgs[index] = value;
   }

   public void bindBlob(int index, byte[] value) {
      this.argTypes[index] = 5;
      this.blobArgs[index] = value;
   }

   public void bindNull(int index) {
      // Only the type code changes; an old value in the data arrays stays, but bindTo ignores it.
      this.argTypes[index] = 1;
   }

   public void release() {
      TreeMap pool = queryPool;
      synchronized(pool) {
         // After release the caller must stop using this instance, since obtain may hand it to
         // another caller.
         pool.put(this.capacity, this);
         trimPool();
      }
   }

   public void bindTo(SupportSQLiteProgram program) {
      // Replays only indexes 1..argCount. Type codes: 1 null, 2 long, 3 double, 4 string, 5
      // blob; any other code binds nothing.
      for(int i = 1; i <= this.argCount; ++i) {
         int argType = this.argTypes[i];
         if (argType == 1) {
            program.bindNull(i);
         } else if (argType == 2) {
            program.bindLong(i, this.longArgs[i]);
         } else if (argType == 3) {
            program.bindDouble(i, this.doubleArgs[i]);
         } else if (argType == 4) {
            program.bindString(i, this.stringArgs[i]);
         } else if (argType == 5) {
            program.bindBlob(i, this.blobArgs[i]);
         }
      }

   }

   public void bindDouble(int index, double value) {
      this.argTypes[index] = 3;
      this.doubleArgs[index] = value;
   }

}
