// Stand-in for the data-binding runtime's DataBindingUtil (the runtime is not served). The
// generated mapper is replaced by a lookup by name: layout "welcome_window" is bound by
// com.lantazo.ring.binding.WelcomeWindowBindingImpl or WelcomeWindowBinding, made with a
// (DataBindingComponent, View) or (View) constructor.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

public class DataBindingUtil {

    private static final String[] PACKAGES = {"com.lantazo.ring.binding"};

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(0), layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return bind(view, layoutId);
    }

    /**
     * Gives null whenever the root carries no binding as its tag. The library's bind instead
     * creates a binding for a binding layout root, and throws IllegalArgumentException for any
     * other view.
     */
    public static <T extends ViewDataBinding> T bind(View root) {
        Object tag = root.getTag();
        if (tag instanceof ViewDataBinding) {
            @SuppressWarnings("unchecked")
            T binding = (T) tag;
            return binding;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        String name = root.getResources().getResourceEntryName(layoutId);
        StringBuilder camel = new StringBuilder();
        for (String part : name.split("_")) {
            if (part.length() > 0) {
                camel.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        for (String pkg : PACKAGES) {
            for (String suffix : new String[]{"BindingImpl", "Binding"}) {
                try {
                    Class<?> type = Class.forName(pkg + "." + camel + suffix);
                    if (java.lang.reflect.Modifier.isAbstract(type.getModifiers())) {
                        continue;
                    }
                    try {
                        Constructor<?> c = type.getConstructor(DataBindingComponent.class, View.class);
                        return (T) c.newInstance(null, root);
                    } catch (NoSuchMethodException e) {
                        Constructor<?> c = type.getConstructor(View.class);
                        return (T) c.newInstance(root);
                    }
                } catch (ClassNotFoundException | NoSuchMethodException e) {
                    // try the next name
                } catch (Exception e) {
                    throw new IllegalStateException("binding " + camel + suffix, e);
                }
            }
        }
        throw new IllegalStateException("no binding class for layout " + name);
    }
}
