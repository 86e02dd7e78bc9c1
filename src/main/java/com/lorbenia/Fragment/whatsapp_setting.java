/*
 * Lets the user edit a message and pick an image for WhatsApp, loading the current values from a
 * REST endpoint when the view is created. The fetch response fills the text field, caches the
 * message, image value and portfolio link in the WA_DATA preferences file, and shows the image
 * from a Base64 data URI or a URL. Saving writes the message, image path and the fetched portfolio
 * link to SQLite, then posts a multipart request with the user id, the message and an optional
 * JPEG-encoded image part. Both network calls send the stored access token as a Bearer token.
 */
package com.lorbenia.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.lorbenia.Class.FileUtils;
import com.lorbenia.Class.VolleyMultipartRequest;
import com.lorbenia.Class.VolleySingleton;
import com.lorbenia.Database.DataBaseHelper;
import com.lorbenia.R;
import com.lorbenia.Session;
import com.lorbenia.Utils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class whatsapp_setting extends Fragment {

    private EditText etShowMessage;
    private TextView tvBrowseButton, tvSaveBackButton;
    private ImageView ivImagePreview;
    ImageView back;
    /**
     * Request code used to match the gallery picker's result in onActivityResult.
     */
    private static final int IMAGE_PICK_CODE = 1000;
    /**
     * Stays null until the picker returns a result; while it is null, the save sends an empty
     * image path and no image part.
     */
    private Uri selectedImageUri = null;
    View view;
    ProgressDialog pg;
    FragmentManager fm;
    private DataBaseHelper dbHelper;
    /**
     * Both fields are filled only by a successful fetch. imagePathnew may be rewritten to an
     * absolute URL, and portfolioLink stays null if saving happens before the fetch returns.
     */
    String imagePathnew,portfolioLink;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_whatsapp_setting, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pg = new ProgressDialog(getActivity(), R.style.ProgressDialog);
        } else {
            pg = new ProgressDialog(getActivity());
        }
        pg.setMessage(getString(R.string.Loading));
        fm=getActivity().getSupportFragmentManager();

        etShowMessage = view.findViewById(R.id.etShowMessage);
        tvBrowseButton = view.findViewById(R.id.tvBrowseButton);
        ivImagePreview = view.findViewById(R.id.ivImagePreview);
        tvSaveBackButton = view.findViewById(R.id.tvSaveBackButton);
        back = view.findViewById(R.id.back);
        // All views are bound before fetchMessageFromServer is called, because its response writes
        // into etShowMessage and ivImagePreview.
        dbHelper = new DataBaseHelper(getActivity());

        // Fetch from server
        fetchMessageFromServer();


        tvBrowseButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The picked image comes back through onActivityResult with IMAGE_PICK_CODE.
            startActivityForResult(intent, IMAGE_PICK_CODE);
        });

        tvSaveBackButton.setOnClickListener(v -> {
            String message = etShowMessage.getText().toString().trim();
            String userId = Session.GetPreference(getActivity(), "userid", "");
            String accessToken = Session.GetPreference(getActivity(),"accessToken","");
            // The message is trimmed first, so input made only of spaces is also rejected, and
            // nothing is saved.
            if (message.isEmpty()) {
                Toast.makeText(getActivity(), "Please Enter a Message", Toast.LENGTH_SHORT).show();
                return;
            }

            String imagePath = "";
            if (selectedImageUri != null) {
                // FileUtils turns the content URI into a file path, which is needed for decodeFile
                // and the MIME lookup during upload.
                imagePath = FileUtils.getPath(getActivity(), selectedImageUri);
            }
            Log.d("message", "" + message);
            Log.d("imagePath", "" + imagePath);
            Log.d("imagePath", "" + imagePathnew);


            // Save to SQLite
           dbHelper.insertOrUpdateWhatsappMessage("1",userId, message, imagePath,portfolioLink);

            // Save to server
            uploadToServer(userId, message, imagePath,accessToken);

            // The toast appears right after the upload is queued, before the server answers; the
            // upload callbacks show their own result.
            Toast.makeText(getActivity(), "Saved successfully", Toast.LENGTH_SHORT).show();
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();

            }
        });


        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from this picker that carries data is used. A cancelled pick
        // keeps the earlier URI and preview.
        if (requestCode == IMAGE_PICK_CODE && resultCode == Activity.RESULT_OK && data != null) {
            selectedImageUri = data.getData();
            ivImagePreview.setImageURI(selectedImageUri);
        }

    }

    /**
     * Sends a GET with a Bearer header and reads the first element of the "data" array. An empty
     * array clears the field and shows the placeholder, success=false shows a toast, and a parse
     * or network error clears the text.
     */
    private void fetchMessageFromServer() {
        RequestQueue queue = VolleySingleton.getRequestQueue(getActivity());
        String url = "https://api.service.example/api/v1/usermessage/get-message";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    // Stops if the fragment was detached while the request was in flight, before
                    // any view or context is touched.
                    if (!isAdded()) return;
                    Log.d("API_RESPONSE", response.toString());
                    try {
                        boolean success = response.getBoolean("success");
                        if (success) {
                            JSONArray dataArray = response.getJSONArray("data");
                            if (dataArray.length() > 0) {
                                JSONObject obj = dataArray.getJSONObject(0);
                                // optString gives the text "null" for a JSON null value, which is
                                // why the image check below also rejects the literal "null".
                                String message = obj.optString("message", "");
                                imagePathnew = obj.optString("whatsappImg", "");
                                 portfolioLink = obj.optString("portfolioLink","");

                                etShowMessage.setText(message);

                                // Save into SharedPreferences
                                      SharedPreferences prefs = requireContext().getSharedPreferences("WA_DATA", Context.MODE_PRIVATE);
                                      // The values are written with apply(), which saves
                                      // asynchronously without blocking the response callback.
                                      SharedPreferences.Editor editor = prefs.edit();
                                      editor.putString("wa_message", message);
                                      editor.putString("wa_image_url", imagePathnew);
                                      editor.putString("wa_portfolio", portfolioLink);
                                      editor.apply();

                                // Load image
                                if (imagePathnew != null && !imagePathnew.isEmpty() && !imagePathnew.equals("null")) {

 // For a data URI, everything after the first comma is treated as the Base64 payload. For
 // "data:image/png;base64,AAAA" that gives "AAAA".
 if (imagePathnew.startsWith("data:image")) {
     // Base64 handle karo
     String base64 = imagePathnew.substring(imagePathnew.indexOf(",") + 1);  // sirf base64 part nikaal rahe
     decodeBase64AndSetImage(base64);
     ivImagePreview.setVisibility(View.VISIBLE);
 } else if (!imagePathnew.startsWith("http")) {
     // A value that starts with neither "data:image" nor "http" is treated as relative and
     // prefixed with the API base URL.
     imagePathnew = "https://api.service.example/api/v1/" + imagePathnew;
 }

 // Glide loads whatever imagePathnew now holds, showing the placeholder while loading and the
 // error drawable if it fails.
 Glide.with(getActivity())
         .load(imagePathnew)
         .placeholder(R.drawable.ic_placeholder)
         .error(R.drawable.ic_error)
         .into(ivImagePreview);
 ivImagePreview.setVisibility(View.VISIBLE);
} else {
    ivImagePreview.setImageResource(R.drawable.ic_placeholder);
    ivImagePreview.setVisibility(View.VISIBLE);
}

                            } else {
                                // A successful response with no rows resets the editor and preview
                                // to empty.
                                etShowMessage.setText("");
                                ivImagePreview.setImageResource(R.drawable.ic_placeholder);
                                ivImagePreview.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Failed to load message", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        etShowMessage.setText("");
                    }
                },
                error -> {
                    error.printStackTrace();
                    etShowMessage.setText("");
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read when Volley builds the headers, not when the request object is
                // created.
                String token = Session.GetPreference(getActivity(), "accessToken", "");
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        queue.add(request);
    }


    /**
     * Sends userId and message as form fields, plus an optional image part. Success navigates to
     * the dashboard, and failure shows a toast; both callbacks return early if the fragment is
     * detached.
     */
    private void uploadToServer(String userid, String message, String imagePath, String accessToken) {
        String url = "https://api.service.example/api/v1/usermessage/upsert-message";

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST, url,
                response -> {
                    if (!isAdded()) return;
                    Log.d("UPLOAD_SUCCESS", "Server response: " + new String(response.data));
                    Toast.makeText(getActivity(), "Message Uploaded Successfully", Toast.LENGTH_SHORT).show();
                    // Navigation happens only after the server has accepted the upload.
                    Utils.gotodashboard(fm);
                },
                error -> {
                    if (!isAdded()) return;
                    error.printStackTrace();
                    Log.e("UPLOAD_ERROR", "Upload failed: " + error.toString());
                    Toast.makeText(getActivity(), "Upload Failed", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", userid);
                params.put("message", message);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Volley calls this when it builds the request body, so the file is read and
                // re-encoded at send time.
                Map<String, DataPart> params = new HashMap<>();

                byte[] imageData = null;
                // The image part is added only when the path is non-empty, the file decodes and both
                // MIME type and extension resolve. An unreadable file gives null, so no part is
                // added.
                if (imagePath != null && !imagePath.isEmpty()) {
                    imageData = getFileDataFromPath(imagePath); // file to byte[]
                    String mimeType = getMimeType(imagePath);

                    String extension = getFileExtension(imagePath);

                    if (imageData != null && mimeType != null && extension != null) {
                        // The bytes are always JPEG from getFileDataFromPath, so a .png pick is
                        // sent as "image.jpg" with type image/jpeg too.
                        params.put("whatsappImage", new DataPart("image.jpg", imageData, "image/jpeg"));
                    }
                }

                return params;
            }

        };
        // Bearer token add karo
        multipartRequest.setBearerToken(accessToken);

        // Both network calls share the request queue from VolleySingleton.
        VolleySingleton.getRequestQueue(getActivity()).add(multipartRequest);
    }

    /**
     * Finds the extension from the path and looks up its MIME type in lowercase. An empty
     * extension makes the lookup return null, and then no image part is sent.
     */
    private String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * Returns the text after the last dot as MimeTypeMap parses it, or an empty string when it
     * finds none.
     */
    private String getFileExtension(String path) {
        return MimeTypeMap.getFileExtensionFromUrl(path);
    }

    /**
     * Decodes the file into a Bitmap and re-encodes it as JPEG at quality 80, so a PNG with
     * transparency loses its alpha. A file that is not a decodable image gives null.
     */
    private byte[] getFileDataFromPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Log.e("BITMAP_ERROR", "Bitmap is null for path: " + path);
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    /**
     * Decodes Base64 with the DEFAULT flag, so line breaks in the payload are tolerated. Malformed
     * input throws IllegalArgumentException, which is caught so that the error drawable is shown
     * instead.
     */
    private void decodeBase64AndSetImage(String base64) {
        try {
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, and then the view
            // shows no bitmap.
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            ivImagePreview.setImageBitmap(decodedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            ivImagePreview.setImageResource(R.drawable.ic_error); // error image
        }
    }

}
