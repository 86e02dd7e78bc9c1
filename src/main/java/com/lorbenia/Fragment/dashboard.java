/*
 * Builds the home screen. It shows the signed-in user's name and mobile number fetched from the
 * backend, links to the add-SMS, profile, blocked-number and settings screens through Utils, and
 * offers logout after a confirmation. On creation it sends two GET requests on the shared Volley
 * queue, one for the user profile and one for the server message, each carrying the Session access
 * token as a bearer header. The message reply is saved both to the local database under id "1" and
 * to the WA_DATA preferences. Logout, once the server confirms, clears the session and replaces
 * this activity with the login screen.
 */
package com.lorbenia.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.lorbenia.Class.VolleySingleton;
import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.Database.savesms;
import com.lorbenia.R;
import com.lorbenia.Session;
import com.lorbenia.Utils;
import com.lorbenia.login;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dashboard extends Fragment {
    View view;
    TextView addsms,username,mobiletext;
    FragmentManager fm;
    ProgressDialog pg;
    TextView logout;
    LinearLayout logout_layout, setting_layout, block_layout, addsms_layout;
    /**
     * Local database used both to read the stored message and to save the one fetched from the
     * server.
     */
    private DataBaseHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            pg = new ProgressDialog(getActivity(),
                    R.style.ProgressDialog);
        else
            pg = new ProgressDialog(getActivity());

        pg.setMessage(getString(R.string.Loading));
        fm=getActivity().getSupportFragmentManager();
        dbHelper = new DataBaseHelper(getActivity());
addsms=view.findViewById(R.id.addsms);
logout=view.findViewById(R.id.logout);
username=view.findViewById(R.id.username);
mobiletext=view.findViewById(R.id.mobile);
logout_layout=view.findViewById(R.id.logout_layout);
block_layout=view.findViewById(R.id.block_layout);
setting_layout=view.findViewById(R.id.setting_layout);
addsms_layout=view.findViewById(R.id.addsms_layout);
        // Both calls only queue requests; their replies arrive later on the main thread, after
        // onCreateView has already returned.
        Fetchuserdata();
       fetchservermessage();
        // These reads run before the message request above has answered, so they show what an
        // earlier run stored, or nothing on first use.
        Log.d("formattedMessage", ""+dbHelper.getsms("1"));
        String userId = Session.GetPreference(getActivity(), "userid","");
        // Looks up the row by the fixed id "1" together with the current user id, the same pair
        // fetchservermessage writes.
        savesms sms = dbHelper.getSmsById("1",userId);
        if (sms != null) {
            Log.d("SMS", "Data: " + sms.getSmsdata());
            Log.d("SMS", "Image: " + sms.getSmsimage());
        } else {
            Log.d("SMS", "No SMS found for this ID");
        }
// Each tile opens its screen through the activity's fragment manager kept in fm.
addsms_layout.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Utils.gotoaddsms(fm);
    }
});
// Tapping the user's name opens the profile screen.
username.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Utils.gotoprofile(fm);
    }
});
block_layout.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Utils.gotoblocknumberlist(fm);
    }
});
setting_layout.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Utils.goto_settingfrg(fm);
    }
});
        logout_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The themed builder is used from Lollipop on, matching the progress dialog setup
                // above.
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), R.style.ProgressDialog);
                } else {
                    builder = new AlertDialog.Builder(getActivity());
                }
                // Logout runs only after Yes; No just closes the dialog and leaves the session
                // untouched.
                builder.setMessage("Are you sure to Logout?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                logoutAccount();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert);

                // Create the dialog and show it
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // Customize the button colors
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                positiveButton.setTextColor(Color.parseColor("#004d99"));  // Set Yes button color
                negativeButton.setTextColor(Color.parseColor("#004d99"));  // Set No button color
            }
        });

        return view;
    }
    /**
     * Fetches the current user's profile, shows the name and mobile, and stores the plan's
     * validity as the remainingdays preference.
     */
    private void Fetchuserdata() {
        // Every request goes through the app's one request queue. The answer may come after
        // this screen has closed, so it uses the context the request was made from.
        Context context = getActivity();
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(context);
        String fetchUrl = "https://api.backend-service.example/api/v1/user/current-mobile-user";

        StringRequest fetchRequest = new StringRequest(Request.Method.GET, fetchUrl, response -> {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // getBoolean throws if success is missing, which lands in the catch below, so
                // nothing on screen changes.
                boolean success = jsonResponse.getBoolean("success");
                if (success) {
                    // Parse the 'data' object from the response
                    JSONObject dataObject = jsonResponse.getJSONObject("data");

                    // Missing keys fall back to the defaults given here instead of throwing.
                    String id = dataObject.optString("_id", "");
                    String name = dataObject.optString("name", "");
                    String mobile = dataObject.optString("mobile", "");
                    String state = dataObject.optString("state", "");
                    String district = dataObject.optString("district", "");
                    String taluka = dataObject.optString("taluka", "");
                    boolean verified = dataObject.optBoolean("verified", false);
                    String userKey = dataObject.optString("userKey", null); // Gracefully handles null
                    String type = dataObject.optString("type", "");
                    String role = dataObject.optString("role", "");
                    String userId = dataObject.optString("userId", null); // Gracefully handles null
                    String email = dataObject.optString("email", "");

                    // Only the mobile number and name reach the screen.
                    mobiletext.setText(mobile);
                    username.setText(name);
                    // Extract userPlans details
                    if (dataObject.has("userPlans")) {
                        JSONObject userPlans = dataObject.getJSONObject("userPlans");

                        String planId = userPlans.optString("planId", "");
                        String startDate = userPlans.optString("startDate", "");
                        String endDate = userPlans.optString("endDate", "");
                        int usedMsgCount = userPlans.optInt("usedMsgCount", 0);

                        // Extract planDetails from within userPlans
                        JSONObject planDetails = userPlans.getJSONObject("planDetails");

                        // Parse all details from planDetails
                        String planName = planDetails.optString("name", "");
                        int price = planDetails.optInt("price", 0);
                        int validity = planDetails.optInt("validity", 0);
                        // Validity is stored as text, so a validity of 30 is saved as "30".
                        Session.SavePreference(context,"remainingdays",String.valueOf(validity));
                        int smsCount = planDetails.optInt("smsCount", 0);
                        int userSMSCount = planDetails.optInt("userSMSCount", 0);
                        boolean smsAPIService = planDetails.optBoolean("smsAPIService", false);
                        boolean whatsappAPIService = planDetails.optBoolean("whatsappAPIService", false);
                        boolean addMembers = planDetails.optBoolean("addMembers", false);
                        String planType = planDetails.optString("type", "");

                        Log.d("PlanDetails", "Plan: " + planName + ", Price: " + price + ", Validity: " + validity + " days");
                    }

                } else {
                    // Handle case where success is false
                    Toast.makeText(context, "User fetch failed", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Handle JSON parsing error
            }

        }, error -> {
            Log.d("failed", "Failed to fetch from server: " + error.toString());
            error.printStackTrace();

            // Each known Volley error type gets its own message; any other failure falls through
            // to the generic one.
            if (error instanceof NoConnectionError) {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
            } else if (error instanceof TimeoutError) {
                Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(context, "Authentication Error. Please Login again", Toast.LENGTH_LONG).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(context, "Server Error. Please Try Again", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Something went wrong. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Session.GetPreference(context, "accessToken",""));
                return headers;
            }
        };

        requestQueue.add(fetchRequest);
    }


    /**
     * Asks the server to end the session; only on a success reply does it clear local preferences
     * and move to the login screen.
     */
    private void logoutAccount() {
        // The answer may come after this screen has closed, so it uses the activity it came from.
        FragmentActivity activity = getActivity();
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(activity);
        String logoutUrl = "https://api.backend-service.example/api/v1/user/logout-mobile-user";

        StringRequest logoutRequest = new StringRequest(Request.Method.GET, logoutUrl, response -> {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                boolean success = jsonResponse.getBoolean("success");

                if (success) {
                    // The server's message is shown when present, otherwise the default text here.
                    String message = jsonResponse.optString("message", "Logged out successfully!");
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                    // --- Clear client-side data and navigate ---

                    // 1. Clear saved user tokens/data from SharedPreferences
                    Session.clearPreferences(activity);

                    // 2. Create an intent to go to the Login Activity
                    Intent intent = new Intent(activity, login.class);

                    // 3. Start the Login Activity and close the current one
                    activity.startActivity(intent);
                    // finish removes this activity, so it is not left beneath the login screen.
                    activity.finish();

                } else {
                    // On a false success, the session stays as it is and the user remains on the
                    // dashboard.
                    Toast.makeText(activity, "Logout failed", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or that lacks success, is only printed, and the
                // session is kept.
                e.printStackTrace();
            }
        }, error -> {
            Log.d("failed", "Failed to fetch from server: " + error.toString());
            error.printStackTrace();

            if (error instanceof NoConnectionError) {
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
            } else if (error instanceof TimeoutError) {
                Toast.makeText(activity, "Request Timed Out. Please Try Again", Toast.LENGTH_LONG).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(activity, "Authentication Error. Please Login again", Toast.LENGTH_LONG).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(activity, "Server Error. Please Try Again", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "Something went wrong. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Session.GetPreference(activity, "accessToken",""));
                return  headers;
            }
        };

        requestQueue.add(logoutRequest);
    }
    /**
     * Fetches the server message with its image URL and portfolio link and stores the first entry
     * in two places, the local database row "1" for the current user and the WA_DATA preferences.
     */
    private void fetchservermessage() {
        // The answer may come after this screen has closed, so it uses the context the request
        // was made from.
        Context context = getActivity();
        RequestQueue queue = VolleySingleton.getRequestQueue(context);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "https://api.backend-service.example/api/v1/usermessage/get-message",
                null,
                response -> {
                    Log.d("API_RESPONSE", response.toString());
                    try {
                        boolean success = response.getBoolean("success");
                        if (success) {
                            JSONArray dataArray = response.getJSONArray("data");
                            // An empty data array stores nothing and shows no message; when there
                            // are several entries, only the first is used.
                            if (dataArray.length() > 0) {
                                JSONObject msgObj = dataArray.getJSONObject(0);
                                String messageText = msgObj.optString("message", "");
                                String imageUrl = msgObj.optString("whatsappImg", "");
                                String portfoliolink = msgObj.optString("portfolioLink", "");

// Save data
                                String sessionId = Session.GetPreference(context, "userid","");
                                Log.d("portfoliklinka", ""+portfoliolink);
                                // Uses the fixed id "1", the same id onCreateView reads back
                                // through getSmsById.
                                dbHelper.insertOrUpdateWhatsappMessage("1",sessionId, messageText, imageUrl,portfoliolink);
// Store message + image in SharedPreferences
                                SharedPreferences prefs = context.getSharedPreferences("WA_DATA", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("wa_message", messageText);
                                editor.putString("wa_image_url", imageUrl);
                                editor.putString("wa_portfolio", portfoliolink);
                                // apply writes in the background, so it does not block the main
                                // thread.
                                editor.apply();




                            }
                        } else {
                            Toast.makeText(context, "Failed to load message", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Failures here are only printed; the user sees no message.
                    error.printStackTrace();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Token is read at send time, as in the other two requests.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Session.GetPreference(context, "accessToken",""));
                return headers;
            }
        };

        queue.add(request);
    }

}
