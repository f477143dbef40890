/*
 * Action names the server receives as the request type. Client code compares types against them by
 * value: RequestDispatcher does so for login and HttpService for SIM registration logging. The
 * fields are static but not final, so any code can reassign them at run time.
 */
package com.ralrivo.apps.network;

public class ApiActions {
    /**
     * Package-private, unlike the other actions.
     */
    static String errorAction = "ERROR";
    public static String pushTokenAction = "app_push_token";
    public static String initialAction = "app_initial";
    public static String loginAction = "app_login";
    public static String logoutAction = "app_logout";
    public static String getProfileAction = "app_get_profile";
    public static String forgotPasswordAction = "app_forgot_password";
    public static String changePasswordAction = "app_change_password";
    public static String searchOrdersAction = "app_search_orders";
    public static String approvedOrdersAction = "app_approved_orders";
    public static String orderDetailAction = "app_order_detail";
    public static String commentOrderAction = "app_comment_order";
    public static String summaryReportsOrdersAction = "app_sumary_reports_orders";
    public static String summaryReportsRevenueAction = "app_sumary_reports_revenue";
    public static String sumReportMoneyAction = "app_sum_report_money";
    public static String detailsRevenueReportsAction = "app_details_revenue_reports";
    public static String detailsOrderReportsAction = "app_details_order_reports";
    public static String detailReportMoneyAction = "app_detail_report_money";
    public static String checkAuthCodeAction = "app_check_auth_code";
    public static String getAuthCodeAction = "app_get_auth_code";
    public static String simRegistrationAction = "app_sim_registration";

    public static String updateBillingInfoAction = "app_update_billing_info";
    public static String registerSubscriptionInfoAction = "app_register_subscription_info";
    public static String registerSubscriptionCompleteAction = "app_register_subscription_complete";
    public static String registerSubscriptionCompleteAgainAction = "app_register_subscription_complete_again";
    public static String getDataCompleteOrderAction = "app_get_data_complete_order";
    public static String checkSubPostRegisterAction = "app_check_sub_post_register";
    public static String registerPrePackageAction = "app_register_pre_package";
}
