/*
 * Lists the awards on a post, using the same flow as comments but with the "t3_" prefix.
 * onContentReady requests the awards. The response adds one detail row per award, with the award
 * on its tag, and then shows the list. Selecting a row opens the award sheet and closes this one,
 * and errors show a toast and close.
 */
package app.dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.model2.MediaItem2;
import app.net.RequestDispatcher;
import app.request.AwardsRequest;
import app.ui.common.Toasts;
import bottomsheet.AwardBottomSheetFragment;
import bottomsheet.BottomSheetLauncher;

public class PostAwardsDialog extends AbstractSelectionDialogBottomSheet {
    private void onAwardsError(VolleyError error) {
        // A failure that arrives after the sheet closed shows no toast.
        if (!isSheetShowing()) {
            return;
        }
        Toasts.showToast("Error loading awards");
        dismiss();
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // The cast is valid because every row added in onResponse carries its MediaItem2 as its
        // tag.
        BottomSheetLauncher.show(AwardBottomSheetFragment.class, getParentFragmentManager(), AwardBottomSheetFragment.createArguments((MediaItem2)selectionItem.tag));
        dismiss();
    }

    @Override
    public void onContentReady() {
        RequestDispatcher.requestWithoutContext(new AwardsRequest("t3_", getPostId(),
                new Response.Listener<MediaItem2[]>() {
                    @Override
                    public void onResponse(MediaItem2[] awards) {
                        // A response that arrives after closing is dropped instead of adding rows
                        // to a sheet that is gone.
                        if (!isSheetShowing()) {
                            return;
                        }
                        for (MediaItem2 award : awards) {
                            // The row title gets " × N" only when type is above 1, so type 2 gives
                            // "Name × 2". The description is passed as the row's second text.
                            SelectionItem selectionItem = PostAwardsDialog.this.new DetailSelectionItem(award.name + (award.type > 1 ? " × " + award.type : ""), award.description);
                            selectionItem.tag = award;
                            addItem(selectionItem);
                        }
                        // The list is shown only after all rows are added. An empty array shows a
                        // list with no rows.
                        showMainContent();
                    }
                },
        error -> this.onAwardsError(error)
        ));
    }

    @Override
    public String getTitle() {
        return "Post awards";
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
