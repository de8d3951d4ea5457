/*
 * One request body type carries many calls: each field holds the payload of a different call, and
 * a caller fills just the one it needs. In the calls shown, ChemistInfoFragment sets
 * registerationInfo, NewLeadsFragment sets lead and NewBookingFragment sets booking, leaving the
 * rest null. The class only stores and returns references, with no checks.
 */
package com.tortarex.partnerapp.model;

/** The envelope of every request body: each call fills the part it needs. */
public class AddressRequest {
    /**
     * A new instance starts with every part null.
     */
    private PartnerUser partnerUser;
    private DashboardRequest dashboardRequest;
    private AddressResponse address;
    private UserAddressRequest userAddress;
    /**
     * Named with its full package because the type lives in the booking slot package, not in
     * model.
     */
    private com.tortarex.partnerapp.newbooking.slot.SlotRequestBody requestBody;
    private RegisterationInfo registerationInfo;
    /**
     * Set from a BookingRequest that is built only after Book has passed its checks.
     */
    private BookingRequest booking;
    private LeadRequest lead;

    public PartnerUser getPartnerUser() {
        return partnerUser;
    }

    public void setPartnerUser(PartnerUser partnerUser) {
        this.partnerUser = partnerUser;
    }

    public DashboardRequest getDashboardRequest() {
        return dashboardRequest;
    }

    public void setDashboardRequest(DashboardRequest dashboardRequest) {
        this.dashboardRequest = dashboardRequest;
    }

    public AddressResponse getAddress() {
        return address;
    }

    public void setAddress(AddressResponse address) {
        this.address = address;
    }

    public UserAddressRequest getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddressRequest userAddress) {
        this.userAddress = userAddress;
    }

    public com.tortarex.partnerapp.newbooking.slot.SlotRequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(com.tortarex.partnerapp.newbooking.slot.SlotRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public RegisterationInfo getRegisterationInfo() {
        return registerationInfo;
    }

    public void setRegisterationInfo(RegisterationInfo registerationInfo) {
        this.registerationInfo = registerationInfo;
    }

    public BookingRequest getBooking() {
        return booking;
    }

    public void setBooking(BookingRequest booking) {
        this.booking = booking;
    }

    public LeadRequest getLead() {
        return lead;
    }

    public void setLead(LeadRequest lead) {
        this.lead = lead;
    }
}
