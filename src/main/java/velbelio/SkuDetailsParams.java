/*
 * Holds a SKU list and a type for a details query, assembled through a nested builder with chained
 * setters.
 */
package velbelio;

import java.util.List;

public final class SkuDetailsParams {
    public String sku;
    public String type;
    public List<String> skusList;

    public static SkuDetailsParamsBuilder newBuilder() {
        return new SkuDetailsParamsBuilder((byte) 0);
    }

    /**
     * Builder for {@link SkuDetailsParams}.
     */
    public static final class SkuDetailsParamsBuilder {
        public String sku;
        public List<String> skusList;
        public String type;

        private SkuDetailsParamsBuilder() {
        }

        public SkuDetailsParamsBuilder setSkusList(List<String> skusList) {
            // Stores the caller's list reference itself, so later changes to that list show
            // through in params that are already built.
            this.skusList = skusList;
            return this;
        }

        public SkuDetailsParamsBuilder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Copies the list reference and the type into a new params object each time it is called.
         */
        public SkuDetailsParams build() {
            SkuDetailsParams params = new SkuDetailsParams();
            params.skusList = skusList;
            params.type = type;
            return params;
        }

        /**
         * The byte argument only chooses this public constructor, which delegates to the private
         * one.
         */
        public SkuDetailsParamsBuilder(byte unused) {
            this();
        }
    }
}
