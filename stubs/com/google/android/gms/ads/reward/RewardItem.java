// Stand-in for Google Mobile Ads' RewardItem (the reward a rewarded ad grants); a stand-in.
package com.google.android.gms.ads.reward;

public interface RewardItem
{
}
