package com.google.ads.mediation

/**
 * Stand-in for the old Google Mobile Ads mediation banner adapter (before v20, not served): only
 * the type, which listeners are told about when an adapter gets no ad.
 */
interface MediationBannerAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS : MediationServerParameters>
