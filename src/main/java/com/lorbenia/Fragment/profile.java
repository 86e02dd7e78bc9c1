/*
 * The request is sent once, when the view is created, with the stored access token as a bearer
 * header. The reply fills six text fields or shows a toast. Nothing retries, so a failed fetch
 * leaves the fields blank until the screen is opened again.
 */
package com.lorbenia.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lorbenia.Class.VolleySingleton;
import com.lorbenia.R;
import com.lorbenia.Session;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the current user's details from the server.
 */
public class profile extends Fragment {
    View view;
    TextView tvName, tvMobile, tvRole, tvState, tvDistrict, tvTaluka;
    ImageView back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        tvName = view.findViewById(R.id.tvName);
        tvMobile = view.findViewById(R.id.tvMobile);
        tvRole = view.findViewById(R.id.tvRole);
        tvState = view.findViewById(R.id.tvState);
        tvDistrict = view.findViewById(R.id.tvDistrict);
        tvTaluka = view.findViewById(R.id.tvTaluka);
        back = view.findViewById(R.id.back);
        back.setOnClickListener(v -> getActivity().onBackPressed());
        // Called after all views are bound, because the reply writes into them.
        fetchProfile();
        return view;
    }

    private void fetchProfile() {
        String fetchUrl = "https://api.backend-service.example/api/v1/user/current-mobile-user";
        StringRequest fetchRequest = new StringRequest(Request.Method.GET, fetchUrl, response -> {
            // A reply that arrives after the screen is gone is ignored, so no view or toast is
            // touched without an activity.
            if (getActivity() == null || !isAdded()) return;
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // The body must be a JSON object with a boolean "success". Anything else throws
                // JSONException, which is only logged, and the fields stay empty.
                if (jsonResponse.getBoolean("success")) {
                    JSONObject data = jsonResponse.getJSONObject("data");
                    // A missing field shows as empty text.
                    tvName.setText(data.optString("name", ""));
                    tvMobile.setText(data.optString("mobile", ""));
                    tvRole.setText(data.optString("role", ""));
                    tvState.setText(data.optString("state", ""));
                    tvDistrict.setText(data.optString("district", ""));
                    tvTaluka.setText(data.optString("taluka", ""));
                } else {
                    Toast.makeText(getActivity(), "User fetch failed", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.d("failed", "Failed to fetch from server: " + error.toString());
            if (getActivity() == null || !isAdded()) return;
            // Volley reports a 401 or 403 reply as AuthFailureError, shown here as a request to
            // log in again; the stored token is left unchanged.
            if (error instanceof NoConnectionError) {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(getActivity(), "Authentication Error. Please Login again", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Something went wrong. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Read when Volley builds the request headers, so the current stored token is
                // used. With no token stored, the header is "Bearer " followed by nothing.
                headers.put("Authorization", "Bearer " + Session.GetPreference(getActivity(), "accessToken", ""));
                return headers;
            }
        };
        // The shared queue runs the request off the main thread and delivers both callbacks on the
        // main thread.
        VolleySingleton.getRequestQueue(getActivity()).add(fetchRequest);
    }
}
