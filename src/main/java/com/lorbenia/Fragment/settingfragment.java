/*
 * Shows and stores the app's settings screen: an SMS day interval kept in the local database, and
 * on/off switches kept as string preferences through Session. A submit click inserts the day
 * setting when none exists and updates it otherwise. Each switch reads its key once, using
 * "DEFAULT" as a marker for "never saved", writes the default on first run, and only then gets a
 * listener that saves "ON" or "OFF" on every change. The two SIM switches are paired, as are the
 * business and regular switches, so checking one unchecks the other. Buttons hand the activity's
 * FragmentManager to Utils to move to other screens.
 */
package com.lorbenia.Fragment;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorbenia.Class.AccessibilityServiceManager;
import com.lorbenia.Class.MyAccessibilityService;
import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.R;
import com.lorbenia.Session;
import com.lorbenia.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class settingfragment extends Fragment {
    View view;
    Button accessibilityButton,blockButton,backButton,clearButton,saveButton,whatsappSettingButton;
    ProgressDialog pg;
    Spinner setting_days;
    Switch textSwitch;
    ImageView back;
    Switch whatsappSwitch;
    Switch statservicebutton,simone,simtwo,buisness,regular;
    FragmentManager fm;
    /**
     * Spinner labels; index 0 is a prompt, not a real choice. The chosen label itself, such as "3
     * day", is what goes into the database.
     */
    List<String> numberofdays = new ArrayList<>();
    DataBaseHelper dbHelper;
    String userid;
    TextView submit;
    DataBaseHelper db;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settingfragment, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pg = new ProgressDialog(getActivity(), R.style.ProgressDialog);
        } else {
            pg = new ProgressDialog(getActivity());
        }
        pg.setMessage(getString(R.string.Loading));
        // Taken from the host activity so the Utils navigation calls in the click handlers swap
        // fragments in the activity's container.
        fm=getActivity().getSupportFragmentManager();
        dbHelper = new DataBaseHelper(getActivity());

        userid=Session.GetPreference(getActivity(),"userid","");
        textSwitch = view.findViewById(R.id.textSwitch);
        whatsappSwitch = view.findViewById(R.id.whatsappSwitch);
        blockButton = view.findViewById(R.id.blockButton);
        statservicebutton = view.findViewById(R.id.statservicebutton);
        accessibilityButton = view.findViewById(R.id.accessibilityButton);
        whatsappSettingButton = view.findViewById(R.id.whatsappSettingButton);
        back = view.findViewById(R.id.back);
        setting_days = view.findViewById(R.id.setting_days);
        submit = view.findViewById(R.id.submit);
        simone  = view.findViewById(R.id.simone);
        simtwo = view.findViewById(R.id.simtwo);
        buisness = view.findViewById(R.id.buisness);
        regular = view.findViewById(R.id.regular);
        db=new DataBaseHelper(getActivity());

        // The list is a field, so it is cleared first; if the view is created again on the same
        // instance, the five labels are not appended a second time.
        numberofdays.clear();
        numberofdays.add("Select Day");
        numberofdays.add("1 day");
        numberofdays.add("3 day");
        numberofdays.add("15 day");
        numberofdays.add("30 day");

        ArrayAdapter<String> daysAdapter =
                new ArrayAdapter<String>(getActivity(),R.layout.spinner_text,numberofdays);
        setting_days.setAdapter(daysAdapter);

        // The stored value is the exact spinner label saved by submit, so getPosition can match
        // it; for example "15 day" gives position 3.
        String existingData = db.getsmssetting();
        Log.d("existingData", ""+existingData);

        if (existingData!=null)
        {
            int spinnerPosition = daysAdapter.getPosition(existingData);
            setting_days.setSelection(spinnerPosition);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection is read when the click happens, not when the view is created, so
                // it reflects the user's latest pick.
                String days = setting_days.getSelectedItem().toString();
                if (days.equals("Select Day"))
                {
                    Toast.makeText(getActivity(), "Please Select Day", Toast.LENGTH_LONG).show();
                }
                else {

                    // Only one SMS setting row is kept: a count of 0 means a first save with a
                    // fresh id, and any other count updates the existing value in place.
                    if (db.cntsmssetting()==0)
                    {
                        // If createuniqueID throws, settingId stays null and the insert still runs
                        // with null.
                        String settingId= null;
                        try {
                            settingId = createuniqueID();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        db.insertsmssetting(settingId,days);
                        Toast.makeText(getActivity(), "Sms Setting Set Sucessfully..", Toast.LENGTH_LONG).show();
                        // Both branches end by navigating through Utils.goto_settingfrg with the
                        // activity's fragment manager.
                        Utils.goto_settingfrg(fm);
                    }
                    else {
                        db.updatesmssetting(days);
                        Toast.makeText(getActivity(), "SMS Setting Updated Successfully.", Toast.LENGTH_LONG).show();
                        Utils.goto_settingfrg(fm);
                    }

                }

            }
        });



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();

            }
        });

        accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccessibilityServiceManager accessibilityServiceManager =new AccessibilityServiceManager(getActivity());
                // The system prompt is shown only when the permission is not yet granted; if it is
                // already granted, the click does nothing.
                if (!accessibilityServiceManager.hasAccessibilityServicePermission(MyAccessibilityService.class)) {
                    accessibilityServiceManager.requestUserForAccessibilityService(getActivity());
                }
            }
        });

        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoblocknumberlist(fm);

            }
        });

        // Load saved state
        String settingText = Session.GetPreference(getActivity(), "textsetting", "DEFAULT");
        // "DEFAULT" is returned only when the key has never been written. On that first run, ON is
        // stored at once, so later visits read "ON" or "OFF" and never the marker. setChecked runs
        // before the listener is attached, so loading does not trigger a save.
        if ("DEFAULT".equals(settingText)) {
            // Default ON
            textSwitch.setChecked(true);
            Session.SavePreference(getActivity(), "textsetting", "ON");
        } else {
            // Respect user's previous choice
            textSwitch.setChecked("ON".equals(settingText));
        }

        // Listener
        textSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Session.SavePreference(getActivity(), "textsetting", "ON");
            } else {
                Session.SavePreference(getActivity(), "textsetting", "OFF");

            }
        });

