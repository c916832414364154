package com.melnelia;

/**
 * The app's API addresses, all under one base URL. The base URL defaults to the production
 * address and is overridden by the system property "api.base.url" (read once, when this class is
 * first used), which is how runs and tests point the screens at another server.
 */
public class ApiEndpoints {

    /**
     * An override without a trailing slash gets one added. Without it, "login" would replace the
     * override's last path segment instead of landing under it.
     */
    public static final String BASE_URL = withSlash(System.getProperty("api.base.url", "https://plans.example/api/"));

    /**
     * These are fixed when the class loads, so setting the property later changes none of them.
     */
    public static final String LOGIN_URL = BASE_URL + "login";
    public static final String PLAN_LIST_URL = BASE_URL + "get_plan_list";
    public static final String PROFILE_URL = BASE_URL + "get_profile";
    public static final String UPDATE_PROFILE_URL = BASE_URL + "update_profile";
    public static final String ORDER_HISTORY_URL = BASE_URL + "order_history";

    // Retrofit needs a base URL that ends with '/', and the paths above are appended to it.
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
