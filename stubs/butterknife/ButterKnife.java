package butterknife;

import android.view.View;

import java.lang.reflect.Constructor;

/**
 * Stand-in for ButterKnife's bind entry point (the `butterknife` artifact; only butterknife-runtime
 * is served): finds the hand-kept `<Target>_ViewBinding` class of the target's class or nearest
 * superclass and runs its (target, view) constructor, which looks the views up.
 */
public final class ButterKnife {
    private ButterKnife() {
    }

    public static Unbinder bind(Object target, View source) {
        for (Class<?> cls = target.getClass(); cls != null && !cls.getName().startsWith("android")
                && !cls.getName().startsWith("java"); cls = cls.getSuperclass()) {
            try {
                Class<?> bindingClass = cls.getClassLoader().loadClass(cls.getName() + "_ViewBinding");
                Constructor<?> constructor = bindingClass.getConstructor(cls, View.class);
                return (Unbinder) constructor.newInstance(target, source);
            } catch (ClassNotFoundException e) {
                // No binding for this class: try its superclass.
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to bind views for " + cls.getName(), e);
            }
        }
        return Unbinder.EMPTY;
    }
}
