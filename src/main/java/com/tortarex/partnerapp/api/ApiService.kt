/*
 * Retrofit interface of the backend. Most calls post an AddressRequest body, so one request model
 * carries the fields of the login, sign-up, dashboard, address, slot, booking and lead calls
 * alike. The token goes either alone in the Authorization header or inside a header map that the
 * caller builds for the address and place calls. Each method returns a Call that the caller runs,
 * for example with openSession or the dashboard callbacks.
 */
package com.tortarex.partnerapp.api

import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.AddressResponse
import com.tortarex.partnerapp.model.BookingListResponse
import com.tortarex.partnerapp.model.DashboardResponse
import com.tortarex.partnerapp.model.Locality
import com.tortarex.partnerapp.model.LocationMatch
import com.tortarex.partnerapp.model.LeadRequest
import com.tortarex.partnerapp.model.LoginResponse
import com.tortarex.partnerapp.model.PlacePredictions
import com.tortarex.partnerapp.newbooking.searchpackages.SearchResponse
import com.tortarex.partnerapp.newbooking.slot.SlotData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/** The backend's calls. Every call but login and registerPartner carries the session token. */
interface ApiService {
    /**
     * Its answer is handled by openSession, which saves the session and picks the next screen from
     * partnerType and registered.
     */
    @POST("partner/login")
    fun login(@Body request: AddressRequest): Call<LoginResponse>

    @POST("partner/register")
    fun registerPartner(@Body request: AddressRequest): Call<LoginResponse>

    /**
     * The token is nullable, and Retrofit leaves the header out of the request when it is null.
     */
    @POST("partner/signup")
    fun signUp(@Header("Authorization") token: String?, @Body request: AddressRequest): Call<LoginResponse>

    /**
     * Both TxnDetailsLoadCallback and DashboardResponseCallback handle this answer: one shows the
     * totals, the other shows the bookings page by page.
     */
    @POST("partner/dashboard")
    fun getDashboardDetails(@Header("Authorization") token: String?, @Body request: AddressRequest): Call<DashboardResponse>

    /**
     * Retrofit URL-encodes each value and leaves userId out of the query when it is null.
     */
    @GET("packages/search")
    fun searchPackages(
        @Query("searchVal") searchVal: String, @Query("source") source: String, @Query("userId") userId: String?,
        @Query("appVersion") appVersion: String, @Query("roleId") roleId: String, @Header("Authorization") token: String?
    ): Call<SearchResponse>

    @POST("address/save")
    fun saveAddress(@HeaderMap headers: Map<String, String>, @Body request: AddressRequest): Call<AddressResponse>

    @POST("address/update")
    fun updateAddress(@HeaderMap headers: Map<String, String>, @Body request: AddressRequest): Call<AddressResponse>

    @POST("address/geocode")
    fun getGeocode(@HeaderMap headers: Map<String, String>, @Body request: AddressRequest): Call<LocationMatch>

    @POST("address/list")
    fun getAddressList(@HeaderMap headers: Map<String, String>, @Body request: AddressRequest): Call<List<AddressResponse>>

    @POST("address/nearby")
    fun getNearbyLocalities(@HeaderMap headers: Map<String, String>, @Body request: AddressRequest): Call<List<Locality>>

    /**
     * A GET has no body, so the typed text travels as the input query parameter.
     */
    @GET("places/autocomplete")
    fun getPlaceSuggestions(@HeaderMap headers: Map<String, String>, @Query("input") input: String): Call<PlacePredictions>

    @POST("slots")
    fun addSlot(@Header("Authorization") token: String?, @Body request: AddressRequest): Call<List<SlotData>>

    @POST("booking")
    fun createBooking(@Header("Authorization") token: String?, @Body request: AddressRequest): Call<BookingListResponse>

    @POST("lead")
    fun sendLead(@Header("Authorization") token: String?, @Body request: AddressRequest): Call<LeadRequest>
}
