/*
 * Wraps one lazily built Gson instance for reading and writing JSON; both public methods go
 * through getGson, so every call shares the same field and class exclusion rules.
 */
package velbelio;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welrovan.android.AppInfo;

import java.lang.reflect.Modifier;

public final class GsonHelper {
    private static Gson gson;

    public static <T> T fromJson(String json, Class<?> typeOfT) {
        return getGson().fromJson(json, (java.lang.reflect.Type) typeOfT);
    }

    public static String toJson2(Object src) {
        return getGson().toJson(src).toString();
    }

    private static Gson getGson() {
        if (gson == null) {
            // Final, transient and static fields are never read or written, so a field that must
            // round-trip through JSON has to be non-final.
            GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            gsonBuilder.serializeNulls();
            gson = gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }

                @Override
                public final boolean shouldSkipClass(Class<?> paramClass) {
                    // Matching is by simple name only, so a class named like ExcludedFromJson or
                    // AppInfo in any package is skipped, including when it is a field's type.
                    return paramClass.getSimpleName().equals(ExcludedFromJson.class.getSimpleName()) || paramClass.getSimpleName().equals(AppInfo.class.getSimpleName());
                }
            }).create();
        }
        return gson;
    }

}
