// Stand-in for ButterKnife's entry class from com.jakewharton:butterknife, which the local Maven
// repository lacks (butterknife-runtime, which the generated bindings use, is there). Like the
// library, bind() finds the target's checked-in <Class>_ViewBinding by name and runs it on the
// window's views.
package butterknife;

import android.app.Activity;
import android.view.View;

public final class ButterKnife {
    private ButterKnife() {
    }

    public static Unbinder bind(Activity target) {
        try {
            return (Unbinder) Class.forName(target.getClass().getName() + "_ViewBinding")
                    .getConstructor(target.getClass(), View.class)
                    .newInstance(target, target.getWindow().getDecorView());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to bind views for " + target.getClass().getName(), e);
        }
    }
}
