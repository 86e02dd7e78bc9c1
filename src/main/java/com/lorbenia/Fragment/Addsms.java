/*
 * Loads the stored reply into the text box when the view is built. On save it trims and checks the
 * text, writes it back under the same id and closes the screen. The back button leaves without
 * saving.
 */
package com.lorbenia.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.R;
import com.lorbenia.Session;

/**
 * Edits the SMS reply text, kept in the message row with id "1" that CallDetectionService sends.
 */
public class Addsms extends Fragment {
    View view;
    EditText messageInput;
    TextView btn_send;
    ImageView back;
    DataBaseHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_addsms, container, false);
        dbHelper = new DataBaseHelper(getActivity());
        messageInput = view.findViewById(R.id.messageInput);
        btn_send = view.findViewById(R.id.btn_send);
        back = view.findViewById(R.id.back);

        // On null the box stays empty, ready for a first message.
        String stored = dbHelper.getSmsDataById("1");
        if (stored != null) {
            messageInput.setText(stored);
        }

        btn_send.setOnClickListener(v -> {
            String message = messageInput.getText().toString().trim();
            // Whitespace-only text trims to empty and is refused, so a blank reply is never stored
            // and the screen stays open.
            if (message.isEmpty()) {
                Toast.makeText(getActivity(), "Please Enter a Message", Toast.LENGTH_SHORT).show();
                return;
            }
            String userId = Session.GetPreference(getActivity(), "userid", "");
            // Insert-or-update on the fixed id "1" keeps a single reply row. The user id is the
            // one in the session, or empty when none is stored.
            dbHelper.insertOrUpdateMsg("1", userId, message);
            Toast.makeText(getActivity(), "SMS Saved Successfully.", Toast.LENGTH_SHORT).show();
            // The screen closes only after the write has been made.
            getActivity().onBackPressed();
        });
        back.setOnClickListener(v -> getActivity().onBackPressed());
        return view;
    }
}
