/*
 * Declares mediation server parameters keyed by the @Parameter names: class_name and label are
 * required, while parameter is optional and starts as null.
 */
package velbelio;

import com.google.ads.mediation.MediationServerParameters;

public final class CustomEventServerParams extends MediationServerParameters {
    @Parameter(required = true, name = "class_name")
    public String className;

    @Parameter(required = true, name = "label")
    public String label;

    @Parameter(required = false, name = "parameter")
    public String extraParameter;

    public CustomEventServerParams() {
        extraParameter = null;
    }
}
