// Backend replacement for the partner app: the calls of api.ApiService on the JDK's HttpServer and Gson with the
// app's own models, state in memory, seed packages and localities from seed.json on the class path
// (stands in for the lab's backend, which cannot be had here). Tests: BackendServer.start() — 127.0.0.1:8089.
package com.tortarex.partnerapp.server

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.tortarex.partnerapp.model.*
import com.tortarex.partnerapp.newbooking.searchpackages.PackageList
import com.tortarex.partnerapp.newbooking.searchpackages.SearchResponse
import com.tortarex.partnerapp.newbooking.slot.SlotData
import com.tortarex.partnerapp.newbooking.slot.SlotRequestBody
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.*
import java.time.*
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.UUID
import kotlin.math.*

class BackendServer private constructor(val port: Int) {
    private class Place(
        val id: String?, val locality: String?, val area: String?, val subArea: String?, val city: String?,
        val state: String?, val postalCode: String?, val latitude: Double, val longitude: Double
    )
    private class Seed(val packages: List<PackageList>, val localities: List<Place>)
    private class Booking(val view: BookingListResponse, val tests: Int)
    private class User(val userId: String, val partnerId: String, var name: String?) {
        var partnerType = 0
        var registered = false
        var info: RegisterationInfo? = null
        val bookings = mutableListOf<Booking>()
        val leads = mutableListOf<LeadRequest>()
    }
    private class Fail(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val seed = javaClass.getResourceAsStream("/seed.json")!!.reader().use { gson.fromJson(it, Seed::class.java) }
    private val users = HashMap<String, User>() // by authCode, else mobile
    private val tokens = HashMap<String, User>()
    private val addresses = HashMap<String, MutableList<AddressResponse>>() // by userId
    private var seq = 1000

    private fun listen() {
        try {
            HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
            System.setProperty(MARK + port, "on")
        } catch (e: BindException) {
            // Robolectric loads a copy of this class per sandbox: another sandbox's copy may already serve the port
            if (System.getProperty(MARK + port) == null) throw e
        }
    }

    private fun handle(ex: HttpExchange) {
        val (code, out) = try {
            val call = ex.requestMethod + " " + ex.requestURI.path.trim('/')
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val kv = it.split('=', limit = 2).map { s -> URLDecoder.decode(s, Charsets.UTF_8) }
                kv[0] to kv.getOrElse(1) { "" }
            }
            200 to route(call, query, ex.requestHeaders.getFirst("Authorization"), ex.requestBody.reader().readText())
        } catch (e: Fail) {
            e.code to e.message
        } catch (e: JsonParseException) {
            400 to "bad JSON: ${e.message}"
        } catch (e: Exception) {
            500 to e.toString()
        }
        val bytes = gson.toJson(if (code == 200) out else mapOf("error" to out)).toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    @Synchronized
    private fun route(call: String, q: Map<String, String>, auth: String?, text: String): Any? {
        val body = gson.fromJson(text, AddressRequest::class.java) ?: AddressRequest()
        fun me() = tokens[auth.orEmpty()] ?: throw Fail(401, "missing or unknown Authorization token")
        return when (call) {
            "POST partner/login" -> newSession(user(body.partnerUser))
            "POST partner/register" -> {
                val type = body.partnerUser?.partnerType ?: 0
                if (type !in 1..3) bad("partnerType must be 1, 2 or 3")
                newSession(user(body.partnerUser).also { it.partnerType = type })
            }
            "POST partner/signup" -> signUp(me(), auth!!, body.registerationInfo)
            "POST partner/dashboard" -> dashboard(me(), body.dashboardRequest)
            "GET packages/search" -> me().let {
                SearchResponse(seed.packages.filter { it.getName().orEmpty().contains(q["searchVal"].orEmpty().trim(), true) })
            }
            "POST address/save" -> saveAddress(me(), body.address)
            "POST address/update" -> me().let { updateAddress(body.address) }
            "POST address/list" -> me().let { addresses[body.userAddress?.userId.opt() ?: it.userId].orEmpty() }
            "POST address/geocode" -> me().let { geocode(body.userAddress?.address) }
            "POST address/nearby" -> me().let { nearby(body.userAddress) }
            "GET places/autocomplete" -> me().let {
                val t = q["input"].orEmpty().trim()
                PlacePredictions(seed.localities.filter { it.locality.orEmpty().contains(t, true) }
                    .sortedBy { !it.locality.orEmpty().startsWith(t, true) }
                    .map { PlacePredictions.Prediction("${it.locality}, ${it.city}", it.id) })
            }
            "POST slots" -> me().let { slots(body.requestBody) }
            "POST booking" -> book(me(), body.booking)
            "POST lead" -> lead(me(), body.lead)
            else -> throw Fail(404, "no such call: $call")
        }
    }

    private fun user(p: PartnerUser?): User {
        val key = p?.authCode.opt() ?: p?.mobile.opt() ?: bad("partnerUser.authCode or mobile required")
        return users.getOrPut(key) { User("U${++seq}", "P${++seq}", p?.name.opt()) }
    }

    private fun newSession(u: User) = UUID.randomUUID().toString().let { tokens[it] = u; session(u, it) }

    private fun session(u: User, token: String) =
        LoginResponse(token, u.userId, u.partnerId, u.partnerType, u.partnerType, u.name, u.registered)

    private fun signUp(u: User, token: String, i: RegisterationInfo?): LoginResponse {
        if (i?.name.opt() == null || i?.mobile.opt() == null) bad("registerationInfo.name and mobile required")
        u.info = i; u.name = i!!.name; u.registered = true
        return session(u, token)
    }

    private fun dashboard(u: User, r: DashboardRequest?): DashboardResponse {
        var list = u.bookings.reversed() // newest (last booked) first
        if (r?.filterType == "month") {
            val m = r.month.opt()?.toIntOrNull()?.takeIf { it in 1..12 } ?: bad("month must be 1-12: ${r.month}")
            val y = r.year.opt()?.let { it.toIntOrNull() ?: bad("bad year: $it") }
            list = list.filter { b -> LocalDate.parse(b.view.date, DAY).let { it.monthValue == m && (y == null || it.year == y) } }
        }
        val offset = r?.offset.opt()?.let { it.toIntOrNull()?.takeIf { o -> o >= 0 } ?: bad("bad offset: $it") } ?: 0
        fun sum(of: List<Booking>) = of.sumOf { BigDecimal(it.view.amount) }
        val revenue = sum(list)
        val commission = revenue * BigDecimal("0.10")
        // discount: 5% of the amount of each booking of 3 or more tests
        val discount = sum(list.filter { it.tests >= 3 }) * BigDecimal("0.05")
        return DashboardResponse(
            money(revenue - discount), money(revenue), money(commission * BigDecimal("0.05")), money(discount),
            money(sum(list.filter { it.view.status != "Collected" })), money(commission), list.drop(offset).take(10).map { it.view }
        )
    }

    private fun money(x: BigDecimal) = x.setScale(2, RoundingMode.HALF_UP).toPlainString()

    private fun compose(a: AddressResponse) =
        listOf(a.houseNumber, a.sublocality, a.landmark, a.city, a.pincode).mapNotNull { it.opt() }.joinToString(", ")

    private fun saveAddress(u: User, a: AddressResponse?): AddressResponse {
        a ?: bad("address required")
        a.id = "A${++seq}"; a.isSelectable = true; a.fullAddress = compose(a)
        a.userId = a.userId.opt() ?: u.userId
        addresses.getOrPut(a.userId!!) { mutableListOf() } += a
        return a
    }

    private fun updateAddress(a: AddressResponse?): AddressResponse {
        a ?: bad("address required")
        val list = addresses.values.firstOrNull { l -> l.any { it.id == a.id } } ?: throw Fail(404, "no address ${a.id}")
        val i = list.indexOfFirst { it.id == a.id }
        a.userId = list[i].userId; a.isSelectable = true; a.fullAddress = compose(a)
        list[i] = a
        return a
    }

    private fun geocode(text: String?): LocationMatch {
        text.opt() ?: bad("userAddress.address required")
        fun has(s: String?) = s.opt() != null && text!!.contains(s!!, true)
        val p = seed.localities.firstOrNull { has(it.locality) } ?: seed.localities.firstOrNull { has(it.area) }
            ?: throw Fail(404, "no known locality in: $text")
        return LocationMatch().apply { latitude = p.latitude; longitude = p.longitude; postalCode = p.postalCode }
    }

    private fun nearby(r: UserAddressRequest?): List<Locality> {
        val lat = r?.latitude?.toDoubleOrNull() ?: bad("userAddress.latitude required")
        val lng = r.longitude?.toDoubleOrNull() ?: bad("userAddress.longitude required")
        fun hav(d: Double) = sin(Math.toRadians(d) / 2).pow(2)
        // haversine: the central angle is proportional to the distance
        return seed.localities.sortedBy {
            asin(sqrt(hav(it.latitude - lat) + cos(Math.toRadians(lat)) * cos(Math.toRadians(it.latitude)) * hav(it.longitude - lng)))
        }.take(5).map { Locality(it.locality, it.state, it.postalCode, it.city, it.area, it.subArea) }
    }

    private fun slots(rb: SlotRequestBody?): List<SlotData> {
        val text: String? = rb?.date
        val day = parse(text, DAY) ?: bad("requestBody.date must be yyyy/MM/dd: $text")
        val today = LocalDate.now()
        val from = if (day < today) LAST else if (day == today) max(FIRST, LocalTime.now().hour + 1) else FIRST
        return (from until LAST).map { h -> SlotData().apply { setSlotId(day.format(ID) + "-" + two(h)); setSlotTime(slotTime(h)) } }
    }

    private fun book(u: User, b: BookingRequest?): BookingListResponse {
        val ids: List<String?> = b?.packageIds.orEmpty()
        if (b?.addressId.opt() == null || b?.slotId.opt() == null || b?.vialCode.opt() == null || ids.isEmpty())
            bad("booking.addressId, slotId, vialCode and packageIds required")
        val amount = ids.sumOf { id -> BigDecimal(seed.packages.firstOrNull { it.id == id }?.getPrice() ?: bad("unknown package: $id")) }
        val slot = SLOT.matchEntire(b!!.slotId!!.trim())
        val date = slot?.let { parse(it.groupValues[1], ID) } ?: parse(b.date, DAY) ?: bad("no date in slotId or date")
        val time = slot?.let { slotTime(it.groupValues[2].toInt()) } ?: b.slotTime
        val view = BookingListResponse("BK${++seq}", u.name, "Booked", amount.toPlainString(), date.format(DAY), time)
        u.bookings += Booking(view, ids.size)
        return view
    }

    private fun lead(u: User, l: LeadRequest?): LeadRequest {
        if (l?.name.opt() == null || l?.mobile.opt() == null) bad("lead.name and mobile required")
        val date = l!!.date.opt() ?: LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/uuuu"))
        return LeadRequest(l.name, l.mobile, l.email, date).also { u.leads += it }
    }

    private fun bad(message: String): Nothing = throw Fail(400, message)
    private fun String?.opt() = this?.trim()?.ifEmpty { null }
    private fun parse(s: String?, f: DateTimeFormatter) = try { LocalDate.parse(s!!.trim(), f) } catch (e: Exception) { null }
    private fun two(h: Int) = h.toString().padStart(2, '0')
    private fun slotTime(h: Int) = "${two(h)}:00 - ${two(h + 1)}:00"

    companion object {
        private const val MARK = "partnerapp.backend.port."
        private const val FIRST = 7 // slots: 07:00 - 08:00 ... 17:00 - 18:00
        private const val LAST = 18
        private val DAY = DateTimeFormatter.ofPattern("uuuu/MM/dd").withResolverStyle(ResolverStyle.STRICT)
        private val ID = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT)
        private val SLOT = Regex("(\\d{8})-(\\d{2})")
        private var running: BackendServer? = null

        /** Starts the server on 127.0.0.1:[port]; a second call in the same JVM returns the running one. */
        @JvmStatic @JvmOverloads @Synchronized
        fun start(port: Int = 8089): BackendServer = running ?: BackendServer(port).also { it.listen(); running = it }

        @JvmStatic
        fun main(args: Array<String>) {
            println("Backend replacement on http://127.0.0.1:${start(args.firstOrNull()?.toIntOrNull() ?: 8089).port}/")
        }
    }
}
