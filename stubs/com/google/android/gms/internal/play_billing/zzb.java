// Stand-in for the billing library's internal helper (logging and reading the service's bundles),
// under the obfuscated name the billing client's copy in velbelio calls. The served billing
// artifact has a class of this name, but it works on the library's own types, not the copy's.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import velbelio.BillingResult;
import velbelio.Purchase;
import velbelio.PurchaseInfo;

public final class zzb {
    private static final int OK = 0;
    private static final int ERROR = 6;

    private zzb() {
    }

    /** Logs a warning. */
    public static void zzb(String tag, String message) {
        Log.w(tag, message);
    }

    /** The response code of a service reply: ERROR for no reply, OK when it holds none. */
    public static int zza(Bundle bundle, String tag) {
        if (bundle == null) {
            zzb(tag, "Unexpected null bundle received!");
            return ERROR;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return OK;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        zzb(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return ERROR;
    }

    /** The debug message of a service reply, or "". */
    public static String zzb(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        return message instanceof String ? (String) message : "";
    }

    /** The result a PURCHASES_UPDATED broadcast carries. */
    public static BillingResult zzb(Intent intent, String tag) {
        BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
        if (intent == null) {
            zzb(tag, "Got null intent!");
            builder.responseCode = ERROR;
            builder.debugMessage = "An internal error occurred.";
            return builder.build();
        }
        builder.responseCode = zza(intent.getExtras(), tag);
        builder.debugMessage = zzb(intent.getExtras(), tag);
        return builder.build();
    }

    /** The purchases a reply or broadcast carries, each JSON with its signature; null when it has none. */
    public static List<Purchase> zza(Bundle extras) {
        if (extras == null) {
            return null;
        }
        ArrayList<String> data = extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = extras.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (data == null) {
            return null;
        }
        List<Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            String signature = signatures != null && i < signatures.size() ? signatures.get(i) : "";
            try {
                purchases.add(new Purchase(data.get(i), signature));
            } catch (JSONException e) {
                zzb("BillingHelper", "Got an exception trying to decode the purchase: " + e);
            }
        }
        return purchases;
    }

    /** The extra parameters of an acknowledge request. */
    public static Bundle zza(PurchaseInfo params, String libraryVersion) {
        Bundle bundle = new Bundle();
        bundle.putString("playBillingLibraryVersion", libraryVersion);
        return bundle;
    }
}
