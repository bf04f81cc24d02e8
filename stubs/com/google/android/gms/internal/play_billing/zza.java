// Stand-in for the store's in-app billing service interface (the AIDL service the billing library
// binds to), under the obfuscated name the billing client's copy in velbelio uses for it. Only the
// calls that copy makes: zzb is "is billing supported", zzd "acknowledge purchase" (the history,
// consume and replace calls are its callables' that nothing starts). The service
// that answers them is com.android.vending.billing.BillingService (see README).
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public interface zza {
    /** Whether billing of this type ("subs", "inapp") works for the package: a response code. */
    int zzb(int apiVersion, String packageName, String type, Bundle extraParams) throws RemoteException;

    /** The products of ITEM_ID_LIST: RESPONSE_CODE and a DETAILS_LIST of JSON strings. */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** Starts a purchase of sku: RESPONSE_CODE (and DEBUG_MESSAGE) of the flow. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload,
            Bundle extraParams) throws RemoteException;

    /** The package's purchases of the type: INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** Acknowledges the purchase with this token: RESPONSE_CODE and DEBUG_MESSAGE. */
    Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) throws RemoteException;

    /** The package's purchases of sku and type, as getPurchases lists them. */
    Bundle getPurchaseHistory(int apiVersion, String packageName, String sku, String type, String continuationToken)
            throws RemoteException;

    /** Consumes the purchase with this token: a response code. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** Starts a purchase of sku that replaces the owned oldSkus: RESPONSE_CODE (and DEBUG_MESSAGE). */
    Bundle getReplaceSkusBuyIntent(int apiVersion, String packageName, List<String> oldSkus, String sku, String type,
            String developerPayload) throws RemoteException;
}
