/*
 * Traverser for one level of a view tree. For a ViewGroup, it hands each direct child to the
 * callback along with itself, so the callback can recurse further. Children come either in
 * child-index order or grouped by ascending getZ(). Views that are not groups produce no visits.
 * Bounds are given as on-screen position and size.
 */
package viewtraversal;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import viewutil.ImageLoaderBootstrap;

public class ViewGroupTraverser implements ViewTreeVisitor {
    /**
     * Reused by every getBounds call. Each call overwrites it before reading, so it is not meant
     * for use from several threads at once.
     */
    private final int[] location = new int[2];

    private void traverseChildren(ViewGroup viewGroup, JSONObject jSONObject, VisitCallback visitCallback, boolean childFlag) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Visits children in child-index order.
            visitCallback.onVisit(viewGroup.getChildAt(i), this, jSONObject, childFlag);
        }
    }

    /**
     * View.getZ() exists from API level 21 on, so this path needs that level.
     */
    @TargetApi(21)
    private void traverseByZ(ViewGroup viewGroup, JSONObject jSONObject, VisitCallback visitCallback, boolean childFlag) {
        ArrayList group;
        // Maps each z value to its children, in child-index order.
        HashMap hashMap = new HashMap();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            // Keys are Float objects and use Float.equals, so 0.0 and -0.0 form separate groups.
            Float z = Float.valueOf(childAt.getZ());
            ArrayList existing = (ArrayList) hashMap.get(z);
            if (existing == null) {
                ArrayList created = new ArrayList();
                hashMap.put(z, created);
                group = created;
            } else {
                group = existing;
            }
            group.add(childAt);
        }
        ArrayList zValues = new ArrayList(hashMap.keySet());
        // Sorts z values in ascending order. With children A at z 2, B at 0 and C at 2, the visit
        // order is B, A, C.
        Collections.sort(zValues);
        Iterator it = zValues.iterator();
        while (it.hasNext()) {
            Iterator views = ((ArrayList) hashMap.get((Float) it.next())).iterator();
            while (views.hasNext()) {
                visitCallback.onVisit((View) views.next(), this, jSONObject, childFlag);
            }
        }
    }

    public void traverse(View view, JSONObject jSONObject, VisitCallback visitCallback, boolean orderByZ, boolean childFlag) {
        // Non-group views have no children, so the callback is never called for them.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (orderByZ) {
                traverseByZ(viewGroup, jSONObject, visitCallback, childFlag);
            } else {
                traverseChildren(viewGroup, jSONObject, visitCallback, childFlag);
            }
        }
    }

    public JSONObject getBounds(View view) {
        if (view == null) {
            // A null view gets zero bounds rather than an exception.
            return ImageLoaderBootstrap.createBounds(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // Fills location with the view's x and y on screen, which go with its width and height
        // into the bounds.
        view.getLocationOnScreen(this.location);
        return ImageLoaderBootstrap.createBounds(this.location[0], this.location[1], width, height);
    }
}
