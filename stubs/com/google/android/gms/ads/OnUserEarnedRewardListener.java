// Stands in for com.google.android.gms.ads.OnUserEarnedRewardListener (Google Mobile Ads, no served version
// has the API the app calls): told the reward once a rewarded ad has been watched.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
