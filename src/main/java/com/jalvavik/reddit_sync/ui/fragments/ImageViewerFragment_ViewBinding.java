/*
 * Connects ImageViewerFragment to its inflated layout. The constructor copies thirty views into
 * the fragment's fields and puts tap listeners on fifteen views, so taps call the fragment's
 * handlers. Four of those listened views are also stored as fields, and two different views lead
 * to the same save handler. Lookups throw as soon as a required view is missing or of the wrong
 * class, so a completed constructor leaves every field and handle set. unbind reverses both steps
 * once: it nulls the fields, then detaches each listener and drops its handle.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.drag.CustomPhotoViewVerticalDragLayout;
import com.jalvavik.reddit_sync.ui.views.drag.SubsamplingViewVerticalDragLayout;
import com.jalvavik.reddit_sync.ui.views.image_progressbar.ImageProgressBar;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageViewerFragment_ViewBinding implements Unbinder {
    /**
     * Held from the constructor until the first unbind, which nulls it. The listeners reach the
     * fragment through the constructor's final parameter, not through this field.
     */
    private ImageViewerFragment target;

    /**
     * These fifteen handles point at the views that get tap listeners. They are kept only so
     * unbind can detach those listeners; the fragment never sees them.
     */
    private View viewImageHd;
    private View viewGifBack;
    private View viewGifVolume;
    private View viewGifControls;
    private View viewPeekAreaButton;
    private View viewSpeedMinus;
    private View viewSpeedPlus;
    private View viewActionComments;
    private View viewActionExternal;
    private View viewActionCopy;
    private View viewActionShare;
    private View viewLinkSearch;
    private View viewExtractText;
    private View viewActionSave;
    private View viewAltDownloadButton;

    public ImageViewerFragment_ViewBinding(final ImageViewerFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException with the quoted field name if the id is absent
        // or the view is not of the given class. After binding, the fragment can use these fields
        // without null checks.
        target.mCoordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinator'", CoordinatorLayout.class);
        target.mImageContent = Utils.findRequiredViewAsType(source, R.id.image_content, "field 'mImageContent'", RelativeLayout.class);
        // Two image holders are bound, a CustomPhotoViewVerticalDragLayout and a
        // SubsamplingViewVerticalDragLayout. Both lookups are required, so the layout must contain
        // both.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", CustomPhotoViewVerticalDragLayout.class);
        target.mSubsamplingImageView = Utils.findRequiredViewAsType(source, R.id.subsampling_image_view, "field 'mSubsamplingImageView'", SubsamplingViewVerticalDragLayout.class);
        // The error message, open button, debug log and error wrapper are required as well, so the
        // layout must include them even when no error is shown.
        target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.image_error_message, "field 'mErrorMessage'", TextView.class);
        target.mErrorButton = Utils.findRequiredViewAsType(source, R.id.image_error_open_button, "field 'mErrorButton'", Button.class);
        target.mDebugLogMessage = Utils.findRequiredViewAsType(source, R.id.image_debug_log_message, "field 'mDebugLogMessage'", BaseTextView.class);
        target.mErrorMessageWrapper = Utils.findRequiredViewAsType(source, R.id.image_error_message_wrapper, "field 'mErrorMessageWrapper'", LinearLayout.class);
        target.mImageProgressBar = Utils.findRequiredViewAsType(source, R.id.image_progress_bar, "field 'mImageProgressBar'", ImageProgressBar.class);
        target.mOptionsButton = Utils.findRequiredViewAsType(source, R.id.image_options_button, "field 'mOptionsButton'", AppCompatImageView.class);
        // The bottom sheet is bound piece by piece, so each of its parts needs its own id. The
        // description must be an HtmlTextView, while the title only needs to be a TextView.
        target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.image_bottomsheet, "field 'mBottomSheet'", LinearLayout.class);
        target.mBottomSheetPeekArea = Utils.findRequiredViewAsType(source, R.id.image_bottomsheet_peek_area, "field 'mBottomSheetPeekArea'", RelativeLayout.class);
        target.mBottomSheetContent = Utils.findRequiredViewAsType(source, R.id.image_bottomsheet_content, "field 'mBottomSheetContent'", LinearLayout.class);
        target.mBottomSheetTitle = Utils.findRequiredViewAsType(source, R.id.image_options_title, "field 'mBottomSheetTitle'", TextView.class);
        target.mBottomSheetDescription = Utils.findRequiredViewAsType(source, R.id.image_options_description, "field 'mBottomSheetDescription'", HtmlTextView.class);
        target.mBottomSheetScrollView = Utils.findRequiredViewAsType(source, R.id.image_options_nested, "field 'mBottomSheetScrollView'", NestedScrollView.class);
        // This one is stored as a plain View, so any view class under that id is accepted.
        target.mBottomSheetTextButton = Utils.findRequiredView(source, R.id.image_options_text_button, "field 'mBottomSheetTextButton'");
        target.mBottomSheetLinkTextView = Utils.findRequiredViewAsType(source, R.id.image_link, "field 'mBottomSheetLinkTextView'", BaseTextView.class);
        // One lookup serves both the mGifHdButton field and its tap listener. castView checks the
        // class and stores the view, and the same view becomes the handle. If it is not an
        // AppCompatImageView, castView throws and names the field.
        View viewimage_hd = Utils.findRequiredView(source, R.id.image_hd, "field 'mGifHdButton' and method 'onGifHdButtonClicked'");
        target.mGifHdButton = Utils.castView(viewimage_hd, R.id.image_hd, "field 'mGifHdButton'", AppCompatImageView.class);
        viewImageHd = viewimage_hd;
        // Clicks arrive through doClick rather than onClick, for every button in this
        // class.
        viewimage_hd.setOnClickListener(new DebouncingOnClickListener() {
            // ButterKnife's debouncing listener shares one enabled flag across all its instances
            // and re-enables it on the next main-thread message. A second tap on any debounced
            // button before then is dropped; tapping save and share in the same frame runs only
            // the first.
            @Override
            public void doClick(View view) {
                target.onGifHdButtonClicked();
            }
        });
        // The back, volume and controls buttons follow the same pattern: one view serves both a
        // field and a listener.
        View viewimage_gif_back = Utils.findRequiredView(source, R.id.image_gif_back, "field 'mGifBackButton' and method 'onGifBackButtonClicked'");
        target.mGifBackButton = Utils.castView(viewimage_gif_back, R.id.image_gif_back, "field 'mGifBackButton'", AppCompatImageView.class);
        viewGifBack = viewimage_gif_back;
        viewimage_gif_back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGifBackButtonClicked();
            }
        });
        // Unlike most handlers here, the volume handler receives the tapped view.
        View viewimage_gif_volume = Utils.findRequiredView(source, R.id.image_gif_volume, "field 'mGifVolumeButton' and method 'onVolumeButtonClicked'");
        target.mGifVolumeButton = Utils.castView(viewimage_gif_volume, R.id.image_gif_volume, "field 'mGifVolumeButton'", AppCompatImageView.class);
        viewGifVolume = viewimage_gif_volume;
        viewimage_gif_volume.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onVolumeButtonClicked(view);
            }
        });
        // The controls handler also receives the tapped view.
        View viewimage_gif_controls = Utils.findRequiredView(source, R.id.image_gif_controls, "field 'mGifButton' and method 'onGifButtonClicked'");
        target.mGifButton = Utils.castView(viewimage_gif_controls, R.id.image_gif_controls, "field 'mGifButton'", AppCompatImageView.class);
        viewGifControls = viewimage_gif_controls;
        viewimage_gif_controls.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGifButtonClicked(view);
            }
        });
        // The GIF time, size and seek views are fields only; this class gives them no listener.
        target.mGifTime = Utils.findRequiredViewAsType(source, R.id.image_gif_time, "field 'mGifTime'", TextView.class);
        target.mImageSize = Utils.findRequiredViewAsType(source, R.id.image_size, "field 'mImageSize'", TextView.class);
        // The seek bar must be a SeekBar and its wrapper a FrameLayout; any other class under
        // these ids fails the cast.
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.image_gif_seek, "field 'mSeekBar'", SeekBar.class);
        target.mSeekBarWrapper = Utils.findRequiredViewAsType(source, R.id.image_gif_seek_wrapper, "field 'mSeekBarWrapper'", FrameLayout.class);
        // These three wrappers are kept as plain View, so only their presence is checked, not
        // their class.
        target.mDebugWrapper = Utils.findRequiredView(source, R.id.image_options_debug_wrapper, "field 'mDebugWrapper'");
        target.mDescriptionWrapper = Utils.findRequiredView(source, R.id.image_options_description_wrapper, "field 'mDescriptionWrapper'");
        target.mGifSpeedWrapper = Utils.findRequiredView(source, R.id.gif_speed_wrapper, "field 'mGifSpeedWrapper'");
        target.mGifSpeedLabel = Utils.findRequiredViewAsType(source, R.id.gif_speed_label, "field 'mGifSpeedLabel'", TextView.class);
        // From here on, the listened views are not stored as fragment fields. Only the handle
        // keeps each one, and the description names just the method.
        View viewimage_bottomsheet_peek_area_button = Utils.findRequiredView(source, R.id.image_bottomsheet_peek_area_button, "method 'onPeekAreaClicked'");
        viewPeekAreaButton = viewimage_bottomsheet_peek_area_button;
        viewimage_bottomsheet_peek_area_button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPeekAreaClicked();
            }
        });
        // Speed minus and speed plus have separate handlers; the speed label bound above is a
        // field only.
        View viewgif_speed_minus = Utils.findRequiredView(source, R.id.gif_speed_minus, "method 'onSpeedMinusClicked'");
        viewSpeedMinus = viewgif_speed_minus;
        viewgif_speed_minus.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSpeedMinusClicked();
            }
        });
        View viewgif_speed_plus = Utils.findRequiredView(source, R.id.gif_speed_plus, "method 'onSpeedPlusClicked'");
        viewSpeedPlus = viewgif_speed_plus;
        viewgif_speed_plus.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSpeedPlusClicked();
            }
        });
        // The comments, external, copy and share actions each map one view to one no-argument
        // handler.
        View viewimage_action_comments = Utils.findRequiredView(source, R.id.image_action_comments, "method 'onOpenComments'");
        viewActionComments = viewimage_action_comments;
        viewimage_action_comments.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOpenComments();
            }
        });
        View viewimage_action_external = Utils.findRequiredView(source, R.id.image_action_external, "method 'onOpenExternally'");
        viewActionExternal = viewimage_action_external;
        viewimage_action_external.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOpenExternally();
            }
        });
        View viewimage_action_copy = Utils.findRequiredView(source, R.id.image_action_copy, "method 'onCopyUrl'");
        viewActionCopy = viewimage_action_copy;
        viewimage_action_copy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCopyUrl();
            }
        });
        View viewimage_action_share = Utils.findRequiredView(source, R.id.image_action_share, "method 'onShareUrl'");
        viewActionShare = viewimage_action_share;
        viewimage_action_share.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareUrl();
            }
        });
        View viewimage_link_search = Utils.findRequiredView(source, R.id.image_link_search, "method 'onSearchCliced'");
        viewLinkSearch = viewimage_link_search;
        viewimage_link_search.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSearchCliced();
            }
        });
        View viewimage_options_extract_text = Utils.findRequiredView(source, R.id.image_options_extract_text, "method 'onExtractClicked'");
        viewExtractText = viewimage_options_extract_text;
        viewimage_options_extract_text.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onExtractClicked();
            }
        });
        // This is one of two views that call onSaveImage. Each has its own handle and listener, so
        // unbind can detach both.
        View viewimage_action_save = Utils.findRequiredView(source, R.id.image_action_save, "method 'onSaveImage'");
        viewActionSave = viewimage_action_save;
        viewimage_action_save.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSaveImage();
            }
        });
        // A second entry point to onSaveImage: a tap on either view runs the same handler, and the
        // description repeats that method name.
        View viewimage_options_alt_download_button = Utils.findRequiredView(source, R.id.image_options_alt_download_button, "method 'onSaveImage'");
        viewAltDownloadButton = viewimage_options_alt_download_button;
        viewimage_options_alt_download_button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSaveImage();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field nulled before anything else, so a second
        // call throws before touching any view.
        ImageViewerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All thirty fields are nulled here, including the four that also serve as handles; the
        // handles themselves are cleared separately below.
        target.mCoordinator = null;
        target.mImageContent = null;
        target.mImageView = null;
        target.mSubsamplingImageView = null;
        target.mErrorMessage = null;
        target.mErrorButton = null;
        target.mDebugLogMessage = null;
        target.mErrorMessageWrapper = null;
        target.mImageProgressBar = null;
        target.mOptionsButton = null;
        target.mBottomSheet = null;
        target.mBottomSheetPeekArea = null;
        target.mBottomSheetContent = null;
        target.mBottomSheetTitle = null;
        target.mBottomSheetDescription = null;
        target.mBottomSheetScrollView = null;
        target.mBottomSheetTextButton = null;
        target.mBottomSheetLinkTextView = null;
        // These four castView fields are nulled like the rest, but their views stay reachable
        // through the handles until the checks below detach them.
        target.mGifHdButton = null;
        target.mGifBackButton = null;
        target.mGifVolumeButton = null;
        target.mGifButton = null;
        target.mGifTime = null;
        target.mImageSize = null;
        target.mSeekBar = null;
        target.mSeekBarWrapper = null;
        target.mDebugWrapper = null;
        target.mDescriptionWrapper = null;
        target.mGifSpeedWrapper = null;
        target.mGifSpeedLabel = null;

        // Each handle is checked for null before its listener is removed and the handle is
        // dropped. This stops the views from referring to the anonymous listeners and, through
        // them, the fragment.
        if (viewImageHd != null) {
            viewImageHd.setOnClickListener(null);
            viewImageHd = null;
        }
        if (viewGifBack != null) {
            viewGifBack.setOnClickListener(null);
            viewGifBack = null;
        }
        if (viewGifVolume != null) {
            viewGifVolume.setOnClickListener(null);
            viewGifVolume = null;
        }
        if (viewGifControls != null) {
            viewGifControls.setOnClickListener(null);
            viewGifControls = null;
        }
        if (viewPeekAreaButton != null) {
            viewPeekAreaButton.setOnClickListener(null);
            viewPeekAreaButton = null;
        }
        if (viewSpeedMinus != null) {
            viewSpeedMinus.setOnClickListener(null);
            viewSpeedMinus = null;
        }
        if (viewSpeedPlus != null) {
            viewSpeedPlus.setOnClickListener(null);
            viewSpeedPlus = null;
        }
        if (viewActionComments != null) {
            viewActionComments.setOnClickListener(null);
            viewActionComments = null;
        }
        if (viewActionExternal != null) {
            viewActionExternal.setOnClickListener(null);
            viewActionExternal = null;
        }
        if (viewActionCopy != null) {
            viewActionCopy.setOnClickListener(null);
            viewActionCopy = null;
        }
        if (viewActionShare != null) {
            viewActionShare.setOnClickListener(null);
            viewActionShare = null;
        }
        if (viewLinkSearch != null) {
            viewLinkSearch.setOnClickListener(null);
            viewLinkSearch = null;
        }
        if (viewExtractText != null) {
            viewExtractText.setOnClickListener(null);
            viewExtractText = null;
        }
        // The two save views are detached one at a time, because each got its own listener
        // instance.
        if (viewActionSave != null) {
            viewActionSave.setOnClickListener(null);
            viewActionSave = null;
        }
        if (viewAltDownloadButton != null) {
            viewAltDownloadButton.setOnClickListener(null);
            viewAltDownloadButton = null;
        }
    }
}
