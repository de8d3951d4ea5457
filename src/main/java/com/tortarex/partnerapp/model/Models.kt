package com.tortarex.partnerapp.model

import java.io.Serializable

/** The backend's answer to login, registerPartner and signUp: the session. partnerType 0 = none yet. */
class LoginResponse(
    val token: String? = null, val userId: String? = null, val partnerId: String? = null,
    val userType: Int = 0, val partnerType: Int = 0, val name: String? = null, val registered: Boolean = false
)

/** One booking of the partner; an empty one stands for the loading row of the list. */
class BookingListResponse(
    val bookingId: String? = null, val patientName: String? = null, val status: String? = null,
    val amount: String? = null, val date: String? = null, val slotTime: String? = null
)

/** The dashboard: the month's totals and one page of bookings. */
class DashboardResponse(
    val amountPaid: String? = null, val revenue: String? = null, val tds: String? = null, val discount: String? = null,
    val shortfall: String? = null, val commission: String? = null, val bookings: List<BookingListResponse> = listOf()
)

/** A collection address of a user, as saved on the backend. */
class AddressResponse : Serializable {
    var id: String? = null
    var deviceId: String? = null
    var timestamp: String? = null
    var appVersion: String? = null
    var userId: String? = null
    var pincode: String? = null
    var fullAddress: String? = null
    var houseNumber: String? = null
    var sublocality: String? = null
    var landmark: String? = null
    var locality: String? = null
    var state: String? = null
    var postalCode: String? = null
    var city: String? = null
    var area: String? = null
    var subArea: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var district: String? = null
    var isSelectable: Boolean = true
}

class Locality(
    val locality: String? = null, val state: String? = null, val postalCode: String? = null,
    val city: String? = null, val area: String? = null, val subArea: String? = null
)

class LocationMatch {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var postalCode: String? = null
}

/** Place suggestions for a typed locality. */
class PlacePredictions(val predictions: List<Prediction> = listOf()) {
    class Prediction(val description: String? = null, val placeId: String? = null)
}

class UserAddressRequest {
    var deviceId: String? = null
    var timestamp: String? = null
    var appVersion: String? = null
    var address: String? = null
    var userId: String? = null
    var latitude: String? = null
    var longitude: String? = null
}

/** A booking as NewBookingFragment sends it. */
class BookingRequest(
    val userId: String?, val addressId: String?, val packageIds: List<String>, val amount: Int,
    val date: String?, val slotId: String?, val slotTime: String?, val vialCode: String?
)

/** A new lead as NewLeadsFragment sends it; the backend answers with what it recorded. */
class LeadRequest(val name: String? = null, val mobile: String? = null, val email: String? = null, val date: String? = null)
