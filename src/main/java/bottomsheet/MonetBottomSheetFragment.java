/*
 * Shows the current Monet palette as thirteen MonetColorSwatchRow views appended to the layout's
 * content container. Each row gets the same palette and one of these third constructor arguments:
 * 0, 10, 50, 100 to 900 in hundreds, and 1000. The sheet opens expanded and reads no arguments.
 */
package bottomsheet;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.theme_manager.MonetColorSwatchRow;

import app.ui.common.MonetColors;

import app.ui.color.ColorPalette;

public class MonetBottomSheetFragment extends BaseBottomSheetFragment {
    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout content = view.findViewById(R.id.content);

        // The palette is fetched once, and the same object goes to every row.
        ColorPalette palette = MonetColors.getPalette();
        // Rows appear in the order of these addView calls, so a new row goes where its call is
        // placed.
        content.addView(new MonetColorSwatchRow(getContext(), palette, 0));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 10));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 50));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 100));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 200));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 300));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 400));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 500));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 600));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 700));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 800));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 900));
        content.addView(new MonetColorSwatchRow(getContext(), palette, 1000));
    }

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bottomsheet_monet;
    }
}
