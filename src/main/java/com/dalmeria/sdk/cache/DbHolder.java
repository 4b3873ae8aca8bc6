/*
 * Static state shared by the database setup: the pending task queue, the opened SQLiteDatabase,
 * and a flag that DbInitTask sets once its open attempt ends. drainQueue runs queued tasks on the
 * calling thread. deleteDatabaseFile removes the database file so that DbInitTask can try the open
 * a second time after a failure.
 */
package com.dalmeria.sdk.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DbHolder {

    public static DbTaskQueue queue;

    public static SQLiteDatabase database;

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void drainQueue() {
        DbTaskQueue queue = DbHolder.queue;
        // 只在未初始化完成的窗口期处理之前已提交的任务
        if (queue != null && !initialized.get()) {
            while (true) {
                // Only the poll runs under the queue lock, so each task runs without the lock held
                // and may add more work. The loop ends at the first empty poll.
                Runnable task;
                synchronized (queue.lock) {
                    task = queue.tasks.poll();
                }
                if (task != null) {
                    task.run();
                } else {
                    break;
                }
            }
        }
    }

    public static void deleteDatabaseFile(Context context, String th) {
        File databaseFile = context.getDatabasePath(ReportDbHelper.DATABASE_NAME);
        databaseFile.exists();
        databaseFile.isFile();
        databaseFile.canRead();
        databaseFile.canWrite();
        databaseFile.canExecute();
        databaseFile.isHidden();
        databaseFile.getPath();
        context.deleteDatabase(ReportDbHelper.DATABASE_NAME);
    }

}
