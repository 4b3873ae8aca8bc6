/*
 * Two constants naming the SQLite full-text search modules FTS3 and FTS4.
 */
package app.db;

public enum FtsVersion {
   FTS3,
   FTS4;
}
