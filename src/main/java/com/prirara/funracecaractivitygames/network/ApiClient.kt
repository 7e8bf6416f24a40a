package com.prirara.funracecaractivitygames.network

import android.os.Handler
import android.os.Looper
import com.prirara.funracecaractivitygames.helper.Constants
import retrofit2.Retrofit

/** The Retrofit client of IApiInterface; its callbacks run on the main looper. */
object ApiClient {
    /**
     * Built once, on first use, and shared by every caller.
     */
    val api: IApiInterface by lazy {
        // Responses are posted to the main looper, so IResponse callbacks may touch views
        // directly.
        val mainHandler = Handler(Looper.getMainLooper())
        Retrofit.Builder()
            .baseUrl(Constants.BASE_URL)
            .callbackExecutor { mainHandler.post(it) }
            .build()
            .create(IApiInterface::class.java)
    }
}
