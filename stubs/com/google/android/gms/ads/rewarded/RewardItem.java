// Stands in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads, no served version has the
// API the app calls): what a watched rewarded ad gives, an amount of a type.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    int getAmount();

    String getType();
}
