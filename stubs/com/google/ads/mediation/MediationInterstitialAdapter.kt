package com.google.ads.mediation

/**
 * Stand-in for the old Google Mobile Ads mediation interstitial adapter (before v20, not served):
 * only the type, which listeners are told about when an adapter gets no ad.
 */
interface MediationInterstitialAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS : MediationServerParameters>
