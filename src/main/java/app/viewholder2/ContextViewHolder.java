/*
 * A RecyclerView holder that keeps the Context it was created with and resolves a fragment manager
 * from it through ActivityUtils on each call.
 */
package app.viewholder2;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ActivityUtils;

public class ContextViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public ContextViewHolder(Context context, View view) {
        super(view);
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    protected FragmentManager getFragmentManager() {
        return ActivityUtils.getFragmentManager(context);
    }
}