// Load saved state
        String settingWhatsapp = Session.GetPreference(getActivity(), "whatsappsetting", "DEFAULT");
        // Same first-run pattern as the text switch, under the whatsappsetting key: unset means
        // ON, and it is written immediately.
        if ("DEFAULT".equals(settingWhatsapp)) {
            // Default ON
            whatsappSwitch.setChecked(true);
            Session.SavePreference(getActivity(), "whatsappsetting", "ON");
        } else {
            // Respect user's previous choice
            whatsappSwitch.setChecked("ON".equals(settingWhatsapp));
        }

// Listener
        whatsappSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Session.SavePreference(getActivity(), "whatsappsetting", "ON");
            } else {
                Session.SavePreference(getActivity(), "whatsappsetting", "OFF");
            }
        });


        // The startservice flag follows the same load, default ON, then save-on-change order. Its
        // value is only stored here and is not read elsewhere in this fragment.
        String startservice = Session.GetPreference(getActivity(), "startservice", "DEFAULT");
        if ("DEFAULT".equals(startservice)) {
            // Default ON
            statservicebutton.setChecked(true);
            Session.SavePreference(getActivity(), "startservice", "ON");
        } else {
            // Respect user's previous choice
            statservicebutton.setChecked("ON".equals(startservice));
        }

        statservicebutton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Session.SavePreference(getActivity(), "startservice", "ON");
            } else {
                Session.SavePreference(getActivity(), "startservice", "OFF");
            }
        });



        whatsappSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotowhatsappsetting(fm);

            }
        });

