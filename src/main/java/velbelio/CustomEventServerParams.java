package velbelio;

/**
 * class_name and label are marked required; parameter is optional.
 */
public final class CustomEventServerParams extends SdkLogParam {
    @param(required = true, name = "class_name")
    public String className;

    @param(required = true, name = "label")
    public String label;

    @param(required = false, name = "parameter")
    public String extraParameter;

    /**
     * extraParameter starts as null, the only optional field.
     */
    public CustomEventServerParams() {
        extraParameter = null;
    }
}
