/*
 * Callbacks reporting the loading, completion and closing of a rewarded video ad.
 */
package com.belnenex.airportcontrol.tools;

public interface RewardInterface {

    void rewardVideoLoaded(int rewardQueue);

    void failedLoading();

    void rewardVideoComplete();

    void rewardVideoDismissed();

    void rewardVideoClosed();

}
