/*
 * Holds the targeting details for an ad request (birthday, gender code, keyword set, location) and
 * a test-device flag, all fixed at construction.
 */
package velbelio;

import android.location.Location;

import java.util.Date;
import java.util.Set;

@Deprecated
public final class AdRequestParams {

    private final Date birthday;

    private final int gender;

    private final Set<String> keywords;

    private final Location location;

    private final boolean testDevice;

    /**
     * Stores the given references directly, so the caller's Date and Set stay shared with this
     * object.
     */
    public AdRequestParams(Date birthday, int gender, Set<String> keywords, boolean testDevice, Location
            location) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.testDevice = testDevice;
        this.location = location;
    }

}
