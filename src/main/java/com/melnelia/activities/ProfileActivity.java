/*
 * Shows and edits the signed-in user's profile. onCreate reads phone, email and token from the
 * "user_data" preferences, stores the token with a "Bearer " prefix in the static token field and
 * fetches the profile, whose reply fills the form and loads the picture. The edit button enables
 * the fields; the update button runs validateForm, which sends a PUT of the form only when every
 * field is filled. A gallery image comes back through onActivityResult and is uploaded as
 * multipart through the Retrofit client. Both Volley requests and the upload send token as the
 * Authorization header.
 */
package com.melnelia.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.melnelia.R;
import com.melnelia.ApiClient;
import com.melnelia.ApiEndpoints;
import com.melnelia.ApiService;
import com.melnelia.contacts.ContactsActivity;
import com.melnelia.response.ApiResponse;
import com.squareup.picasso.Picasso;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    ImageView changeImageButton;
    ImageView backButton, editButton;
    Button updateButton;
    EditText firstNameField;
    EditText lastNameField;
    EditText emailField;
    EditText countryField;
    EditText cityField;
    EditText mobileField;
    EditText addressField;
    EditText zipField;
    SharedPreferences prefs;
    TextView editLabel;
    TextView profileTitle;
    /**
     * Shared by fetchProfile and updateProfile; whichever request started last owns this field and
     * is the one its listeners dismiss.
     */
    ProgressDialog progressDialog;
    /**
     * Kept apart from progressDialog so an upload running alongside a form request dismisses its
     * own dialog.
     */
    ProgressDialog uploadDialog;
    ImageView profileImage;
    Typeface typeface;
    String email;
    String phone;
    /**
     * Static, so it is shared by every instance; after onCreate it already holds the "Bearer "
     * prefix. The header builders and uploadProfilePicture read it, so it must be set before they
     * run.
     */
    public static String token;
    /**
     * Holds "uneditable" or "editable"; only the edit button sets it to "editable", and the image
     * click handlers read it.
     */
    String editState ="uneditable";

    Context context = this;

    /**
     * Sends the form as a PUT. The reply's result.msg picks the dialog: the exact success text
     * opens the success dialog, which leads to ContactsActivity, and any other text is shown in
     * the error dialog.
     */
    private void updateProfile() {

        progressDialog = ProgressDialog.show(context, "", "Please wait...", false, false);
        // For a PUT, Volley uses getParams as the body, encoded as form fields to match the
        // Content-Type header.
        StringRequest stringRequest = new StringRequest(Request.Method.PUT, ApiEndpoints.UPDATE_PROFILE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("user_data", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                    String message = jsonObject1.getString("msg");
                    if (message.equals("Profile updated successfully!")) {
                        showSuccessDialog(message);

                    } else {
                        showErrorDialog(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error is ", "" + error);
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // Seven fields are sent; the mobile number is checked by validateForm but is not
                // put in this map.
                params.put("firstname", "" + firstNameField.getText().toString());
                params.put("lastname", "" + lastNameField.getText().toString());
                params.put("address", "" + addressField.getText().toString());
                params.put("city", "" + cityField.getText().toString());
                params.put("zipcode", "" + zipField.getText().toString());
                params.put("email", "" + emailField.getText().toString());
                params.put("country", "" + countryField.getText().toString());

                // The names only: the values are the user's personal data.
                Log.e("params", "" + params.keySet());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // No prefix is added here because onCreate already prepended "Bearer " to the
                // token.
                headers.put("Authorization", "" + token);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept","application/json");
                return headers;
            }
        };
        RequestQueue requestQueue = ApiClient.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the profile with a GET and fills the form from result.profile_data when result.msg
     * matches the exact lowercase success text.
     */
    private void fetchProfile(){

        progressDialog = ProgressDialog.show(context, "","Please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiEndpoints.PROFILE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The profile holds the password and personal data: only that it came is logged.
                Log.e("user_data", "profile fetched");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("result");

                    String message = jsonObject1.getString("msg");
                    if (message.equals("profile data fetched successfully!")){
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("profile_data");
                        // Each getString throws on a missing key, so a reply that lacks any one of
                        // these twelve keys skips the whole fill and ends in the catch.
                        String username = jsonObject2.getString("username");
                        String password = jsonObject2.getString("password");
                        String credit = jsonObject2.getString("credit");
                        String firstName = jsonObject2.getString("firstname");
                        String lastName = jsonObject2.getString("lastname");
                        String address = jsonObject2.getString("address");
                        String country = jsonObject2.getString("country");
                        String city = jsonObject2.getString("city");
                        String zipCode = jsonObject2.getString("zipcode");
                        String mobile = jsonObject2.getString("phone");
                        String userEmail = jsonObject2.getString("email");
                        String profileImageUrl = jsonObject2.getString("device_profile_image_url");
                        // Picasso loads the URL asynchronously and puts the image into
                        // profileImage when it arrives.
                        Picasso.get()
                                .load(profileImageUrl)
                                .into(profileImage);

                        if (!firstName.equals("") && !firstName.equals(null))
                        {
                            firstNameField.setText(firstName);
                        }
                        else {
                            firstNameField.setText("");
                        }

                        if (!lastName.equals("") && !lastName.equals(null))
                        {
                            lastNameField.setText(lastName);
                        }
                        else {
                            lastNameField.setText("");
                        }

                        // Both branches show the server's email, replacing the preferences value
                        // set in onCreate, and lock the field.
                        if (!userEmail.equals("") && !userEmail.equals(null)){
                            emailField.setText(userEmail);
                            emailField.setEnabled(false);
                        }else {
                            emailField.setText(userEmail);
                            emailField.setEnabled(false);
                        }

                        if (!country.equals("") && !country.equals(null))
                        {
                            countryField.setText(country);
                        }
                        else {
                            countryField.setText("");
                        }

                        if (!city.equals("") && !city.equals(null))
                        {
                            cityField.setText(city);
                        }
                        else {
                            cityField.setText("");
                        }


                        // Both branches show the server's phone, replacing the preferences value,
                        // and lock the field; the edit button keeps it locked.
                        if (!mobile.equals("") && !mobile.equals(null)){

                            mobileField.setText(mobile);
                            mobileField.setEnabled(false);
                        }else {

                            mobileField.setText(mobile);
                            mobileField.setEnabled(false);
                        }

                        if (!address.equals("") && !address.equals(null))
                        {
                            addressField.setText(address);
                        }
                        else {
                            addressField.setText("");
                        }


                        if (!zipCode.equals("") && !zipCode.equals(null))
                        {
                            zipField.setText(zipCode);
                        }
                        else {
                            zipField.setText("");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error is ", ""+error);
                progressDialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                Log.e("params", ""+params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", ""+token);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Accept","application/json");
                return headers;
            }

        };
        RequestQueue requestQueue = ApiClient.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Checks the fields in on-screen order and stops at the first empty one, putting the error on
     * it and focusing it. Example: first name filled and last name empty puts the error on last
     * name and sends nothing. Only an exact empty string fails, so a field holding only spaces
     * passes. updateProfile runs only when all eight are filled.
     */
    public void validateForm(){

        if (firstNameField.getText().toString().equals("")){
            firstNameField.setError("Enter First Name");
            firstNameField.requestFocus();
        }else if (lastNameField.getText().toString().equals("")){
            lastNameField.setError("Enter Last Name");
            lastNameField.requestFocus();
        }else if (emailField.getText().toString().equals("")){
            emailField.setError("Enter Email Id");
            emailField.requestFocus();
        }else if(countryField.getText().toString().equals("")){
            countryField.setError("Enter Country Name");
            countryField.requestFocus();
        }else if (cityField.getText().toString().equals("")){
            cityField.setError("Enter City Name");
            cityField.requestFocus();
        }else if (mobileField.getText().toString().equals("")){
            mobileField.setError("Enter Mobile Number");
            mobileField.requestFocus();
        }else if (addressField.getText().toString().equals("")){
            addressField.setError("Enter Address");
            addressField.requestFocus();
        }else if (zipField.getText().toString().equals("")){
            zipField.setError("Enter Zip Code");
            zipField.requestFocus();
        }else {
            updateProfile();
        }
    }

    public void uploadProfilePicture(File file){

        uploadDialog = ProgressDialog.show(ProfileActivity.this, "", "Please wait...", false,false);
        // The whole file becomes the request body, typed as multipart/form-data.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("profile_pic", file.getName(), requestFile);

        // The call is enqueued asynchronously with the prefixed static token; Retrofit on Android
        // runs the callbacks on the main thread, so the dialog can be dismissed there.
        ApiClient.getClient().create(ApiService.class).uploadProfilePic(token, body).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                uploadDialog.dismiss();
                Log.e("heheh", "hehehe" + response);
                // isSuccessful means a 2xx status; other statuses only dismiss the dialog and log.
                if (response.isSuccessful()) {

                    // The body is read without a null check and the message comes from
                    // result.value.
                    String message = response.body().getResult().getValue();
                    // The server's message is shown as a toast.
                    Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Network or conversion failure: the dialog is dismissed and the failure is only
                // logged.
                uploadDialog.dismiss();
                Log.e("heheh", "hushsu");
            }
        });
    }
    /**
     * Used after a successful update: OK closes the dialog, opens ContactsActivity and finishes
     * this screen.
     */
    public void showSuccessDialog(String message) {


        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(""+message);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, ContactsActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        alertDialog.show();

    }

    /**
     * Used for any other update message: OK only closes the dialog, leaving the form open for
     * correction.
     */
    public void showErrorDialog(String message) {


        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(""+message);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result returning to this activity goes through these
        // branches.
        if (resultCode == RESULT_OK){
            File file = ImagePicker.getFile(data);
            Log.e("file", ImagePicker.getFilePath(data));
            // The picked file is decoded at full size for an immediate preview before the upload
            // finishes.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            profileImage.setImageBitmap(bitmap);
            // The upload starts right after the preview, with no extra confirmation.
            uploadProfilePicture(file);
        }else if (resultCode == 64){
            // image picker error result
            Toast.makeText(ProfileActivity.this, "ImagePicker.getError(data)", Toast.LENGTH_SHORT).show();
        }else {
            // Any other result code, including a cancel, shows this toast.
            Toast.makeText(ProfileActivity.this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The super call finishes this activity; back then leads to ContactsActivity instead of
        // the previous screen.
        super.onBackPressed();
        startActivity(new Intent(context, ContactsActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        prefs = getSharedPreferences("user_data", MODE_PRIVATE);
        phone = prefs.getString("phone", "");
        email = prefs.getString("email", "");
        token = prefs.getString("token", "");

        // The prefix is added once here, so the header builders and the upload pass token as it
        // is.
        token = "Bearer "+token;


        typeface = Typeface.createFromAsset(getAssets(), "apple_sd_medium.ttf");

        changeImageButton = (ImageView) findViewById(R.id.iv_change_img);
        backButton = (ImageView) findViewById(R.id.iv_back);
        firstNameField = (EditText) findViewById(R.id.edt_first_name);
        lastNameField = (EditText) findViewById(R.id.edt_last_name);
        emailField = (EditText) findViewById(R.id.edt_email);
        countryField = (EditText) findViewById(R.id.edt_country);
        cityField = (EditText) findViewById(R.id.edt_city);
        mobileField = (EditText) findViewById(R.id.edt_mobile);
        addressField = (EditText) findViewById(R.id.edt_address);
        zipField = (EditText) findViewById(R.id.edt_zip);
        editButton = (ImageView) findViewById(R.id.edit_profile);
        editLabel = (TextView) findViewById(R.id.tvEdit);
        updateButton = (Button) findViewById(R.id.update_profile);
        profileImage = (ImageView) findViewById(R.id.iv_profile_pic);

        profileTitle = (TextView) findViewById(R.id.tv_profile);

        // Only queues the request; the lines below, including the preference values set into email
        // and mobile, run first, and the server reply overwrites them later.
        fetchProfile();

        firstNameField.setTypeface(typeface);
        lastNameField.setTypeface(typeface);
        emailField.setTypeface(typeface);
        mobileField.setTypeface(typeface);
        addressField.setTypeface(typeface);
        cityField.setTypeface(typeface);
        countryField.setTypeface(typeface);
        zipField.setTypeface(typeface);
        profileTitle.setTypeface(typeface);
        editLabel.setTypeface(typeface);

        emailField.setText(email);
        mobileField.setText(phone);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContactsActivity.class);
                startActivity(intent);
                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set just before it is tested, so the image views always become
                // clickable here.
                editState = "editable";
                if (editState.equals("editable"))
                {
                    changeImageButton.setClickable(true);
                    profileImage.setClickable(true);

                }
                firstNameField.setEnabled(true);
                lastNameField.setEnabled(true);
                emailField.setEnabled(true);
                countryField.setEnabled(true);
                cityField.setEnabled(true);
                // Mobile stays disabled while the other fields open; email is enabled again even
                // though the fetch locked it.
                mobileField.setEnabled(false);
                addressField.setEnabled(true);
                zipField.setEnabled(true);
                // The edit controls are hidden and the update button shown; nothing in this
                // activity switches back to the read-only layout.
                editButton.setVisibility(View.GONE);
                editLabel.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);

            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

        changeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While uneditable a click only makes both image views unclickable; the edit
                // button makes them clickable again.
                if (editState.equals("uneditable"))
                {
                    profileImage.setClickable(false);
                    changeImageButton.setClickable(false);
                }
                else {
                    // Opens the gallery-only picker; the chosen file comes back through
                    // onActivityResult.
                    ImagePicker.with(ProfileActivity.this).galleryOnly().start();

                }
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editState.equals("uneditable"))
                {
                    profileImage.setClickable(false);
                    changeImageButton.setClickable(false);
                }
                else {
                    // Same behaviour as the change-image button, so tapping the picture itself
                    // also opens the picker once editing is on.
                    ImagePicker.with(ProfileActivity.this).galleryOnly().start();
                }
            }
        });
    }
}
