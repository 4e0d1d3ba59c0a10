package app.fragment;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

public class BaseInflateFragment extends DialogFragment {
    // Subclasses return the layout resource to inflate.
    public int getLayoutId() {
        // Subclasses must override this; getView calls it, so the base version always throws.
        throw new RuntimeException("Must be called");
    }

    @Override
    public View getView() {
        View view = View.inflate(getActivity(), getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }
}
