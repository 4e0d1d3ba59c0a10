/*
 * Loads the awards on a comment asynchronously and lists them as selectable rows. Picking a row
 * opens an award detail sheet for that award and closes this one. onContentReady sends the
 * request. The response handler adds one row per award and then calls showMainContent(), while a
 * failure shows a toast and dismisses. Both callbacks return early once the sheet is no longer
 * showing, so a late reply changes nothing.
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

public class CommentAwardsDialog extends AbstractSelectionDialogBottomSheet {
    private void onAwardsError(VolleyError error) {
        // A failure that arrives after the sheet was closed is dropped here, so no toast appears
        // over another screen.
        if (!isSheetShowing()) {
            return;
        }
        Toasts.showToastText(getActivity(), "Error loading awards");
        dismiss();
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // The cast relies on the row's tag being a MediaItem2, which onResponse sets on every row
        // it adds.
        BottomSheetLauncher.show(AwardBottomSheetFragment.class, getParentFragmentManager(), AwardBottomSheetFragment.createArguments((MediaItem2)selectionItem.tag));
        dismiss();
    }

    @Override
    public void onContentReady() {
        // "t1_" is passed with getPostId() as the kind prefix for the awarded item. The post
        // variant of this dialog passes "t3_" instead.
        RequestDispatcher.requestWithoutContext(new AwardsRequest("t1_", getPostId(),
                new Response.Listener<MediaItem2[]>() {
                    @Override
                    public void onResponse(MediaItem2[] awards) {
                        if (!isSheetShowing()) {
                            return;
                        }
                        for (MediaItem2 award : awards) {
                            // The count suffix appears only when award.type is above 1. A type of
                            // 3 reads "Name × 3", and a type of 1 reads just "Name".
                            SelectionItem selectionItem = CommentAwardsDialog.this.new DetailSelectionItem(award.name + (award.type > 1 ? " × " + award.type : ""), award.description);
                            // The award travels on the tag so onItemSelected can pass it to
                            // AwardBottomSheetFragment.
                            selectionItem.tag = award;
                            addItem(selectionItem);
                        }
                        // This runs after the loop, so the list is complete before it is shown. An
                        // empty array still shows the list, with no rows.
                        showMainContent();
                    }
                },
                error -> this.onAwardsError(error)
        ));
    }

    @Override
    public String getTitle() {
        return "Comment awards";
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
