/*
 * Runs a two-step sign-up screen. The first layout takes name, mobile, password and a state,
 * district and taluka from chained spinners; the second layout takes the OTP and submits it. The
 * state list loads when the view is created. Picking a state fetches its districts, and picking a
 * district fetches its talukas; each reply rebuilds a list with a placeholder first and a
 * name-to-code map, both held in fields. A valid first form posts the mobile number for an OTP,
 * and a successful reply swaps the layouts and starts a ten-minute countdown that offers a resend
 * when it ends. Registration posts form fields and returns to login on success, and every success
 * handler first checks that the fragment is still attached.
 */
package com.lorbenia.Fragment;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lorbenia.Class.VolleySingleton;
import com.lorbenia.R;
import com.lorbenia.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every view and the lookup state for each level in fields, so the click listeners and the
 * asynchronous Volley callbacks below share them without passing them around.
 */
public class Registration extends Fragment {

    View view;
    /**
     * The host activity's fragment manager, used to leave for the login screen from the sign-in
     * link or after a successful registration.
     */
    FragmentManager fm;
    TextView Register, getOtp;
    TextView signin, counttime,txt_resend_otp;
    TextView txt_resend_otpin;
    ProgressDialog pg;
    LinearLayout timerlayout;
    EditText tvotp;
    LinearLayout first_layout, Second_layout;
    Spinner spinnerTaluka, spinnerDistrict, spinnerState;
    EditText etConfirmPassword, etPassword;
    ImageView ivToggleConfirmPassword, ivTogglePassword;
    List<String> statelist = new ArrayList<>();
    /**
     * Name and code of the current district choice; while the placeholder row is selected, both
     * hold the placeholder text instead of a real code.
     */
    String activityDistrict = "";
    String activityDistrictid = "";
    /**
     * Maps a district display name to its code for the current state. It is rebuilt on every state
     * pick, and a name that repeats keeps the code of its last occurrence.
     */
    HashMap<String, String> districtCodes = new HashMap<String, String>();
    /**
     * Spinner rows with the placeholder at index 0, so a server item at array index v appears at
     * row v + 1.
     */
    ArrayList<String> DistrictList = new ArrayList<String>();
    ArrayAdapter Districtadapter;
    String Districtid = "";

    /**
     * Name and code of the current taluka choice, following the same placeholder rule as the
     * district pair.
     */
    String activitytaluka = "";
    String activitytalukaid = "";
    HashMap<String, String> talukaCodes = new HashMap<String, String>();
    ArrayList<String> TalukaList = new ArrayList<String>();
    ArrayAdapter Talukaadapter;
    /**
     * Code of a taluka to preselect when the taluka list loads; while it is empty, the spinner
     * stays on the placeholder row.
     */
    String Talukaid = "";

