package com.tortarex.partnerapp

import android.os.Looper
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.LoginResponse
import com.tortarex.partnerapp.model.PartnerUser
import com.tortarex.partnerapp.model.RegisterationInfo
import com.tortarex.partnerapp.server.BackendServer
import com.tortarex.partnerapp.utils.AppPrefs
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** What the tests share: the backend replacement, waiting for its answers, and a signed-in partner. */
object TestSupport {
    fun api(): ApiService {
        BackendServer.start()
        return ApiClient.getClient()!!.create(ApiService::class.java)
    }

    /** Runs the main looper until [done] holds: Retrofit answers there once OkHttp's thread is through. */
    fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("the app did not get there in 5 s")
    }

    /** A new partner of [partnerType], signed up when [registered], its session stored as the login callbacks store it. */
    fun signIn(partnerType: Int, registered: Boolean = true): LoginResponse {
        val user = PartnerUser()
        user.authCode = "AK" + UUID.randomUUID()
        user.partnerType = partnerType
        var session = api().registerPartner(AddressRequest().apply { partnerUser = user }).execute().body()!!
        if (registered) {
            val info = RegisterationInfo().apply { name = "Asha Rao"; mobile = "9876543210"; businessName = "Rao Medicals" }
            session = api().signUp(session.token, AddressRequest().apply { registerationInfo = info }).execute().body()!!
        }
        AppPrefs.saveSession(RuntimeEnvironment.getApplication(), session)
        return session
    }
}
