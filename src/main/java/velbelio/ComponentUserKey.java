/*
 * Value key pairing an app component with the user profile it runs under, so the same component in
 * different profiles gives different keys.
 */
package velbelio;

import android.content.ComponentName;
import android.os.UserHandle;

import java.util.Arrays;

public class ComponentUserKey
{
    public final ComponentName componentName;
    private final int hash;
    public final UserHandle userHandle;
    
    public ComponentUserKey(final ComponentName componentName, final UserHandle userHandle) {
        this.componentName = componentName;
        this.userHandle = userHandle;
        // Both fields are final, so the hash is computed once here and reused by hashCode.
        this.hash = Arrays.hashCode(new Object[] { componentName, userHandle });
    }
    
    @Override
    public boolean equals(final Object o) {
        final ComponentUserKey componentUserKey = (ComponentUserKey)o;
        return componentUserKey.componentName.equals(this.componentName) && componentUserKey.userHandle.equals(this.userHandle);
    }
    
    @Override
    public int hashCode() {
        return this.hash;
    }
    
    @Override
    public String toString() {
        // Renders as the flattened component name, a '#', then the user handle.
        return this.componentName.flattenToString() + "#" + this.userHandle;
    }
}
