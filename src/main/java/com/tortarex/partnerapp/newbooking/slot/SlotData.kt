package com.tortarex.partnerapp.newbooking.slot

/** A collection time slot of a day. */
class SlotData {
    private var slotId: String? = null
    private var slotTime: String? = null

    fun getSlotId() = slotId

    fun setSlotId(slotId: String?) {
        this.slotId = slotId
    }

    fun getSlotTime() = slotTime

    fun setSlotTime(slotTime: String?) {
        this.slotTime = slotTime
    }
}

/** Asks the backend for the slots of one date at one address. */
class SlotRequestBody(
    val source: String, val userId: String, val roleId: Int, val date: String, val addressId: String, val totalPrice: String
)
