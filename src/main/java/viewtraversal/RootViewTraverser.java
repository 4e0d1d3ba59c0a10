/*
 * Traverser at the top of a view-tree walk. It ignores the view it is given. Instead it gathers
 * the root views of all visible views held by registered ad sessions, ordered by ascending z. It
 * hands each root to the callback together with the wrapped traverser, which then walks below it.
 * Its own bounds are always reported as zero.
 */
package viewtraversal;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

import adsession.AdSession;

import registry.SessionRegistry;

import viewutil.ImageLoaderBootstrap;
import viewutil.ViewUtils2;

public class RootViewTraverser implements ViewTreeVisitor {
    /**
     * The visitor passed to the callback with each root view, so the callback's walk goes on below
     * that root.
     */
    private final ViewTreeVisitor traverser;

    public RootViewTraverser(ViewTreeVisitor viewTreeVisitor) {
        this.traverser = viewTreeVisitor;
    }

    public void traverse(View view, JSONObject jSONObject, VisitCallback visitCallback, boolean orderByZ, boolean childFlag) {
        ArrayList collectRootViews = collectRootViews();
        for (int i = 0; i < collectRootViews.size(); i++) {
            // The passed view and orderByZ are not used; the roots come from the session registry,
            // in collectRootViews order.
            visitCallback.onVisit((View) collectRootViews.get(i), this.traverser, jSONObject, childFlag);
        }
    }

    public JSONObject getBounds(View view) {
        // Returns zero position and size whatever view is passed.
        return ImageLoaderBootstrap.createBounds(0, 0, 0, 0);
    }

    /**
     * Returns an empty list when no SessionRegistry instance exists.
     */
    ArrayList<View> collectRootViews() {
        ArrayList<View> arrayList = new ArrayList();
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry != null) {
            Collection<AdSession> sessions = registry.getSessions();
            // The identity map dedups roots by object identity, so sessions that share a window
            // add its root only once; it is sized from the session count.
            IdentityHashMap identityHashMap = new IdentityHashMap((sessions.size() * 2) + 3);
            for (AdSession session : sessions) {
                View view = session.getView();
                // Sessions with no view, or whose view ViewUtils2.isVisible rejects, add nothing.
                if (view != null && ViewUtils2.isVisible(view)) {
                    View rootView = view.getRootView();
                    if (rootView != null && !identityHashMap.containsKey(rootView)) {
                        identityHashMap.put(rootView, rootView);
                        float z = ViewUtils2.getZ(rootView);
                        // Insert so that the list stays ordered by ascending z
                        int size = arrayList.size();
                        // Steps back past every root with a strictly larger z. With z values [0,
                        // 2] and a new root at 1, this stops at index 1 and gives [0, 1, 2]. A
                        // root with equal z goes after the existing ones, so equal-z roots keep
                        // session order.
                        while (size > 0 && ViewUtils2.getZ((View) arrayList.get(size - 1)) > z) {
                            size--;
                        }
                        arrayList.add(size, rootView);
                    }
                }
            }
        }
        return arrayList;
    }
}
