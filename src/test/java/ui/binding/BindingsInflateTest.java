/*
 * Finds the binding classes in the folder MessageBinding was loaded from and inflates each with
 * its static inflate method into a fresh FrameLayout under the app theme. It then walks each
 * binding's public fields. Each View must be the very view that findViewById returns within the
 * inflated tree, and each nested binding's root must sit in that tree along with its own views.
 */
package ui.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ua.lormelor.androidtv.R;

/**
 * Every binding in the build inflates its own layout and finds each view it binds, inside the
 * inflated tree (nested include bindings included).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingsInflateTest {

    @Test
    public void everyBindingInflatesAndFindsItsViews() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppTheme));
        File dir = new File(MessageBinding.class.getResource("MessageBinding.class").toURI()).getParentFile();
        List<String> checked = new ArrayList<>();
        for (String file : dir.list()) {
            // Keeps names ending in Binding.class, or in Binding followed by digits and .class;
            // any other file in the folder is skipped.
            if (!file.endsWith("Binding.class") && !file.matches(".*Binding\\d+\\.class")) {
                continue;
            }
            // Cuts off the six characters of .class, so MessageBinding.class becomes
            // ui.binding.MessageBinding.
            Class<?> type = Class.forName("ui.binding." + file.substring(0, file.length() - 6));
            FrameLayout parent = new FrameLayout(inflater.getContext());
            Object binding;
            View root;
            // The three-argument form attaches the layout to parent, so the root is the parent's
            // first child. A binding with only the two-argument form adds its views to parent
            // itself, so parent becomes the root.
            Method attached = findInflate(type, LayoutInflater.class, ViewGroup.class, boolean.class);
            if (attached != null) {
                binding = attached.invoke(null, inflater, parent, true);
                root = parent.getChildAt(0);
            } else {
                Method merged = findInflate(type, LayoutInflater.class, ViewGroup.class);
                if (merged == null) {
                    continue; // bound only through an include of another binding
                }
                binding = merged.invoke(null, inflater, parent);
                root = parent;
            }
            assertNotNull(type.getSimpleName(), root);
            assertViewsInTree(type.getSimpleName(), binding, root);
            checked.add(type.getSimpleName());
        }
        // A wrong or empty folder would check nothing, and this count turns that case into a
        // failure.
        assertTrue("bindings checked: " + checked, checked.size() >= 15);
    }

    /**
     * getMethod finds public methods only, and a non-static inflate is treated as absent.
     */
    private static Method findInflate(Class<?> type, Class<?>... params) {
        try {
            Method method = type.getMethod("inflate", params);
            return Modifier.isStatic(method.getModifiers()) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static void assertViewsInTree(String name, Object binding, View root) throws Exception {
        for (Field field : binding.getClass().getFields()) {
            Object value = field.get(binding);
            String where = name + "." + field.getName();
            assertNotNull(where, value);
            if (value instanceof View) {
                View view = (View) value;
                // The root is skipped because it often has no id, and findViewById with NO_ID
                // returns null.
                if (view != root) {
                    assertSame(where, view, root.findViewById(view.getId()));
                }
            } else if (value.getClass().getPackage().getName().equals("ui.binding")) {
                // A field whose class is in ui.binding is a nested binding. Its root must be found
                // in the outer tree by id, and its own fields are then checked against that root,
                // with the label growing one field name per level.
                View nestedRoot = (View) value.getClass().getMethod("getRoot").invoke(value);
                assertSame(where, nestedRoot, root.findViewById(nestedRoot.getId()));
                assertViewsInTree(where, value, nestedRoot);
            }
        }
    }
}
