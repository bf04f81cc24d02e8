package velbelio;

import android.os.UserHandle;

/** An app package of one user: the key of its notification badges and of its picker items. */
public final class BadgeHost {
    public final String mPackageName;
    public final UserHandle mUser;

    public BadgeHost(String packageName, UserHandle user) {
        mPackageName = packageName;
        mUser = user;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BadgeHost && mPackageName.equals(((BadgeHost) o).mPackageName)
                && mUser.equals(((BadgeHost) o).mUser);
    }

    @Override
    public int hashCode() {
        return mPackageName.hashCode() * 31 + mUser.hashCode();
    }
}
