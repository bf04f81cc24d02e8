/*
 * Declares one callback taking the interstitial mediation adapter and the error code of a failed
 * ad request.
 */
package velbelio;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public interface InterstitialAdListener {

    void onFailedToReceiveAd(MediationInterstitialAdapter<?, ?> mediationInterstitialAdapter,
                             AdRequest.ErrorCode errorCode);
}
