/*
 * Shows the calling settings and writes each change straight to shared preferences: the two
 * switches on every toggle, and the access number only when the save button is pressed. Each view
 * creation loads the font into the static field, restores the controls from the stored values and
 * only then attaches the listeners. The logout row opens a LogoutDialog.
 */
package com.melnelia.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.melnelia.R;
import com.melnelia.country.LogoutDialog;

/**
 * Calling settings. The two switches are stored as "ON"/"OFF" under "wifi_condition" and
 * "accessnumber_condition" in "switch_condition", the access number as "accessNumber" in
 * "access_number": HistoryFragment reads them there to route its calls.
 */
public class SettingsFragment extends Fragment {

    /**
     * Static so LogoutDialog can use the settings' font.
     */
    public static Typeface appTypeface;

    Switch wifiSwitch, accessNumberSwitch;
    EditText accessNumberField;
    Button saveAccessNumberButton;
    LinearLayout logoutRow;
    SharedPreferences switchPrefs, accessNumberPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);

        // Loaded again on every view creation, replacing the static font that other classes read.
        appTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "apple_sd_medium.ttf");
        switchPrefs = requireActivity().getSharedPreferences("switch_condition", Context.MODE_PRIVATE);
        accessNumberPrefs = requireActivity().getSharedPreferences("access_number", Context.MODE_PRIVATE);

        wifiSwitch = view.findViewById(R.id.switch_wifi);
        accessNumberSwitch = view.findViewById(R.id.switch_access_number);
        accessNumberField = view.findViewById(R.id.edt_access_number);
        saveAccessNumberButton = view.findViewById(R.id.btn_save_access_number);
        logoutRow = view.findViewById(R.id.settings_logout);

        wifiSwitch.setTypeface(appTypeface);
        accessNumberSwitch.setTypeface(appTypeface);
        accessNumberField.setTypeface(appTypeface);
        // A missing key reads as the empty string, so a switch never toggled starts unchecked; any
        // stored value other than "ON" also counts as off.
        wifiSwitch.setChecked(switchPrefs.getString("wifi_condition", "").equals("ON"));
        accessNumberSwitch.setChecked(switchPrefs.getString("accessnumber_condition", "").equals("ON"));
        accessNumberField.setText(accessNumberPrefs.getString("accessNumber", ""));

        // The listeners are attached after the setChecked calls above, so restoring the stored
        // state does not fire them and write the same values back.
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply saves in the background without blocking the UI thread; once toggled, the
                // stored value is always "ON" or "OFF", never empty.
                switchPrefs.edit().putString("wifi_condition", isChecked ? "ON" : "OFF").apply();
            }
        });
        accessNumberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchPrefs.edit().putString("accessnumber_condition", isChecked ? "ON" : "OFF").apply();
            }
        });
        saveAccessNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this click stores the number, trimmed of surrounding spaces. Text typed but
                // not saved is replaced by the stored value on the next view creation, and an
                // empty field stores an empty string.
                accessNumberPrefs.edit().putString("accessNumber", accessNumberField.getText().toString().trim()).apply();
            }
        });
        logoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the hosting activity; requireActivity throws if the
                // fragment is no longer attached.
                new LogoutDialog(requireActivity()).show();
            }
        });
        return view;
    }
}