// Load saved state
        String simOne = Session.GetPreference(getActivity(), "SIM_ONE", "DEFAULT");
        String simTwo = Session.GetPreference(getActivity(), "SIM_TWO", "DEFAULT");

        // Defaults are written only when both SIM keys are unset, giving SIM_ONE=ON and
        // SIM_TWO=OFF. The listeners always save both keys together.
        if ("DEFAULT".equals(simOne) && "DEFAULT".equals(simTwo)) {
            simone.setChecked(true);
            simtwo.setChecked(false);
            Session.SavePreference(getActivity(), "SIM_ONE", "ON");
            Session.SavePreference(getActivity(), "SIM_TWO", "OFF");
        } else {
            simone.setChecked("ON".equals(simOne));
            simtwo.setChecked("ON".equals(simTwo));
        }

// Listeners (mutually exclusive)
        simone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking SIM one calls simtwo.setChecked(false), which fires simtwo's listener with
            // false and saves SIM_TWO=OFF, and then both keys are saved here. Unchecking only
            // stores OFF, so both SIM switches can end up off.
            if (isChecked) {
                simtwo.setChecked(false);
                Session.SavePreference(getActivity(), "SIM_ONE", "ON");
                Session.SavePreference(getActivity(), "SIM_TWO", "OFF");
            } else {
                Session.SavePreference(getActivity(), "SIM_ONE", "OFF");
            }
        });

        simtwo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Mirror of the SIM one listener, with the roles of the two keys swapped.
            if (isChecked) {
                simone.setChecked(false);
                Session.SavePreference(getActivity(), "SIM_TWO", "ON");
                Session.SavePreference(getActivity(), "SIM_ONE", "OFF");
            } else {
                Session.SavePreference(getActivity(), "SIM_TWO", "OFF");
            }
        });
        String buis = Session.GetPreference(getActivity(), "buisness", "DEFAULT");
        String reg = Session.GetPreference(getActivity(), "regular", "DEFAULT");

        // On first run, regular is ON and business is OFF. After that, each switch reflects its
        // own stored key.
        if ("DEFAULT".equals(buis) && "DEFAULT".equals(reg)) {
            buisness.setChecked(false);   // Business default OFF
            regular.setChecked(true);     // Regular default ON
            Session.SavePreference(getActivity(), "buisness", "OFF");
            Session.SavePreference(getActivity(), "regular", "ON");
        } else {
            buisness.setChecked("ON".equals(buis));
            regular.setChecked("ON".equals(reg));
        }

// BUSINESS listener
        buisness.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking business unchecks regular, whose listener sees isChecked false with
            // business already checked, so it stores regular=OFF. Both keys are then saved here.
            if (isChecked) {
                // Turn OFF regular
                regular.setChecked(false);
                Session.SavePreference(getActivity(), "buisness", "ON");
                Session.SavePreference(getActivity(), "regular", "OFF");
            } else {
                // Prevent both from being off
                if (!regular.isChecked()) {
                    // Re-checking fires this same listener with true, which saves business=ON. The
                    // switch that is on can therefore only be turned off by checking the other
                    // one.
                    buisness.setChecked(true); // keep business ON if regular is off
                } else {
                    Session.SavePreference(getActivity(), "buisness", "OFF");
                }
            }
        });

// REGULAR listener
        regular.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Symmetric with the business listener: checking regular clears business, and
            // unchecking is undone when business is off.
            if (isChecked) {
                // Turn OFF business
                buisness.setChecked(false);
                Session.SavePreference(getActivity(), "regular", "ON");
                Session.SavePreference(getActivity(), "buisness", "OFF");
            } else {
                // Prevent both from being off
                if (!buisness.isChecked()) {
                    regular.setChecked(true); // keep regular ON if business is off
                } else {
                    Session.SavePreference(getActivity(), "regular", "OFF");
                }
            }
        });



        return view;
    }

    /**
     * Builds a random UUID and removes its four hyphens from the 36-character text, leaving 32
     * uppercase hex characters for use as the SMS setting row id.
     */
    public String createuniqueID() throws Exception {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replaceAll("-", "").toUpperCase();
    }

}
