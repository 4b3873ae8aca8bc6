package com.dalmeria.sdk.common.view;

/** Told when an AdCountDownButton's countdown (startCountdown) has run out. */
public interface CountDownListener {

    void onCountDownFinished();
}
