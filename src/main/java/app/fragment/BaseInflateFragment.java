package app.fragment;

import android.view.View;

import androidx.fragment.app.c_2;

import butterknife.ButterKnife;

public class BaseInflateFragment extends c_2 {
    // Subclasses return the layout resource to inflate.
    public int getLayoutId() {
        // Subclasses must override this; q1 calls it, so the base version always throws.
        throw new RuntimeException("Must be called");
    }

    @Override
    public View q1() {
        View view = View.inflate(B0(), getLayoutId(), null);
        ButterKnife.c(this, view);
        return view;
    }
}