    /**
     * Name and code of the current state choice; the code is the one that is passed to the
     * district load.
     */
    String activityState = "";
    String activityStateid = "";
    HashMap<String, String> stateCodes = new HashMap<String, String>();
    ArrayList<String> StateList = new ArrayList<String>();
    ArrayAdapter Statedapter;
    /**
     * Code of a state to preselect when the state list loads; while it is empty, the spinner stays
     * on the placeholder row.
     */
    String Stateid = "";
    EditText etName, etmobile;
    /**
     * OTP text taken from the latest successful send reply.
     */
    String otp = "";
    /**
     * The one running countdown, kept so that a new start can cancel it first.
     */
    CountDownTimer otpTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment returns the view
        // itself.
        view = inflater.inflate(R.layout.fragment_registration, container, false);
        fm = getActivity().getSupportFragmentManager();
        // Uses the themed dialog style from Lollipop onward and the default dialog below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pg = new ProgressDialog(getActivity(), R.style.ProgressDialog);
        } else {
            pg = new ProgressDialog(getActivity());
        }
        pg.setMessage(getString(R.string.Loading));

        signin = view.findViewById(R.id.signin);
        getOtp = view.findViewById(R.id.getOtp);
        spinnerTaluka = view.findViewById(R.id.spinnerTaluka);
        spinnerDistrict = view.findViewById(R.id.spinnerDistrict);
        spinnerState = view.findViewById(R.id.spinnerState);
        etConfirmPassword = view.findViewById(R.id.etConfirmPassword);
        etPassword = view.findViewById(R.id.etPassword);
        ivToggleConfirmPassword = view.findViewById(R.id.ivToggleConfirmPassword);
        ivTogglePassword = view.findViewById(R.id.ivTogglePassword);

        etmobile = view.findViewById(R.id.etmobile);
        etName = view.findViewById(R.id.etName);
        first_layout = view.findViewById(R.id.first_layout);
        Second_layout = view.findViewById(R.id.Second_layout);
        timerlayout = view.findViewById(R.id.timerlayout);

        Register = view.findViewById(R.id.Register);
        counttime = view.findViewById(R.id.counttime);
        txt_resend_otpin = view.findViewById(R.id.txt_resend_otpin);
        txt_resend_otp = view.findViewById(R.id.txt_resend_otp);
        tvotp = view.findViewById(R.id.tvotp);

        // Starts the state load now. Volley delivers the reply on the main thread after this
        // method has returned, so the spinner listeners set below are in place before the adapter
        // is filled.
        GetState();

        ivTogglePassword.setOnClickListener(v -> {
            // The show branch sets exactly TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, so this equality
            // detects the visible state. Any other type, including the one the layout starts with,
            // counts as hidden, and the tap reveals the text.
            if (etPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                // Hide password
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivTogglePassword.setImageResource(R.drawable.ic_baseline_visibility_24); // Change to “eye open” icon
            } else {
                // Show password
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivTogglePassword.setImageResource(R.drawable.ic_visibility_off_black_24dp); // Change to “eye closed” icon
            }
            // Changing the input type can move the cursor, so the cursor is put back at the end of
            // the text.
            etPassword.setSelection(etPassword.getText().length());
        });
        // Same toggle for the confirm field, with its own icon.
        ivToggleConfirmPassword.setOnClickListener(v -> {
            if (etConfirmPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                // Hide password
                etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivToggleConfirmPassword.setImageResource(R.drawable.ic_baseline_visibility_24); // Change to “eye open” icon
            } else {
                // Show password
                etConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivToggleConfirmPassword.setImageResource(R.drawable.ic_visibility_off_black_24dp); // Change to “eye closed” icon
            }
            etConfirmPassword.setSelection(etConfirmPassword.getText().length());
        });
        // Picking a real state stores its name and code and requests that state's districts. The
        // placeholder row only records the placeholder text and fetches nothing.
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The adapters hold only Strings, so this cast holds for every row.
                String text = (String) spinnerState.getItemAtPosition(i);
                Log.d("valall=", "yes " + text + "=" + i);


                if (text.equals("Select State")) {
                    activityState = "Select State";
                    activityStateid = "Select State";
                } else {
                    activityState = text;
                    // The name comes from the same reply that filled the map, so the lookup finds
                    // the code that was stored for it.
                    activityStateid = stateCodes.get(text);
                    GetDistricts(activityStateid);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Picking a real district stores its name and code and loads that district's talukas; the
        // placeholder row loads nothing.
        spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String text = (String) spinnerDistrict.getItemAtPosition(i);
                Log.d("valall=", "yes " + text + "=" + i);


                if (text.equals("Select District")) {
                    activityDistrict = "Select District";
                    activityDistrictid = "Select District";
                } else {
                    activityDistrict = text;
                    activityDistrictid = districtCodes.get(text);
                    GetTaluka(activityDistrictid);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Last level of the chain: a pick only records the taluka name and code, and nothing
        // further is fetched.
        spinnerTaluka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String text = (String) spinnerTaluka.getItemAtPosition(i);
                Log.d("valall=", "yes " + text + "=" + i);


                if (text.equals("Select Taluka")) {
                    activitytaluka = "Select Taluka";
                    activitytalukaid = "Select Taluka";
                } else {
                    activitytaluka = text;
                    activitytalukaid = talukaCodes.get(text);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Requests a new OTP and starts the countdown at once. A successful reply calls OTPtimer
        // again, which cancels this countdown and starts a fresh ten minutes.
        txt_resend_otp.setOnClickListener(v -> {
            String mobile = etmobile.getText().toString();
            sendOtp(mobile);
            txt_resend_otp.setVisibility(View.GONE);
            timerlayout.setVisibility(View.VISIBLE);
            txt_resend_otpin.setVisibility(View.VISIBLE);
            counttime.setVisibility(View.VISIBLE);
            OTPtimer();
        });

        // Every check runs even after one fails, so all field errors and toasts appear together.
        // The OTP is requested only when all of them pass.
        getOtp.setOnClickListener(view -> {
            String name = etName.getText().toString().trim();
            String mobile = etmobile.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            String confirmPassword = etConfirmPassword.getText().toString().trim();
            // A spinner whose list has not come yet has no selection, which counts as unpicked.
            String state = spinnerState.getSelectedItem() != null ? spinnerState.getSelectedItem().toString() : "Select State";
            String district = spinnerDistrict.getSelectedItem() != null ? spinnerDistrict.getSelectedItem().toString() : "Select District";
            String taluka = spinnerTaluka.getSelectedItem() != null ? spinnerTaluka.getSelectedItem().toString() : "Select Taluka";
            boolean isValid = true;

            // Validate all fields
            if (name.isEmpty()) {
                etName.setError("Name is required");
                isValid = false;
            }

            if (mobile.isEmpty()) {
                etmobile.setError("Mobile number is required");
                isValid = false;
            } else if (mobile.length() < 10) {
                etmobile.setError("Enter a valid mobile number");
                isValid = false;
            }

            if (password.isEmpty()) {
                etPassword.setError("Password is required");
                isValid = false;
            }

            if (confirmPassword.isEmpty()) {
                etConfirmPassword.setError("Confirm Password is required");
                isValid = false;
            } else if (!password.equals(confirmPassword)) {
                etConfirmPassword.setError("Passwords do not match");
                isValid = false;
            }

            // Validate Spinners (the default selection is the "Select" option)
            if (state.equals("Select State")) {
                Toast.makeText(getActivity(), "Please select a state", Toast.LENGTH_SHORT).show();
                isValid = false;
            }

            if (district.equals("Select District")) {
                Toast.makeText(getActivity(), "Please select a district", Toast.LENGTH_SHORT).show();
                isValid = false;
            }

            if (taluka.equals("Select Taluka")) {
                Toast.makeText(getActivity(), "Please select a taluka", Toast.LENGTH_SHORT).show();
                isValid = false;
            }

            // If all validations passed, proceed with OTP sending
            if (isValid) {
                // Send OTP to mobile
                sendOtp(mobile);
            }
        });


        // Sends the display names of the three selections, not their codes, together with the
        // typed OTP. Only an empty OTP is stopped here.
        Register.setOnClickListener(view -> {
            String name = etName.getText().toString().trim();
            String mobile = etmobile.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            String confirmPassword = etConfirmPassword.getText().toString().trim();
            String state = spinnerState.getSelectedItem().toString();
            String district = spinnerDistrict.getSelectedItem().toString();
            String taluka = spinnerTaluka.getSelectedItem().toString();
            String otpdata = tvotp.getText().toString();
            if (otpdata.equals("")) {
                Toast.makeText(getActivity(), "Please Enter Correct Otp", Toast.LENGTH_SHORT).show();
            } else {
                registerdata(name, mobile, password, confirmPassword, state, district, taluka, otpdata);
            }
        });

        signin.setOnClickListener(view -> {
            Utils.gotoLogin(fm);
        });
        return view;
    }

    /**
     * Runs one countdown at a time: a running timer is cancelled before the new one replaces it,
     * so repeated sends never leave two timers writing to the label.
     */
    public void OTPtimer() {
        if (otpTimer != null) otpTimer.cancel();
        // Ten minutes in total, with one tick per second that refreshes the label.
        otpTimer = new CountDownTimer(600000, 1000) { // 600000 ms = 10 minutes

            public void onTick(long millisUntilFinished) {
                // Format time as mm:ss
                NumberFormat formatter = new DecimalFormat("00");
                // For example, 125000 ms left gives 125000 / 60000 = 2 minutes and 125000 / 1000 %
                // 60 = 5 seconds, so the label shows "02:05sec". Within ten minutes, the % 60 on
                // minutes never changes the value.
                long minutes = (millisUntilFinished / 60000) % 60;
                long seconds = (millisUntilFinished / 1000) % 60;
                counttime.setText(formatter.format(minutes) + ":" + formatter.format(seconds)+"sec");
            }

            // Swaps the countdown views for the resend link, so a new OTP can be requested only
            // after the ten minutes have passed.
            public void onFinish() {
                // After 10 mins ends
                counttime.setText("00:00:00");
                txt_resend_otp.setVisibility(View.VISIBLE);
                timerlayout.setVisibility(View.GONE);
                txt_resend_otpin.setVisibility(View.GONE);
                counttime.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Posts a JSON body holding only the mobile number. A success reply moves the screen to the
     * OTP step; any failure stays on the current step with a toast.
     */
    public void sendOtp(String mobile) {
        String serviceUrl = "https://api.portal.example/api/v1/otp/send-otp";
        Log.d("url=", "==" + serviceUrl);

        RequestQueue queue = VolleySingleton.getRequestQueue(getActivity());

        JSONObject payload = new JSONObject();
        // If building the body throws, nothing is sent and no message is shown.
        try {
            payload.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, serviceUrl, payload,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply can arrive after the user has left the screen; touching the
                        // views or the activity then would fail, so the reply is dropped.
                        if (getActivity() == null || !isAdded()) return;
                        // The response carries the OTP, so its body is not logged
                        Log.d("otpResponse", "Response received");
                        // A reply that lacks success, message or data.otp throws JSONException,
                        // which is caught, leaving the screen unchanged and showing no message.
                        try {
                            boolean success = response.getBoolean("success");
                            String message = response.getString("message");

                            // Switches to the OTP layout and starts the countdown only after the
                            // server reports success, so a rejected number keeps the user on the
                            // first form.
                            if (success) {

                                JSONObject dataObj = response.getJSONObject("data");
                                otp = dataObj.getString("otp");
                                first_layout.setVisibility(View.GONE);
                                Second_layout.setVisibility(View.VISIBLE);

                                txt_resend_otp.setVisibility(View.GONE);
                                timerlayout.setVisibility(View.VISIBLE);
                                txt_resend_otpin.setVisibility(View.VISIBLE);
                                counttime.setVisibility(View.VISIBLE);
                                OTPtimer();
                                Toast.makeText(getActivity(), "OTP sent successfully.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null || !isAdded()) return;
                        Log.d("failed", "OTP request failed: " + error.toString());
                        error.printStackTrace();

                        // Fallback text, used unless the server body supplies its own message.
                        String errorMessage = "Something went wrong. Please try again.";
                        // Only an HTTP error that has a body can carry a server message; timeouts
                        // and connection failures keep the fallback text.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                // Try to parse the error response body
                                String responseBody = new String(error.networkResponse.data, "UTF-8");
                                Log.e("VolleyErrorBody", responseBody);

                                // A body that is not JSON throws and is swallowed, leaving the
                                // fallback; JSON without a message field gives the same fallback
                                // through optString.
                                JSONObject jsonObject = new JSONObject(responseBody);
                                errorMessage = jsonObject.optString("message", "Something went wrong. Please try again.");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // A 5-second timeout with zero retries means one attempt only; the backoff multiplier has
        // no effect without a retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(postRequest);
    }

    /**
     * Fetches all states and rebuilds the state spinner. The list and map are replaced before the
     * request, and the reply fills whichever instances the fields hold when it arrives.
     */
    private void GetState() {
        StateList = new ArrayList<String>();
        stateCodes = new HashMap<String, String>();


        String serviceUrl = "https://api.portal.example/api/v1/address/getAllStates";
        Log.d("url=", "u" + serviceUrl);
        RequestQueue queue = VolleySingleton.getRequestQueue(getActivity());
        // A POST with no body; the endpoint takes no parameters.
        StringRequest sr = new StringRequest(Request.Method.POST, serviceUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null || !isAdded()) return;
                        Log.d("District_response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Get the data array
                            JSONArray jsonDataArray = jsonObject.getJSONArray("data");

                            // The placeholder sits at row 0 and maps to itself, so the state
                            // listener and the submit check can recognize it by its text.
                            StateList.add("Select State");
                            stateCodes.put("Select State", "Select State");
                            int selectedPosition = -1;

                            for (int v = 0; v < jsonDataArray.length(); v++) {
                                JSONObject dataV = jsonDataArray.getJSONObject(v);

                                String statecode = dataV.getString("statecode");
                                String stateVal = dataV.getString("statenameenglish");

                                StateList.add(stateVal);
                                stateCodes.put(stateVal, statecode);

                                // Check if current state matches selected state
                                if (Stateid.equals(statecode)) {
                                    selectedPosition = v;
                                }
                            }

                            // Set adapter
                            Statedapter = new ArrayAdapter(getActivity(), R.layout.spinner_text, StateList);
                            spinnerState.setAdapter(Statedapter);

                            // With a target code, the index is shifted past the placeholder: a
                            // match at v = 3 selects row 4, and no match gives -1 + 1 = 0, the
                            // placeholder.
                            if (!Stateid.equals("")) {
                                selectedPosition++;
                                spinnerState.setSelection(selectedPosition);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error parsing state", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // Check if fragment is still attached before showing toast
                if (getActivity() != null && isAdded()) {
                    Toast.makeText(getActivity(), "Error loading state", Toast.LENGTH_SHORT).show();
                }

                // On a connection failure, both this toast and the generic one above can appear.
                if (error instanceof NoConnectionError && isAdded()) {
                    Toast.makeText(getActivity(), "No connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        queue.add(sr);
    }

    /**
     * Fetches the districts of one state, whose code travels as a query parameter on a POST, and
     * rebuilds the district spinner. Called from the state listener on every real state pick.
     */
    private void GetDistricts(String stateCode) {
        DistrictList = new ArrayList<String>();
        districtCodes = new HashMap<String, String>();

        // Use POST method with the state code in the URL
        String serviceUrl = "https://api.portal.example/api/v1/address/getDistrictByStateCode?statecode=" + stateCode;

        Log.d("url=", "u" + serviceUrl);

        RequestQueue queue = VolleySingleton.getRequestQueue(getActivity());

        StringRequest sr = new StringRequest(Request.Method.POST, serviceUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null || !isAdded()) return;
                        Log.d("District_response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Get the data array
                            JSONArray jsonDataArray = jsonObject.getJSONArray("data");

                            // Placeholder row first, mapped to itself, matching the check in the
                            // district listener and in the OTP form.
                            DistrictList.add("Select District");
                            districtCodes.put("Select District", "Select District");
                            int selectedPosition = -1;

                            for (int v = 0; v < jsonDataArray.length(); v++) {
                                JSONObject dataV = jsonDataArray.getJSONObject(v);

                                String districtcode = dataV.getString("districtcode");
                                String districtName = dataV.getString("districtnameenglish");

                                DistrictList.add(districtName);
                                districtCodes.put(districtName, districtcode);

                                // Check if current district matches selected district
                                if (stateCode.equals(districtcode)) {
                                    selectedPosition = v;
                                }
                            }

                            // Set adapter
                            Districtadapter = new ArrayAdapter(getActivity(), R.layout.spinner_text, DistrictList);
                            // The new adapter replaces the whole district list, so an earlier
                            // district choice does not carry over to the new state.
                            spinnerDistrict.setAdapter(Districtadapter);

                            // The index is shifted past the placeholder row; an unmatched -1
                            // becomes row 0.
                            if (!stateCode.equals("")) {
                                selectedPosition++;
                                spinnerDistrict.setSelection(selectedPosition);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error parsing districts", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // Check if fragment is still attached before showing toast
                if (getActivity() != null && isAdded()) {
                    Toast.makeText(getActivity(), "Error loading districts", Toast.LENGTH_SHORT).show();
                }

                if (error instanceof NoConnectionError && isAdded()) {
                    Toast.makeText(getActivity(), "No connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        queue.add(sr);
    }

    /**
     * Fetches the talukas of one district, whose code travels as a query parameter on a POST, and
     * rebuilds the taluka spinner. Called from the district listener on every real district pick.
     */
    private void GetTaluka(String districtCode) {
        TalukaList = new ArrayList<String>();
        talukaCodes = new HashMap<String, String>();

        String serviceUrl = "https://api.portal.example/api/v1/address/getTalukasByDistrictCode?districtcode=" + districtCode;

        Log.d("url=", "u" + serviceUrl);

        RequestQueue queue = VolleySingleton.getRequestQueue(getActivity());

        StringRequest sr = new StringRequest(Request.Method.POST, serviceUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null || !isAdded()) return;
                        Log.d("Taluka_response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Get the data array
                            JSONArray jsonDataArray = jsonObject.getJSONArray("data");

                            // Placeholder row first, mapped to itself, matching the check in the
                            // taluka listener and in the OTP form.
                            TalukaList.add("Select Taluka");
                            talukaCodes.put("Select Taluka", "Select Taluka");
                            int selectedPosition = -1;

                            for (int v = 0; v < jsonDataArray.length(); v++) {
                                JSONObject dataV = jsonDataArray.getJSONObject(v);

                                // Taluka entries come from the subdistrict fields of each item.
                                String talukacode = dataV.getString("subdistrictcode");
                                String talukaName = dataV.getString("subdistrictnameenglish");

                                TalukaList.add(talukaName);
                                talukaCodes.put(talukaName, talukacode);

                                // Check if current taluka matches selected taluka
                                if (Talukaid.equals(talukacode)) {
                                    selectedPosition = v;
                                }
                            }

                            // Set adapter
                            Talukaadapter = new ArrayAdapter(getActivity(), R.layout.spinner_text, TalukaList);
                            spinnerTaluka.setAdapter(Talukaadapter);

                            // With a target code, a match at v selects row v + 1, and no match
                            // selects row 0, the placeholder.
                            if (!Talukaid.equals("")) {
                                selectedPosition++;
                                spinnerTaluka.setSelection(selectedPosition);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error parsing districts", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                // Check if fragment is still attached before showing toast
                if (getActivity() != null && isAdded()) {
                    Toast.makeText(getActivity(), "Error loading districts", Toast.LENGTH_SHORT).show();
                }

                if (error instanceof NoConnectionError && isAdded()) {
                    Toast.makeText(getActivity(), "No connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        queue.add(sr);
    }

    /**
     * Posts the registration as form fields from getParams, which Volley encodes as a URL-encoded
     * body because getBody is not overridden. Success returns to login; failures toast a message
     * chosen from the body or from the Volley error type.
     */
    public void registerdata(String name, String mobile, String password, String confirmPassword, String state, String district, String taluka, String otpdata) {
        String serviceUrl = "https://api.portal.example/api/v1/enquiry/add";
        Log.d("url=", "==" + serviceUrl);

        RequestQueue queue = VolleySingleton.getRequestQueue(getActivity());

        StringRequest request = new StringRequest(Request.Method.POST, serviceUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null || !isAdded()) return;

                        Log.d("loginresponse", "Response: " + response);

                        try {
                            // A reply without success or message throws and is only logged, so the
                            // user sees no toast.
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            // The status code is read from the body, not from the HTTP response,
                            // and is 0 when absent, so an absent code falls to the generic failure
                            // text below.
                            int statusCode = jsonObject.optInt("statusCode", 0);

                            // Show the message from API
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                            // Leaves for the login screen first; the toast still shows because it
                            // uses the activity, which stays the same.
                            if (success) {
                                Utils.gotoLogin(fm);
                                Toast.makeText(getActivity(),
                                        "Registration Successfully: " + message,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                // Handle backend-specific errors
                                if (statusCode == 409) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                } else if (statusCode == 400) {
                                    Toast.makeText(getActivity(), "OTP not found. Please request a new one.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(), "Registration failed: " + message, Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || !isAdded()) return;
                Log.d("failed", "Login failed: " + error.toString());
                error.printStackTrace();

                // Maps the Volley error type to a message; an error type not listed here gets the
                // generic text as a short toast.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getActivity(), "Request timed out. Please try again.", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), "Authentication Error. Please Login again.", Toast.LENGTH_LONG).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), "Server Error. Please Try Again.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Something went wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("name", name);
                param.put("mobile", mobile);
                param.put("password", password);
                param.put("cpassword", confirmPassword);
                param.put("state", state);
                param.put("district", district);
                param.put("taluka", taluka);
                param.put("otp", otpdata);
                return param;
            }
        };

        // Gives the single attempt 50 seconds. The retry method rethrows at once, so Volley never
        // retries and hands the first failure to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
            @Override public int getCurrentTimeout() { return 50000; }
            @Override public int getCurrentRetryCount() { return 0; }
            @Override public void retry(VolleyError error) throws VolleyError { throw error; }
        });

        queue.add(request);
    }


}
