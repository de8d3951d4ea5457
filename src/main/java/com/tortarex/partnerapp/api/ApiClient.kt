package com.tortarex.partnerapp.api

import androidx.core.content.ContextCompat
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
            val app = MyApp.getInstance()
            Retrofit.Builder()
                .baseUrl(app.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(app))
                .build()
        }

        fun getClient(): Retrofit? = retrofit
    }
}
