/*
 * Two sort directions, ascending and descending, matching SQL ASC and DESC.
 */
package app.db;

public enum SortOrder {
   ASC,
   DESC;
}
