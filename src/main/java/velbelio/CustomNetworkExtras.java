package velbelio;

import com.google.android.gms.ads.mediation.NetworkExtras;

/**
 * Marker interface over NetworkExtras; it declares no members of its own.
 */
@Deprecated
public interface CustomNetworkExtras extends NetworkExtras {
}
