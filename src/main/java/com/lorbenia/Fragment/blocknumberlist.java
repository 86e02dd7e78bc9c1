/*
 * Shows the saved blocked numbers in a paged list and lets the user add a new one, either typed in
 * or picked from the phone's contacts. onCreateView wires the views, fills the contact spinner and
 * loads the first page of seven rows through fetchdata. The adapter's load-more callback later
 * asks fetchdata for the next seven, starting at the current list size. Listitems is the one list
 * the adapter draws from, so fetchdata only appends to it and then notifies the adapter.
 * Submitting stores the name and number under a fresh id through DataBaseHelper and pops this
 * fragment off the back stack.
 */
package com.lorbenia.Fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenia.Adapter.block_numberadapter;
import com.lorbenia.Class.GetSetmemberlist;
import com.lorbenia.Class.OnLoadMoreListener;
import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.R;
import com.lorbenia.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class blocknumberlist extends Fragment {
    View view;
    RecyclerView recyclerView;
    block_numberadapter recyclerAdapter;
    TextView noresult,submit;
    ProgressDialog pg;
    ImageView back;
    TextView addnew;
    EditText name;
    EditText contact;
    FragmentManager fm;
    boolean isLoading = false;
    /**
     * Backing list shared with block_numberadapter; rows are only appended here before the adapter
     * is notified, so its size is also the offset of the next page.
     */
    List<GetSetmemberlist> Listitems;
    DataBaseHelper db;
    private Spinner contactSpinner;
    /**
     * Spinner entries in display order, with the "Select Contact" placeholder at index 0, so
     * spinner position n is element n of this list.
     */
    private ArrayList<String> contactNumberList;
    /**
     * Keyed by the normalized number; when two contacts share a number, the later one in name
     * order overwrites the name, while contactNumberList keeps both entries.
     */
    private HashMap<String, String> numberToNameMap; // number -> name
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_blocknumberlist, container, false);

        Listitems = new ArrayList<>();
        db = new DataBaseHelper(getActivity());
        back=view.findViewById(R.id.back);
        addnew=view.findViewById(R.id.addnew);
        name=view.findViewById(R.id.name);
        contact=view.findViewById(R.id.contact);
        submit=view.findViewById(R.id.submit);
        contactSpinner=view.findViewById(R.id.contactSpinner);

        contactNumberList = new ArrayList<>();
        numberToNameMap = new HashMap<>();

        fm=getActivity().getSupportFragmentManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pg = new ProgressDialog(getActivity(), R.style.ProgressDialog);

        } else {
            pg = new ProgressDialog(getActivity());
        }
        pg.setMessage(getString(R.string.Loading));
        recyclerView=view.findViewById(R.id.rclview);
        noresult=view.findViewById(R.id.noresult);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the same Listitems list and database helper, so the rows it draws
        // are exactly the ones fetchdata appends.
        recyclerAdapter = new block_numberadapter(pg, recyclerView, this, Listitems, getActivity(),getFragmentManager(),db);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // A null entry is inserted and removed again before the fetch, so start below is
                // the count of real rows; with 7 rows loaded, the next call passes offset 7 and
                // count 7.
                Listitems.add(null);
                try {
                    recyclerAdapter.notifyItemInserted(Listitems.size() - 1);
                    Listitems.remove(Listitems.size() - 1);
                    recyclerAdapter.notifyItemRemoved(Listitems.size());
                    int start=Listitems.size();
                    int limit=7;
                    fetchdata(start, limit);
                    recyclerAdapter.notifyDataSetChanged();
                    recyclerAdapter.setLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Load contacts
        loadContactsIntoSpinner();

        // Spinner listener
        contactSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the "Select Contact" placeholder
                if (position == 0) {
                    return;
                }
                // position indexes contactNumberList directly because the spinner adapter was
                // built from that list, placeholder included.
                String selectedNumber = contactNumberList.get(position);
                String selectedName = numberToNameMap.get(selectedNumber); // get name
                name.setText(selectedName);
                contact.setText(selectedNumber);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotodashboard(fm);
            }
        });
        addnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoblocknumber(fm);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s_name = name.getText().toString();
                String contactno = contact.getText().toString();
                // Only the number is required; an empty name is stored as it is.
                if (contactno.equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Mobile Number.", Toast.LENGTH_SHORT).show();
                } else {
                    // Add the selected contact to the database
                    String uid = null;
                    try {
                        uid = createuniqueID();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    db.insertblocknumber(uid, s_name, contactno);

                    Toast.makeText(getActivity(), "Block Number Addedd.", Toast.LENGTH_LONG).show();
                    // Returns to whichever screen sits below this one on the back stack.
                    getParentFragmentManager().popBackStack();
                }

            }
        });
        // First page uses offset 0 and the same page size of 7 that load-more uses.
        int offset=0;
        int limit=7;
        fetchdata(offset,limit);
        return view;
    }

    /**
     * Rebuilds the spinner from the phone's contacts, sorted by display name, clearing both the
     * list and the map first so repeated calls do not stack entries.
     */
    private void loadContactsIntoSpinner() {
        contactNumberList.clear();
        numberToNameMap.clear();

        // Add placeholder at 0 index
        contactNumberList.add("Select Contact");

        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            // If either column is missing, the spinner holds only the placeholder.
            if (nameIndex != -1 && numberIndex != -1) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    String number = cursor.getString(numberIndex);
                    // Removes spaces and hyphens and drops "+91", so "+91 98765-43210" becomes
                    // "9876543210"; replace drops every "+91" in the string, not only a leading
                    // one.
                    number = number.replaceAll("\\s+", "").replaceAll("-", "").replace("+91","");
                    contactNumberList.add(number);
                    numberToNameMap.put(number, name); // save mapping
                }
            }
            cursor.close();
        }

        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, contactNumberList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contactSpinner.setAdapter(adapter);
    }
    /**
     * Builds a 32-character uppercase hex id by taking a random UUID's 36-character text and
     * removing its four hyphens.
     */
    public String createuniqueID() throws Exception {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replaceAll("-", "").toUpperCase();
    }
    /**
     * Appends up to NoOfRecord rows starting at Start to Listitems and switches between the list
     * and the no-result text.
     */
    public void fetchdata(int Start,int NoOfRecord){
        DataBaseHelper dbHelper=new DataBaseHelper(getActivity());
       List<GetSetmemberlist> blockNumbers = dbHelper.getBlockNumberList(Start,NoOfRecord);
        if (blockNumbers.size() > 0) {
            Listitems.addAll(blockNumbers);
            recyclerAdapter.notifyDataSetChanged();
            recyclerAdapter.setLoaded();
            noresult.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // An empty page after the first leaves the current list showing; only an empty first
            // page shows the no-result text.
            if (Start==0) {
                noresult.setVisibility(View.VISIBLE);
                noresult.setText("No Blocked number Found");
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

}
