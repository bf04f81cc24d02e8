/*
 * Pairs a billing result with a nullable list of options; equality, hashing and the text form are
 * all derived from both fields.
 */
package velbelio;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SkuDetailsResult {

    @NotNull
    private final BillingResult billingResult;

    @Nullable
    public final List<BillingOption> skuDetailsList;

    public SkuDetailsResult(@NotNull BillingResult billingResult, @Nullable List<? extends BillingOption> skuDetailsList) {
        this.billingResult = billingResult;
        // The unchecked cast keeps the same list object and does not copy it.
        this.skuDetailsList = (List<BillingOption>) skuDetailsList;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        // The same reference returns true at once. Otherwise only another SkuDetailsResult can
        // match, compared field by field with null-safe equality. BillingResult defines no equals,
        // so results match only when they share the same BillingResult instance.
        if (this != other) {
            if (other instanceof SkuDetailsResult) {
                SkuDetailsResult skuDetailsResult = (SkuDetailsResult) other;
                return Intrinsics.areEqual(billingResult, skuDetailsResult.billingResult)
                        && Intrinsics.areEqual(this.skuDetailsList, skuDetailsResult.skuDetailsList);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        BillingResult billingResult = this.billingResult;
        // Computes 31 * hash(billingResult) + hash(list), using 0 for a null field. For example,
        // hashes 2 and 5 give 67.
        int hashCode = ((billingResult != null) ? billingResult.hashCode() : 0) * 31;
        List<BillingOption> list = this.skuDetailsList;
        return hashCode + ((list != null) ? list.hashCode() : 0);
    }

    @NotNull
    public final String toString() {
        return "SkuDetailsResult(billingResult=" + this.billingResult + ", skuDetailsList=" + this.skuDetailsList + ")";
    }
}
