package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

// Stand-in for the data binding runtime, which no registry serves: a layout binds through
// <package>.databinding.<Layout>Binding.
public class DataBindingUtil {

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        StringBuilder name = new StringBuilder(activity.getPackageName()).append(".databinding.");
        // Here the binding class is found by turning the layout name into a class name, whereas
        // the real library looks bindings up in a generated mapper.
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            return (T) Class.forName(name + "Binding").getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
