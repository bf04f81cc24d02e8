/*
 * Builds one constant URI with scheme exampleapp, authority minusone and no path.
 */
package velbelio;

import android.net.Uri;

public final class WeatherUris {

    public static final Uri weatherUri = (new Uri.Builder()).scheme("exampleapp").authority("minusone").build();

}
