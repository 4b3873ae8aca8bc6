/*
 * Keeps SDK logs as JSON text in one SQLite table that works as a bounded queue. save appends
 * logs, then trims the lowest ids so that at most LIMIT_TO_SAVE rows remain. shiftExactly reads up
 * to limit rows and deletes them only when that many readable logs came back. The database is
 * opened once in init; if opening fails, the error text is kept, and both methods return a failure
 * quoting it without touching the table. Both methods run on Dispatchers.IO.
 */
package com.solrivia.credentials

import com.solrivia.credentials.SdkLogDatabaseService.SdkLogDataLoadFailure
import com.solrivia.credentials.SdkLogDatabaseService.SdkLogDataLoadResult
import com.solrivia.credentials.SdkLogDatabaseService.SdkLogDataLoadSuccess
import com.solrivia.credentials.SdkLogDatabaseService.SdkLogSaveFailure
import com.solrivia.credentials.SdkLogDatabaseService.SdkLogSaveResult
import com.solrivia.credentials.SdkLogDatabaseService.SdkLogSaveSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

/**
 * Default SDK logs database service.
 */
internal class DefaultSdkLogDatabaseService(context: Context) : SdkLogDatabaseService {

    //region Properties

    private val db: SQLiteDatabase?
    private var databaseCreateError: String? = null

    //endregion

    //region Initialization

    init {
        // Opening the writable database runs DBHelper.onCreate on first use. Only SQLiteException
        // is caught here; any other exception escapes the constructor.
        db = try {
            DBHelper(context).writableDatabase
        } catch (ex: SQLiteException) {
            databaseCreateError = ex.message
            null
        }
    }

    //endregion

    override suspend fun save(logs: List<SdkLog>): SdkLogSaveResult =
        withContext(Dispatchers.IO) {
            // db stays null for the object's lifetime after a failed open, so every call repeats
            // this check.
            if (db == null) {
                val database = databaseCreateError?.let { "database is null: $it" }
                    ?: "database is null"
                return@withContext SdkLogSaveFailure(database)
            }

            // Each log is inserted on its own, and the insert result is not checked.
            for (log in logs) {
                val cv = ContentValues()
                cv.put(DBHelper.FIELD_CONTENT, log.toJsonString())
                db.insert(DBHelper.TABLE_LOG, null, cv)
            }

            // The count is taken after the inserts, so the new rows count toward the limit.
            val count = db.rawQuery("select count(*) from ${DBHelper.TABLE_LOG}", null).use { cursor ->
                cursor.moveToFirst()
                cursor.getInt(0)
            }

            // keep only the newest LIMIT_TO_SAVE logs
            if (count > LIMIT_TO_SAVE) {
                val logIdsToDelete = mutableListOf<String>()

                // Example: with 520 rows, the query selects the 20 lowest ids, which are the
                // earliest inserted given autoincrement ids, and deleting them leaves 500.
                db.rawQuery(
                    "select ${DBHelper.FIELD_ID} from ${DBHelper.TABLE_LOG} order by ${DBHelper.FIELD_ID} asc limit ${count - LIMIT_TO_SAVE}",
                    null
                )
                    .use { cursor ->
                        while (cursor.moveToNext()) {
                            // Ids are read as strings so they can be bound directly as selection
                            // arguments in delete.
                            val id = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_ID))
                            logIdsToDelete.add(id)
                        }
                    }

                for (id in logIdsToDelete) {
                    db.delete(DBHelper.TABLE_LOG, "${DBHelper.FIELD_ID}=?", arrayOf(id))
                }
            }

            SdkLogSaveSuccess
        }

    override suspend fun shiftExactly(limit: Int): SdkLogDataLoadResult =
        withContext(Dispatchers.IO) {
            if (db == null) {
                val database = databaseCreateError?.let { "database is null: $it" }
                    ?: "database is null"
                return@withContext SdkLogDataLoadFailure(database)
            }

            val fetchedLogs: MutableList<SdkLog> = mutableListOf()
            val fetchedLogIds = mutableListOf<String>()
            val unreadableLogIds = mutableListOf<String>()

            try {
                // No order is given, so SQLite picks which rows fill the batch; the limit is
                // passed as text, as the query API expects.
                db.query(DBHelper.TABLE_LOG, null, null, null, null, null, null, limit.toString()).use { cursor ->
                    while (cursor.moveToNext()) {
                        // A row that fails to parse is not returned. Its id is collected separately
                        // so the row is deleted and does not block later batches.
                        try {
                            // The log is added before its id, so a row whose JSON fails to parse
                            // never reaches fetchedLogIds.
                            fetchedLogs.add(SdkLog.fromJsonString(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_CONTENT))))
                            fetchedLogIds.add(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_ID)))
                        } catch (ex: Throwable) {
                            unreadableLogIds.add(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_ID)))
                        }
                    }
                }
            } catch (ex: Exception) {
                // A read error returns before any delete, so no row is removed.
                return@withContext SdkLogDataLoadFailure(ex.message ?: "database error")
            }

            // Unreadable rows are deleted even when the size check below then fails. For example,
            // with a limit of 50, 49 good rows and 1 bad row, the call fails, but the next call no
            // longer meets the bad row.
            for (id in unreadableLogIds) {
                db.delete(DBHelper.TABLE_LOG, "${DBHelper.FIELD_ID}=?", arrayOf(id))
            }

            // All or nothing: with a limit of 50 and 30 readable rows, this fails and deletes
            // no readable row. The rows stay until a full batch exists.
            if (fetchedLogs.size < limit) {
                return@withContext SdkLogDataLoadFailure("logs count less than $limit")
            }

            // Rows are removed only on this success path, so logs that have been returned are not
            // handed out again.
            for (id in fetchedLogIds) {
                db.delete(DBHelper.TABLE_LOG, "${DBHelper.FIELD_ID}=?", arrayOf(id))
            }

            SdkLogDataLoadSuccess(fetchedLogs)
        }

    //region Types DBHelper

    private class DBHelper(context: Context?) :
        SQLiteOpenHelper(context, "Log", null, DB_VERSION) {

        /**
         * The autoincrement id keeps growing, which lets save treat ascending id order as oldest
         * first.
         */
        override fun onCreate(db: SQLiteDatabase) {
            // create tables
            db.execSQL("create table $TABLE_LOG ($FIELD_ID integer primary key autoincrement,$FIELD_CONTENT text);")
        }

        /**
         * An empty upgrade means a change to DB_VERSION leaves an existing table as it is.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) { }

        internal companion object {
            const val DB_VERSION = 2

            const val TABLE_LOG = "log"
            const val FIELD_ID = "id"
            const val FIELD_CONTENT = "content"
        }
    }

    //endregion

    //region Types

    companion object {
        /**
         * This is the row cap enforced after each save; rows beyond it are trimmed starting from
         * the oldest.
         */
        private const val LIMIT_TO_SAVE = 500
    }

    //endregion
}
