/*
 * Describes one ad slot: on/off switch, unit ID, placement, optional size and an atomic loading
 * flag.
 */
package velbelio

import com.google.android.gms.ads.AdSize
import java.util.concurrent.atomic.AtomicBoolean

interface AdConfig : ViewType {
    val isEnabled: Boolean
    val adUnitId: String
    val placement: String
    val adSize: AdSize?
    val loadingFlag: AtomicBoolean
}
