/*
 * Wraps two location clients built from the same host activity, one for continuous updates and one
 * for a single update. Both send each fix to one callback that forwards it to listener.
 * handleLocationRequest checks the fine-location permission and its two flags, then starts a
 * client, dispatches a rationale event, or asks the system for the permission. listener must be
 * assigned before any fix arrives or a granted request is handled, because both paths call it
 * without a null check.
 */
package velbelio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

/**
 * This helper will handle all location related tasks
 */
public final class LocationHelper {

    /**
     * Serves only the single-update path; unlike activeLocationClient, it cannot be swapped from
     * outside.
     */
    private final LocationClient singleLocationClient;

    private final Context mContext;

    private SidebarHost host;

    public LocationClient activeLocationClient;

    public LocationListener listener;

    public LocationHelper(SidebarHost sidebarHost) {
        mContext = sidebarHost.getActivity();
        host = sidebarHost;
        LocationInit.aCj();
        LocationCallback locationCallback = new LocationCallback() {
            public final void onLocationChanged(Location location) {
                listener.onLocationReceived(location);
            }
        };
        LocationClient.a regularClientBuilder = new LocationClient.a(mContext.getApplicationContext()).G(host.getActivity());
        LocationSettings.a regularSettings = new LocationSettings.a();
        regularSettings.gut = true;
        LocationParams.a regularParams = new LocationParams.a();
        // All three request values are read from remote config once, at construction, so later
        // config changes do not reach this LocationRequest.
        LocationRequest locationRequest = LocationRequest.create().setFastestInterval(FirebaseConfigKt.getFirebaseLong("location_update_fastest_time_interval")).setSmallestDisplacement(FirebaseConfigKt.getFirebaseLong("location_update_smallest_displacement")).setInterval(FirebaseConfigKt.getFirebaseLong("location_update_interval"));
        regularParams.guk = locationRequest;
        regularParams.gul = true;
        regularParams.gum = false;
        regularParams.gun = true;
        regularParams.guo = true;
        regularParams.gup = false;
        regularParams.guq = false;
        regularSettings.guv = regularParams.aCf().aCg();
        LocationRequestConfig.a regularRequestConfig = new LocationRequestConfig.a();
        regularRequestConfig.gub = 300000;
        long smallestDisplacement = FirebaseConfigKt.getFirebaseLong("location_update_smallest_displacement");
        // A negative displacement makes the constructor throw IllegalArgumentException before
        // either client is built.
        if (smallestDisplacement < 0) {
            throw new IllegalArgumentException("requiredDistanceInterval cannot be set to negative value.");
        }
        regularRequestConfig.guc = smallestDisplacement;
        regularSettings.guw = regularRequestConfig.bC(FirebaseConfigKt.getFirebaseLong("location_regular_update_accuracy")).cq(300000).oc(2).oc(3).aCd();
        regularClientBuilder.gtW = regularSettings.aCh();
        regularClientBuilder.gtV = locationCallback;
        activeLocationClient = regularClientBuilder.aCb();
        // Built like the regular client, with these differences: gut is false, no LocationRequest
        // goes into guk, gub and guc are left unset, accuracy comes from the single-update key,
        // and cq gets 120000 instead of 300000.
        LocationClient.a singleClientBuilder = new LocationClient.a(mContext.getApplicationContext()).G(host.getActivity());
        LocationSettings.a singleSettings = new LocationSettings.a();
        singleSettings.gut = false;
        LocationParams.a singleParams = new LocationParams.a();
        singleParams.gul = true;
        singleParams.gum = false;
        singleParams.gun = true;
        singleParams.guo = true;
        singleParams.gup = false;
        singleParams.guq = false;
        singleSettings.guv = singleParams.aCf().aCg();
        singleSettings.guw = new LocationRequestConfig.a().bC(FirebaseConfigKt.getFirebaseLong("location_single_update_accuracy")).cq(120000).oc(2).oc(3).aCd();
        singleClientBuilder.gtW = singleSettings.aCh();
        singleClientBuilder.gtV = locationCallback;
        singleLocationClient = singleClientBuilder.aCb();
    }

    public final boolean isLocationEnabled() {
        // Returns only whether ACCESS_FINE_LOCATION is granted to mContext.
        return ContextCompat.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    public final void requestLocationPermission() {
        // The outcome comes back to the host activity's permission-result callback under request
        // code 13.
        ActivityCompat.requestPermissions(host.getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 13);
    }

    /**
     * @param onlyTrackOnPermission if true, continuous tracking is started; otherwise a single update is requested
     * @param tokenValid            whether the permission may be asked for when it is not granted
     */
    public final void handleLocationRequest(boolean onlyTrackOnPermission, boolean tokenValid) {
        // With permission granted, onlyTrackOnPermission picks the client. True starts
        // activeLocationClient; false first calls listener.onPermissionDenied() and then starts
        // singleLocationClient.
        if (isLocationEnabled()) {
            if (onlyTrackOnPermission) {
                activeLocationClient.aBY();
            } else {
                listener.onPermissionDenied();
                singleLocationClient.aBY();
            }
        } else if (tokenValid && host.canSwipe()) {
            // Returns before any permission API is used if the activity is already going away.
            if (host.getActivity().isDestroyed() || host.getActivity().isFinishing()) {
                return;
            }
            // When Android reports that a rationale is due, only the rationale event is
            // dispatched; the system dialog is not requested here.
            if (ActivityCompat.shouldShowRequestPermissionRationale(host.getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                host.dispatchEvent("location_rationale_dlg_shown", null);
            } else {
                // new Handler() binds to the calling thread's Looper and throws if that thread has
                // none. The zero delay still defers the request until the current message
                // finishes, so the event below is dispatched first.
                new Handler().postDelayed(new Runnable() {
                    public final void run() {
                        requestLocationPermission();
                    }
                }, 0);
                host.dispatchEvent("location_system_dlg_shown", null);
            }
        }
    }

    public interface LocationListener {
        void onLocationReceived(Location location);

        void onError(String errorMessage);

        void onPermissionDenied();
    }
}
