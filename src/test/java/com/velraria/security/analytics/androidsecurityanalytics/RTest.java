/*
 * Checks under Robolectric that the generated R class and the packed resources agree. The ids
 * helper reads every int field of an R nested class by reflection into an insertion-ordered map.
 * Each test feeds those maps into Resources, Theme, LayoutInflater or PopupMenu calls and asserts
 * per entry, using the field name as the failure message. The tests share only the application
 * context and its Resources, so they need no call order.
 */
package com.velraria.security.analytics.androidsecurityanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every id of R resolves, in Robolectric, to the packed resource of its type and name. */
@RunWith(RobolectricTestRunner.class)
public class RTest {
    private static final String PACKAGE = R.class.getPackage().getName();
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    /**
     * Fields are static, hence getInt(null); array fields such as the TabWidget styleable are
     * skipped because their type is not int.class, and an empty result fails with the class's
     * simple name.
     */
    private static Map<String, Integer> ids(Class<?> type) throws IllegalAccessException {
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (Field field : type.getFields()) {
            if (field.getType() == int.class) ids.put(field.getName(), field.getInt(null));
        }
        assertFalse(type.getSimpleName(), ids.isEmpty());
        return ids;
    }

    @Test
    public void everyIdNamesTheResourceOfItsTypeAndName() throws Exception {
        for (Class<?> type : new Class<?>[] {R.attr.class, R.dimen.class, R.drawable.class, R.id.class,
                R.layout.class, R.menu.class, R.string.class, R.style.class}) {
            for (Map.Entry<String, Integer> id : ids(type).entrySet()) {
                // For example, field app_name of R.string must come back as the package name
                // followed by ":string/app_name".
                assertEquals(PACKAGE + ":" + type.getSimpleName() + "/" + id.getKey(),
                        resources.getResourceName(id.getValue()));
            }
        }
        // Each int field of R.styleable is an index into the TabWidget array; dropping the
        // "TabWidget_" prefix yields the attr field name, so TabWidget_x with value i must equal
        // R.attr.x at TabWidget[i].
        for (Map.Entry<String, Integer> index : ids(R.styleable.class).entrySet()) {
            int attr = R.attr.class.getField(index.getKey().substring("TabWidget_".length())).getInt(null);
            assertEquals(index.getKey(), attr, R.styleable.TabWidget[index.getValue()]);
        }
    }

    @Test
    public void everyStringDrawableAndStyleLoads() throws Exception {
        for (Map.Entry<String, Integer> string : ids(R.string.class).entrySet()) {
            assertFalse(string.getKey(), resources.getString(string.getValue()).isEmpty());
        }
        for (Map.Entry<String, Integer> drawable : ids(R.drawable.class).entrySet()) {
            assertNotNull(drawable.getKey(), context.getDrawable(drawable.getValue()));
        }
        // A new theme holds no attribute until a style that resolves, through its parent, is applied.
        int[] androidAttrs = ids(android.R.attr.class).values().stream().mapToInt(Integer::intValue).sorted().toArray();
        for (Map.Entry<String, Integer> style : ids(R.style.class).entrySet()) {
            Resources.Theme theme = resources.newTheme();
            theme.applyStyle(style.getValue(), true);
            // The platform attribute array is sorted above because obtainStyledAttributes expects
            // ascending ids; a count of zero means the style resolved no platform attribute at
            // all.
            assertTrue(style.getKey(), theme.obtainStyledAttributes(androidAttrs).getIndexCount() > 0);
        }
    }

    @Test
    public void layoutsAndMenusHoldEveryId() throws Exception {
        Set<Integer> found = new HashSet<>();
        for (int layout : ids(R.layout.class).values()) {
            // A null parent inflates the full tree without attaching it anywhere, so collect sees
            // every view the layout declares.
            collect(LayoutInflater.from(context).inflate(layout, null), found);
        }
        for (int menuId : ids(R.menu.class).values()) {
            // The throwaway anchor View only lets PopupMenu supply an empty Menu to inflate into;
            // only top-level items are read afterwards.
            PopupMenu popup = new PopupMenu(context, new View(context));
            popup.getMenuInflater().inflate(menuId, popup.getMenu());
            Menu menu = popup.getMenu();
            for (int i = 0; i < menu.size(); i++) found.add(menu.getItem(i).getItemId());
        }
        // Each R.id must occur on some inflated view or menu item, otherwise the id is reported by
        // name.
        for (Map.Entry<String, Integer> id : ids(R.id.class).entrySet()) {
            assertTrue(id.getKey(), found.contains(id.getValue()));
        }
    }

    /**
     * Walks depth-first, adding the id of the view and every descendant; views without an id add
     * View.NO_ID, which no assertion checks.
     */
    private static void collect(View view, Set<Integer> found) {
        found.add(view.getId());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), found);
        }
    }

    @Test
    public void applicationTakesItsLabelThemeAndIcon() {
        ApplicationInfo info = context.getApplicationInfo();
        // These three values come from the application entry of the manifest, so each must name
        // exactly this R constant.
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.style.AppTheme, info.theme);
        assertEquals(R.drawable.ic_launcher, info.icon);
    }
}
