package app.ui.timepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.jalvavik.reddit_sync.R;

import app.ui.dialogs.BaseDialogOptions;

/**
 * Dialog holding two time pickers (start and end of the night period) and a confirm button. The
 * button is routed to onClick, which subclasses implement to read the pickers.
 */
public abstract class NightTimePickerFragment extends AppCompatDialogFragment implements View.OnClickListener {

    protected BaseDialogOptions options;

    /**
     * Whether the "Start" and "End" captions are shown above the two pickers.
     */
    protected boolean includeSubOptions;

    public void initOptions(BaseDialogOptions options, boolean includeSubOptions) {
        this.options = options;
        this.includeSubOptions = includeSubOptions;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_night_time_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (options != null && options.title != null && getDialog() != null) {
            getDialog().setTitle(options.title);
        }

        int captions = includeSubOptions ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.startTimeLabel).setVisibility(captions);
        view.findViewById(R.id.endTimeLabel).setVisibility(captions);

        view.findViewById(R.id.bSetTimeRange).setOnClickListener(this);
    }
}
