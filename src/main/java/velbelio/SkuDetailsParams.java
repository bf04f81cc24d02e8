package velbelio;

import java.util.List;

/**
 * Mutable holder whose fields are read directly; each stays null until assigned.
 */
public final class SkuDetailsParams {
    public String sku;
    public String type;
    public List<String> skusList;

    /**
     * Builder for {@link SkuDetailsParams}.
     */
    public static final class SkuDetailsParamsBuilder {
        public String sku;
        public List<String> skusList;

        private SkuDetailsParamsBuilder() {
        }

        /**
         * Entry to the private constructor; the byte argument is ignored.
         */
        public SkuDetailsParamsBuilder(byte unused) {
            this();
        }
    }
}
