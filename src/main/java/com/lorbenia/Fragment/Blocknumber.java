/*
 * Reads the name and number, trims both and stores them under a fresh random id; only the number
 * is required. The database's return value decides which message shows and whether the screen
 * closes.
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

import java.util.UUID;

/**
 * Adds one blocked number, then returns to the list.
 */
public class Blocknumber extends Fragment {
    View view;
    EditText name, contact;
    TextView submit;
    ImageView back;
    DataBaseHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_blocknumber, container, false);
        db = new DataBaseHelper(getActivity());
        name = view.findViewById(R.id.name);
        contact = view.findViewById(R.id.contact);
        submit = view.findViewById(R.id.submit);
        back = view.findViewById(R.id.back);

        // Each tap makes a new id: a random UUID with its hyphens removed and upper-cased, which
        // gives 32 characters from 0-9 and A-F.
        submit.setOnClickListener(v -> {
            String contactno = contact.getText().toString().trim();
            // An empty number stops here and leaves the screen open; an empty name is stored as it
            // is.
            if (contactno.isEmpty()) {
                Toast.makeText(getActivity(), "Please Enter Mobile Number.", Toast.LENGTH_SHORT).show();
            } else if (db.insertblocknumber(UUID.randomUUID().toString().replace("-", "").toUpperCase(),
                    name.getText().toString().trim(), contactno) == -1) {
                // A return of -1 from insertblocknumber is read as the number already being in the
                // list.
                Toast.makeText(getActivity(), "This Number is Already Blocked.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Block Number Added.", Toast.LENGTH_LONG).show();
                // Only a successful insert closes the screen; on either failure the input stays so
                // the user can try again.
                getParentFragmentManager().popBackStack();
            }
        });
        back.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        return view;
    }
}
