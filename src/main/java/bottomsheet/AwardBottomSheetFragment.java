/*
 * Shows one award in a sheet that opens expanded. The base onCreate calls checkArguments, which
 * reads the award back from the bundle built by createArguments. onViewCreated then fills in the
 * header title, the thumbnail loaded with Glide and a description, and wires one Close button that
 * dismisses the sheet. Because requiresArguments returns true, BottomSheetLauncher refuses to show
 * this sheet without a bundle.
 */
package bottomsheet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;

import app.model2.MediaItem2;

public class AwardBottomSheetFragment extends BaseBottomSheetFragment {
    MediaItem2 award;

    /**
     * Stores the award under "award", the same key checkArguments reads, so the two strings must
     * change together.
     */
    public static Bundle createArguments(MediaItem2 award) {
        Bundle args = new Bundle();
        args.putSerializable("award", award);
        return args;
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SheetHeaderView sheetHeaderView = view.findViewById(R.id.header);
        sheetHeaderView.setTitle(award.name);

        ImageView imageView = view.findViewById(R.id.image);
        Glide.with(RedditApplication.getAppContext()).load(award.thumbnail).into(imageView);

        TextView textView = view.findViewById(R.id.description);
        // The description is the award's path with every "%{coin_symbol}" placeholder deleted;
        // replaceAll takes a regex, which is why the percent sign and braces are escaped.
        textView.setText(award.path.replaceAll("\\%\\{coin_symbol\\}", ""));

        MonetActionButtons buttons = view.findViewById(R.id.monet_action_buttons);

        buttons.setPositiveOnlyText("Close");
        // A null negative listener leaves only the positive Close action with a handler.
        buttons.setPositiveAndNegativeListeners(this::onCloseClicked, null);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public void checkArguments() {
        // Runs from the base onCreate, before onViewCreated, so award is set before the views read
        // award.name; a bundle without the "award" key leaves award null.
        award = (MediaItem2) getArguments().getSerializable("award");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_award;
    }
}
