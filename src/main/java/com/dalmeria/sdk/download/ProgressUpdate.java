/*
 * When run, it stores a position and a flag into the DownloadSession behind a DownloadListener,
 * setting session.position and then session.paused.
 */
package com.dalmeria.sdk.download;

import com.dalmeria.sdk.content.DownloadSession;

public final class ProgressUpdate implements Runnable {

    public final DownloadListener target;
    public final long position;
    public final boolean flag;

    public ProgressUpdate(DownloadListener target, long position, boolean flag) {
        this.target = target;
        this.position = position;
        this.flag = flag;
    }

    @Override
    public final void run() {
        DownloadSession task = target.task;
        long position2 = position;
        boolean flag1 = flag;
        task.position = position2;
        task.paused = flag1;
    }

}
