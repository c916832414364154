package com.melnelia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the app's API, with Gson and the base URL from ApiEndpoints, and
 * holds the app's one Volley queue.
 */
public class ApiClient {

    /**
     * Built on first use and reused for the rest of the process.
     */
    private static Retrofit retrofit;
    private static RequestQueue requestQueue;

    /** The screens share one queue, so its dispatcher threads start once, not with every load. */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Uses the application context so the queue does not hold on to the activity that
            // first asked for it.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static Retrofit getClient() {
        if (retrofit == null) {
            // Bound to the main looper, whichever thread first builds the client.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiEndpoints.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views and dialogs, so they are delivered on the main thread.
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
