/*
 * Callbacks that report an ad click, one per ad format, each with its placement id.
 */
package club.lannoria.pinball;

public interface ADClickListener {
    void OnAndroidSplashAdsClicked(String placeId);
    
    void OnAndroidIntersAdsClicked(String placeId);

    void OnAndroidRewardAdsClicked(String placeId);
}
