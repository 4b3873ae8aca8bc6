package com.dalmeria.sdk;

/** An AdListener that is also told when the user earned the reward. */
public interface RewardAdListener extends AdListener {

    void onAdRewarded();

}
