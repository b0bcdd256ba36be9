/*
 * Stand-in for Unity Ads (com.unity3d.ads), an ad service that is not rebuilt here:
 * it never fills, so no ad is ever ready to show.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
