/*
 * Base bottom sheet that shows a remote image with an optional message and two buttons. Subclasses
 * supply the title, image URL, image size, texts and click behaviour. After the first layout pass,
 * the image view's height is set from the view's width and the subclass's image aspect ratio, and
 * Glide then loads the image into it. The progress bar hides on success, and a failed load shows a
 * toast and dismisses the sheet. onDestroyView cancels the load.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import bottomsheet.BaseBottomSheetFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import app.ui.common.Toasts;

import app.ui.selection.OptionSource;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.request.target.Target;

import app.util.DensityUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractMemeBottomSheetFragment extends BaseBottomSheetFragment implements OptionSource {

    @BindView(R.id.header)
    SheetHeaderView headerView;

    @BindView(R.id.monet_action_buttons)
    MonetActionButtons buttons;

    @BindView(R.id.image)
    ImageView iv;

    @BindView(R.id.text)
    BaseTextView textView;

    @BindView(R.id.image_progress_bar)
    ProgressBar progressBar;

    /**
     * The Glide request is cleared before super.onDestroyView, so a load still running cannot
     * deliver into a view being torn down. It uses the application context, matching the one used
     * to start the load.
     */
    @Override
    public void onDestroyView() {
        Glide.with(RedditApplication.getAppContext()).clear(iv);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ButterKnife.bind(this, view);

        headerView.setTitle(getTitle());
        buttons.setPositiveAndNegativeText(getPositiveText(), getNegativeText());
        buttons.setPositiveAndNegativeListeners(this::onPositiveClick, this::onNegativeClick);

        // The image view's width is not known until layout, so sizing and loading wait for the
        // first global layout.
        iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the sizing and the Glide load happen only
                // once, even if later layouts occur.
                iv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The height keeps the image's aspect ratio at the view's width. For example, a
                // view 1080 wide and an image of 540 by 300 give a scale of 2.0 and a height of
                // 600.
                float scale = (float) iv.getWidth() / getImageWidth();
                iv.getLayoutParams().height = (int) (scale * getImageHeight());
                iv.requestLayout();

                Glide.with(RedditApplication.getAppContext())
                        .load(getImageUrl())
                        .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Toasts.showToastText(getContext(), "Image failed to load");
                                    dismiss();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide still set the drawable on the
                                    // image view itself. This listener only hides the spinner.
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(iv);
            }
        });

        // The message view is shown only for a non-empty message. Otherwise it keeps its layout
        // visibility.
        if (StringUtils.isNotEmpty(getMessage())) {
            textView.setText(getMessage());
            textView.setVisibility(View.VISIBLE);
        }

        // When rounded corners are used, the header is hidden and the image's rounded top edge
        // forms the top of the sheet.
        if (usesRoundedCorners()) {
            headerView.setVisibility(View.GONE);

            // The outline extends below the view so only the top corners are rounded
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + DensityUtils.dpToPx(12), DensityUtils.dpToPx(12));
                }
            };
            iv.setOutlineProvider(viewOutlineProvider);
            iv.setClipToOutline(true);
        }
    }

    /**
     * Hooks with defaults: no rounded corners, null button labels and null message. Each can be
     * overridden.
     */
    public boolean usesRoundedCorners() {
        return false;
    }

    public String getPositiveText() {
        return null;
    }

    public String getNegativeText() {
        return null;
    }

    public String getMessage() {
        return null;
    }

    /**
     * Both buttons only dismiss by default. An override that still wants the sheet closed must
     * call dismiss itself.
     */
    public void onNegativeClick(View v) {
        dismiss();
    }

    public void onPositiveClick(View v) {
        dismiss();
    }

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_abstract_meme_bottomsheet;
    }
}
