/*
 * A Callable that builds a Bundle with "vr" set to true and returns the result of service.zzb(7,
 * package name, sku, bundle).
 */
package velbelio;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zza;

import java.util.concurrent.Callable;

final class VrSupportCallable implements Callable<Object> {
    private final BillingController client;
    private final String sku;

    VrSupportCallable(BillingController client, String sku) {
        this.client = client;
        this.sku = sku;
    }

    @Override
    public final Object call() throws Exception {
        zza service = client.service;
        String packageName = client.context.getPackageName();
        // The sku is passed where the service call takes its type argument.
        String type = sku;
        Bundle bundle = new Bundle();
        bundle.putBoolean("vr", true);
        return service.zzb(7, packageName, type, bundle);
    }
}
