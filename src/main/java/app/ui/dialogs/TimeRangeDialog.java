/*
 * Shows two 24-hour time pickers loaded from the autoNight start and end fields of the current
 * settings. When the set button is tapped, it posts the chosen times as a TimeSetEvent on the
 * event bus. This class reads those settings but writes none of them.
 */
package app.ui.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.model.TimeSetEvent;
import app.ui.timepicker.NightTimePickerFragment;
import app.util.DensityUtils;
import app.eventbus.Bus;

public class TimeRangeDialog extends NightTimePickerFragment {

    public static TimeRangeDialog newInstance(BaseDialogOptions options, boolean includeSubOptions) {
        TimeRangeDialog timeRangeDialog = new TimeRangeDialog();
        timeRangeDialog.initOptions(options, includeSubOptions);
        return timeRangeDialog;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ((TimePicker) getView().findViewById(R.id.startTimePicker)).setCurrentHour(SettingsSingleton.getCurrentSettings().autoNightStartHour);
        ((TimePicker) getView().findViewById(R.id.startTimePicker)).setCurrentMinute(SettingsSingleton.getCurrentSettings().autoNightStartMin);
        ((TimePicker) getView().findViewById(R.id.endTimePicker)).setCurrentHour(SettingsSingleton.getCurrentSettings().autoNightEndHour);
        ((TimePicker) getView().findViewById(R.id.endTimePicker)).setCurrentMinute(SettingsSingleton.getCurrentSettings().autoNightEndMin);

        ((TimePicker) getView().findViewById(R.id.startTimePicker)).setIs24HourView(true);
        ((TimePicker) getView().findViewById(R.id.endTimePicker)).setIs24HourView(true);

        // Set padding of the time range button
        Button bSetTimeRange = v.findViewById(R.id.bSetTimeRange);
        // Padding of 20dp on every side is converted to pixels for the device's density.
        bSetTimeRange.setPadding(
                DensityUtils.dpToPx(20),
                DensityUtils.dpToPx(20),
                DensityUtils.dpToPx(20),
                DensityUtils.dpToPx(20)
        );
    }

    @Override
    public void onClick(View view) {
        // Only the set button is handled; any other view id does nothing.
        if (view.getId() == R.id.bSetTimeRange) {
            dismissAllowingStateLoss();

            // The pickers are read through getView() after dismissAllowingStateLoss, and the hour
            // comes back as 0 to 23; for example, 10:30 pm gives startHour 22 and startMinute 30.
            int startHour = ((TimePicker) getView().findViewById(R.id.startTimePicker)).getCurrentHour();
            int startMinute = ((TimePicker) getView().findViewById(R.id.startTimePicker)).getCurrentMinute();
            int endHour = ((TimePicker) getView().findViewById(R.id.endTimePicker)).getCurrentHour();
            int endMinute = ((TimePicker) getView().findViewById(R.id.endTimePicker)).getCurrentMinute();

            // No order is checked between start and end, so a range across midnight, such as 22:00
            // to 06:00, is posted as given.
            Bus.getInstance().post(new TimeSetEvent(startHour, startMinute, endHour, endMinute));
        }
    }
}
