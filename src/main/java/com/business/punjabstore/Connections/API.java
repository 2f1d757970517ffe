/*
 * Holds the server base URL, relative endpoint paths and the preferences file name. HTTP.execute
 * builds each URL as API_PREFIX plus one of these paths, and compares the request against
 * LOGIN_NUMBER, REGISTER and VERIFY_OTP to decide whether to send the bearer token. The page URLs
 * near the end are absolute, built from API_PREFIX when the class loads.
 */
package com.business.punjabstore.Connections;

public class API {

    /**
     * Not final, yet CONTACT_US and the other page URLs copy its value when the class initialises,
     * so changing it later affects HTTP requests but not those page URLs.
     */
    public static String API_PREFIX = "https://shop.example/";

    public final static String GUEST_DELIVARYCHARGES ="rest/V1/";

    /**
     * HTTP.execute omits the Authorization header only when the request string equals this,
     * LOGIN_NUMBER or VERIFY_OTP exactly; any appended text makes the token be sent.
     */
    public final static String REGISTER ="rest/V1/customers";
    public final static String ME ="rest/V1/customers/me";
    public final static String VERIFY_OTP ="rest/V1/website/mobilelogin/number";

    /**
     * Paths that end in a slash are prefixes, so whatever callers append becomes a new path
     * segment.
     */
    public final static String GUEST_GET_CART ="rest/V1/guest-customer/cartitem/";

    public final static String GUEST_WEBSITE ="rest/V1/store/websites";

    /**
     * Ends in a question mark, so callers append the query string directly.
     */
    public final static String SEARCH ="rest/V1/products?";


    public final static String GUEST_CART ="rest/V1/guest-carts/";
    public final static String MEDIA_PATH = "pub/media/catalog/product";
    public final static String MENU = "rest/V1/categories";
    public final static String CONFIGURABLE_PRODUCT = "rest/V1/configurable-products";
    public final static String STOCK_STATUS = "rest/V1/stockStatuses/";
    public final static String CART_TOTAL = "rest/V1/carts/mine/totals";
    public final static String PAYMENT_METHODS = "rest/V1/carts/mine/shipping-information";
    public final static String PLACE_ORDER = "rest/V1/carts/mine/payment-information";
    public final static String CART_ITEM = "rest/V1/carts/mine/items/";
    public final static String MY_CART = "rest/V1/carts/mine";
    public final static String CHECK_CART = "rest/V1/customer/checkCart";

    public final static String MERGE_GUEST_CART = "rest/V1/mergeGuestCart";
    public final static String CART_ITEM_NEW = "rest/V1/customer/cartitem/";
    public final static String GUEST_CHECK_CART_PRODUCT_STOCK_STATUS = "rest/V1/customer/guest-cartitemstatus/";

    public final static String ORDER_LIST = "rest/V1/customer/order/";
    public final static String PASSWORD_CHANGE = "rest/V1/customers/me/password";
    public final static String PASSWORD_FORGOT = "rest/V1/customers/password";
    public final static String COUNTIRES = "rest/V1/directory/countries";
    /**
     * A complete query string rather than a prefix, so it is used as is.
     */
    public final static String BEST_OFFERS = "rest/V1/products?searchCriteria[filter_groups][0][filters][1][field]=status&searchCriteria[filter_groups][0][filters][1][value]=1&searchCriteria[filter_groups][0][filters][0][field]=category_id&searchCriteria[filter_groups][0][filters][0][value]=86&searchCriteria[filter_groups][1][filters][0][field]=visibility&searchCriteria[filter_groups][1][filters][0][value]=4";

    /**
     * Sent without a token, like REGISTER and VERIFY_OTP, because the user is not yet signed in.
     */
    public final static String LOGIN_NUMBER = "rest/V1/website/mobileotp/number";

    public final static String LOGINEMAIL="rest/V1/integration/customer/token";

    public final static String CATEGORIES="rest/V1/website/categoryimage";
    public final static String GET_BRANDS ="rest/V1/product/brands";
    public final static String GET_BANNER ="rest/V1/website/banner";
    public final static String PRODUCT_DETAIL ="rest/V1/products/";
    public final static String SEARCH_TRENDING ="rest/V1/products/search";
    public final static String SEARCH_ADMIN_SUGGESTED ="rest/V1/searchsuggestion";
    public final static String SHIPPING_METHODS = "rest/V1/carts/mine/estimate-shipping-methods";

    public final static String NEWSLETTER ="rest/V1/website/newsletter/";
    public final static String ORDER_DETAILS = "rest/V1/customer/order/details/";
    public final static String RECENT_ORDER ="rest/V1/recentorder/";
    public final static String CREDIT_MEMO ="rest/V1/customer/creditmemo/";

    public final static String DELIVARY_TIMING ="rest/V1/website/deliverytiming/";
    public final static String OFFER_LIST ="rest/V1/getoffers";
    public final static String OFFER_PRODUCTS ="rest/V1/getofferproducts ";
    public final static String ORDER_TIME_SLOT ="rest/V1/customer/order/delivery";
    public final static String OPTIONS = "rest/V1/attribute/swatches/";
    public final static String GET_SIMILAR_ITEMS = "rest/V1/product/relatedproduct/";
    public final static String CURRENCY = "rest/V1/directory/currency";

    public final static String RegisterFCMToken ="rest/V1/registerdevice";
    public final static String GUEST_IS_EMAIL_REGISTERD ="rest/V1/customers/isEmailAvailable";
    public static final String VERSION_CHECKER = "rest/V1/appconfig";
    /**
     * Name of the SharedPreferences file Defaults opens; changing it leaves previously stored
     * tokens and cart ids unreadable.
     */
    public static final String pref_name = "MagentoApp";

    /**
     * Built once from API_PREFIX at class load.
     */
    public static final String CONTACT_US = API_PREFIX+"app-contact-us";
    public static final String TERMSAND_CONDITION = API_PREFIX+"app-terms-condition";
    public static final String PRIVACY_POLICY= API_PREFIX+"app-privacy-policy";
    public static final String REFUND = API_PREFIX+"app-refund-and-cancellation-policy";

    public static final String ABOUT_US =API_PREFIX+"app-about-us";

    /**
     * Lies outside the rest/V1 tree but is still appended to API_PREFIX.
     */
    public final static String GET_CHECKSUM ="mobile/Php/generateChecksum.php";



    private static String OAUTH_VERSION = "1.0";
    private static String OAUTH_SIGNATURE_METHOD = "HMAC-SHA1";

    private static String OAUTH_CONSUMER_KEY = "YOUR_OAUTH_CONSUMER_KEY";
    private static String OAUTH_SIGNATURE = "YOUR_OAUTH_SIGNATURE";
    private static String OAUTH_NONCE = "4tdsvo";
    private static String OAUTH_TOKEN = "YOUR_OAUTH_TOKEN";
    private static String OAUTH_TIMESTAMP = "1507352563";
}
