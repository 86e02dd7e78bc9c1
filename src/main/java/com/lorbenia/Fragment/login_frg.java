/*
 * Checks both fields locally, then posts them as JSON through the shared Volley queue; the
 * progress dialog is shown before the request and is the first thing both callbacks dismiss. On
 * success the token and user id go into Session, where the launcher activity looks for them to
 * skip this screen, and the app switches to MainActivity. On failure a toast shows the server's
 * message when one can be read.
 */
package com.lorbenia.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorbenia.Class.VolleySingleton;
import com.lorbenia.MainActivity;
import com.lorbenia.R;
import com.lorbenia.Session;
import com.lorbenia.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: mobile number and password are checked by the server, which answers with the
 * access token that the session keeps.
 */
public class login_frg extends Fragment {
    View view;
    FragmentManager fm;
    ProgressDialog pg;
    EditText etUsername, etPassword;
    ImageView ivTogglePassword;
    TextView login, signup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_frg, container, false);
        fm = getActivity().getSupportFragmentManager();
        pg = new ProgressDialog(getActivity(), R.style.ProgressDialog);
        pg.setMessage(getString(R.string.Loading));

        etUsername = view.findViewById(R.id.etUsername);
        etPassword = view.findViewById(R.id.etPassword);
        ivTogglePassword = view.findViewById(R.id.ivTogglePassword);
        login = view.findViewById(R.id.login);
        signup = view.findViewById(R.id.signup);

        ivTogglePassword.setOnClickListener(v -> {
            // The toggle reads the current input type. The visible-password variant alone means
            // shown and anything else means hidden, so the first tap always reveals the password.
            if (etPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivTogglePassword.setImageResource(R.drawable.ic_baseline_visibility_24);
            } else {
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivTogglePassword.setImageResource(R.drawable.ic_visibility_off_black_24dp);
            }
            // Puts the cursor back at the end of the text after each switch, so typing goes on
            // after the last character.
            etPassword.setSelection(etPassword.getText().length());
        });

        login.setOnClickListener(v -> {
            String mobile = etUsername.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            // Both checks run before the decision, so an empty mobile number and an empty password
            // each show their own error after one tap.
            boolean isValid = true;
            if (mobile.isEmpty()) {
                etUsername.setError("Mobile number is required");
                isValid = false;
            }
            if (password.isEmpty()) {
                etPassword.setError("Password is required");
                isValid = false;
            }
            if (isValid) {
                loginUser(mobile, password);
            }
        });

        signup.setOnClickListener(v -> Utils.gotoregistartion(fm));
        return view;
    }

    private void loginUser(String mobile, String password) {
        String serviceUrl = "https://api.backend-service.example/api/v1/user/login-mobile-user";
        RequestQueue queue = VolleySingleton.getRequestQueue(getActivity());

        // JSONException is checked. If it happens, the method returns before the dialog is shown,
        // so nothing is left on screen and no request is sent.
        JSONObject payload = new JSONObject();
        try {
            payload.put("mobile", mobile);
            payload.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Shown before the request is queued; each callback dismisses it before anything else, so
        // it never stays up, even when the fragment is gone.
        pg.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, serviceUrl, payload,
                response -> {
                    pg.dismiss();
                    // The reply can arrive after the user has left this screen. With no attached
                    // activity there is nothing to save into or start from, so the reply is
                    // dropped.
                    if (getActivity() == null || !isAdded()) return;
                    try {
                        // A body with no "success", or with true but no data.accessToken, throws
                        // JSONException. That is only logged, so the user stays here with no
                        // message.
                        if (response.getBoolean("success")) {
                            JSONObject data = response.getJSONObject("data");
                            Session.SavePreference(getActivity(), "accessToken", data.getString("accessToken"));
                            // The user id falls back to empty when "_id" is missing; Addsms stores
                            // whatever value is saved here.
                            Session.SavePreference(getActivity(), "userid", data.optString("_id", ""));
                            startActivity(new Intent(getActivity(), MainActivity.class));
                            // finish closes the login host, so Back from MainActivity does not
                            // return here.
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), response.optString("message", "Login failed"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    pg.dismiss();
                    // Logged before the attachment check, so the failure is recorded even after
                    // the screen is gone.
                    Log.d("failed", "Login failed: " + error.toString());
                    if (getActivity() == null || !isAdded()) return;
                    String errorMessage = "Something went wrong. Please try again.";
                    // No connection gets its own text. Otherwise a reply body is parsed as JSON
                    // for its "message": a 401 with {"message":"Wrong password"} shows "Wrong
                    // password", and a body that cannot be parsed keeps the generic text.
                    if (error instanceof com.android.volley.NoConnectionError) {
                        errorMessage = "No Internet Connection";
                    } else if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            errorMessage = new JSONObject(new String(error.networkResponse.data, "UTF-8"))
                                    .optString("message", errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                });
        // Nothing here cancels the request when the fragment goes away, which is why both
        // callbacks check isAdded.
        queue.add(request);
    }
}
