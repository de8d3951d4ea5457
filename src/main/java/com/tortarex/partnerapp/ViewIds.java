package com.tortarex.partnerapp;

/** View ids that the screens look up, each the R.id of the same name. */
public final class ViewIds {
    public static final int txv_sign_email = R.id.txv_sign_email;
    public static final int txv_sign_mobile = R.id.txv_sign_mobile;
    public static final int tv_booking_id = R.id.tv_booking_id;
    public static final int tv_slot_time = R.id.tv_slot_time;
    public static final int tv_sample_status = R.id.tv_sample_status;
    public static final int tv_booking_amt = R.id.tv_booking_amt;
    public static final int btn_close_dashboard = R.id.btn_close_dashboard;
    public static final int search_package = R.id.search_package;
    public static final int btnAddPatientTest = R.id.btnAddPatientTest;
    public static final int recycler_popular_packages = R.id.recycler_popular_packages;
    public static final int recycler_selected_package = R.id.recycler_selected_package;
    public static final int tv_total_price = R.id.tv_total_price;
    public static final int linear_searched_package = R.id.linear_searched_package;
    public static final int progress_bar = R.id.progress_bar;
    public static final int id_logout_button = R.id.id_logout_button;
    public static final int id_basic_tab_line = R.id.id_basic_tab_line;
    public static final int id_chemist_tab_line = R.id.id_chemist_tab_line;
}
