/*
 * Calls the static activity's poll method repeatedly on the main handler and reposts itself 200 ms
 * after each call.
 */
package tech.jalvalor.cracklertbsdk;

import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager;

/**
 * Calls [ShowFullScreenStatic.poll] every 200 ms on the main thread.
 */
public final class StaticPollTask implements Runnable {

    public final ShowFullScreenStatic activity;

    public StaticPollTask(ShowFullScreenStatic activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // If poll throws, the repost is skipped and polling stops without any report.
            ShowFullScreenStatic.poll(activity);
            ThreadManager.INSTANCE.getMainHandler$rtb_sdk_release().postDelayed(this, 200L);
        } catch (Throwable ignored) {
        }
    }
}
