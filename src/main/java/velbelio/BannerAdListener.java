/*
 * Declares one callback taking the banner mediation adapter and the error code of a failed ad
 * request.
 */
package velbelio;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationBannerAdapter;

@Deprecated
public interface BannerAdListener {

    void onFailedToReceiveAd(MediationBannerAdapter<?, ?> mediationBannerAdapter,
                             AdRequest.ErrorCode errorCode);

}
