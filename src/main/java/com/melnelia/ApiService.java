package com.melnelia;

import com.melnelia.response.ApiResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The app's API calls made through Retrofit (the other calls use Volley).
 */
public interface ApiService {

    /**
     * Uploads a new profile picture. The token is sent as the Authorization header unchanged, so
     * it must already carry its "Bearer " prefix.
     */
    @Multipart
    @POST("upload_profile_pic")
    Call<ApiResponse> uploadProfilePic(@Header("Authorization") String token, @Part MultipartBody.Part file);
}
