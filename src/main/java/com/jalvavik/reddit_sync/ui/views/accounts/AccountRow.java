/*
 * A clickable row that shows an account's title, an avatar icon and a remove button. The
 * constructor inflates the row layout, binds the three child views, then sets padding, vertical
 * centering and a background drawable; callers fill it through the setters.
 */
package com.jalvavik.reddit_sync.ui.views.accounts;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.CustomAppCompatButton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

import app.util.DensityUtils;

public class AccountRow extends RelativeLayout {

    @BindView(R.id.view_account_row_title)
    TextView mTitle;

    @BindView(R.id.view_account_row_icon)
    SubView mIcon;

    @BindView(R.id.view_account_row_remove)
    CustomAppCompatButton mRemoveIcon;

    public AccountRow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_account_row, this);
        // Binding must come after inflation, because the bound child views exist only once the
        // layout has been added to this row.
        ButterKnife.bind(this);

        // The row gets 16dp left and right and 8dp top and bottom; paddingHor is the value passed
        // as top and bottom.
        int padding = DensityUtils.dpToPx(16);
        int paddingHor = DensityUtils.dpToPx(8);

        setPadding(padding, paddingHor, padding, paddingHor);
        setGravity(Gravity.CENTER_VERTICAL);

        setBackgroundResource(R.drawable.button_light);
        setClickable(true);
    }

    public void setRemoveClickListener(OnClickListener listener) {
        mRemoveIcon.setOnClickListener(listener);
    }

    public void hideRemoveIcon() {
        mRemoveIcon.setVisibility(GONE);
    }

    public void setTitle(String text) {
        mTitle.setText(text);
    }

    public void setIconUrl(String url) {
        // The value is passed straight to the icon view's setUsername without any change.
        mIcon.setUsername(url);
    }
}
