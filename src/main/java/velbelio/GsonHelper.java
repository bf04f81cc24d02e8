package velbelio;

import com.welrovan.android.AppInfo;

import java.lang.reflect.Modifier;

public final class GsonHelper {
    private static dhl gson;

    /**
     * T comes from the caller, not from typeOfT, so a mismatch fails at the caller's assignment.
     */
    public static <T> T fromJson(String json, Class<?> typeOfT) {
        return getGson().d(json, typeOfT);
    }

    public static String toJson2(Object src) {
        return getGson().toJson(src).toString();
    }

    /**
     * Built once, on first use, without locking. Classes whose simple name is ExcludedFromJson or
     * AppInfo match by name in any package.
     */
    private static dhl getGson() {
        if (gson == null) {
            dhm gsonBuilder = new dhm().r(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            gsonBuilder.dKf = true;
            gson = gsonBuilder.a(new dhh() {
                @Override
                public final boolean M(Class<?> paramClass) {
                    return paramClass.getSimpleName().equals(ExcludedFromJson.class.getSimpleName()) || paramClass.getSimpleName().equals(AppInfo.class.getSimpleName());
                }
            }).YM();
        }
        return gson;
    }

}
