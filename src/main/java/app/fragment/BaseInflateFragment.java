package app.fragment;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

public class BaseInflateFragment extends DialogFragment {
    private View inflatedView;

    // Subclasses return the layout resource to inflate.
    public int getLayoutId() {
        // Subclasses must override this; getView calls it, so the base version always throws.
        throw new RuntimeException("Must be called");
    }

    @Override
    public View getView() {
        if (inflatedView == null) {
            inflatedView = View.inflate(getActivity(), getLayoutId(), null);
            ButterKnife.bind(this, inflatedView);
        }
        return inflatedView;
    }
}
