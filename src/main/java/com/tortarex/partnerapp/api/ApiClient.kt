package com.tortarex.partnerapp.api

import android.os.Handler
import android.os.Looper
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.activity.MyApp
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app. The backend's address is the string resource base_url;
 * callbacks run on the main thread.
 */
class ApiClient {
    companion object ApiClient {
        val retrofit: Retrofit? by lazy {
            Retrofit.Builder()
                .baseUrl(MyApp.getInstance().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
        }

        fun getClient(): Retrofit? = retrofit
    }
}
