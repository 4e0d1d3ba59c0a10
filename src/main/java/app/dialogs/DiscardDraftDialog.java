/*
 * Bottom sheet asking whether to throw away text being composed, with a choice to keep it as a
 * draft. The editing flag only changes the title wording. createArgs and checkArguments must agree
 * on the keys "draft_text" and "editing", because checkArguments is the only place the two fields
 * are filled.
 */
package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.drafts.DraftManager;
import events.DraftCheckedDismissedEvent;
import app.eventbus.Bus;

public class DiscardDraftDialog extends AbstractDeviceAlertDialogBottomSheet {
    String draftText;
    boolean editing;

    public static Bundle createArgs(String draftText, boolean editing) {
        Bundle bundle = new Bundle();
        // Values go in with putSerializable but are read back with getString and getBoolean. This
        // works because the stored objects are a String and an autoboxed Boolean.
        bundle.putSerializable("draft_text", draftText);
        bundle.putSerializable("editing", editing);
        return bundle;
    }

    @Override
    public int getIconResId() {
        return R.drawable.trash_can_outline;
    }

    @Override
    public String getTitle() {
        // For example, editing true gives "Discard unsaved changes?" and false gives "Discard?".
        return editing ? "Discard unsaved changes?" : "Discard?";
    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public String getDescription() {
        return "Save draft";
    }

    @Override
    public String getNeutralText() {
        return "Discard";
    }

    @Override
    public String getNegativeText() {
        return null;
    }

    /**
     * Both buttons post DraftCheckedDismissedEvent. Only the positive one saves the text first.
     */
    @Override
    public void onNeutralClick() {
        Bus.getInstance().post(new DraftCheckedDismissedEvent());
        dismiss();
    }

    @Override
    public void onConfirm() {
        // The save runs before the event is posted and before dismiss(), using the hosting
        // activity as context.
        DraftManager.saveDraft(getActivity(), draftText);
        Bus.getInstance().post(new DraftCheckedDismissedEvent());
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        draftText = getArguments().getString("draft_text");
        editing = getArguments().getBoolean("editing");
    }
}
