/*
 * Binds each PushNotificationSetting to a Switch row and writes toggles straight back into the
 * list it was given, which is the same list the fragment reads when saving. A changed switch is
 * matched to its setting by its label text, so titles in the list need to be unique.
 */
package com.zendedex.spotlight.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zendedex.spotlight.R;

import java.util.ArrayList;

public class PushNotificationSettingsAdapter extends ArrayAdapter<PushNotificationSetting> {
    private ArrayList<PushNotificationSetting> mPushSettings;

    PushNotificationSettingsAdapter(Context context, ArrayList<PushNotificationSetting> list) {
        super(context, 0, list);
        mPushSettings = list;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int itemPosition, View convertView, ViewGroup parent) {
        // Get the data item for this position
        PushNotificationSetting item = getItem(itemPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.push_settings_list_item, parent, false);
        }

        Switch s = convertView.findViewById(R.id.switch_push_notifications);

        // settingsValue must be non-null here, because comparing the Integer with 1 unboxes it.
        if (item != null) {
            // Text is set before the checked state: on a recycled row the previous listener is
            // still attached and may fire, and switchChanged then finds this row by its new title
            // and stores the value it already has.
            s.setText(item.settingsTitle);
            s.setChecked(item.settingsValue == 1);
        } else {
            s.setText("");
            s.setChecked(false);
        }
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Switch settingSwitch = (Switch)buttonView;
                switchChanged(itemPosition, settingSwitch);
            }
        });

        return convertView;
    }

    private void switchChanged(int position, Switch settingSwitch) {
        int value = settingSwitch.isChecked()? 1 : 0;
        String settingName = (String)settingSwitch.getText();
        for(PushNotificationSetting mySetting : mPushSettings) {
            if (settingName.equals(mySetting.settingsTitle)) {
                mySetting.settingsValue = value;
                break;
            }
        }
    }
}
