/*
 * Lets a traverser hand a view's children or roots to a VisitCallback and report a view's bounds
 * as JSON.
 */
package viewtraversal;

import android.view.View;

import org.json.JSONObject;

public interface ViewTreeVisitor {
    void traverse(View view, JSONObject jSONObject, VisitCallback visitCallback, boolean orderByZ, boolean childFlag);

    JSONObject getBounds(View view);

    public interface VisitCallback {
        /**
         * Gets the visitor too, so the callback can call traverse on it to go deeper.
         */
        void onVisit(View view, ViewTreeVisitor viewTreeVisitor, JSONObject jSONObject, boolean childFlag);
    }
}
