/*
 * Gathers the app's shared constants: the server host and endpoint paths, a sign-in request
 * template, keys for preferences and passed data, user-facing text and a few numeric settings.
 * Fields of an interface are implicitly public, static and final, so any class can read them by
 * name or by implementing Consts.
 */
package com.rallalin.cmn;

public interface Consts {

	static final String APPTENTIVE_SURVEY_TAGS = new String();

    static final String BASE_HOST = "portal.example";
    /**
     * Ends with a slash, and the API paths below start without one, so BASE_URL plus a path joins
     * into a single URL with one separator. SIGN_IN_URL is built this way as a compile-time
     * constant.
     */
    static final String BASE_URL = "https://portal.example/";
    static final String SIGN_IN_URL = BASE_URL + "SignIn";
   
	/**
	 * Starts with a space, so appending it to another user-agent string keeps the two separated.
	 */
	static final String HBM_WRAPPER_USER_AGENT_ADDON = " HBMWrapper hbmversion/2.2.6";
	
	static final String API_BUYER_SCOPE = "ExternalService/GetBuyerScope";
    static final String API_ENROLLMENT = "ExternalService/NativeAppBuyerEnrollment";
    static final String API_LISTINGS = "ExternalService/GetListingUpdateStatistics";

    /**
     * Has three %s slots that String.format fills in order: user name, password, then return URL.
     * The leading token, expiry and ID parameters are sent empty. Values are inserted as given,
     * and no URL encoding is done here.
     */
    static final String POST_SIGN_IN_REQUEST_FORMAT = "AccessToken=&ExpiresIn=&FacebookUserID=&UserName=%s&Password=%s&RememberMe=yes&IsMobile=true&ReturnUrl=%s";
    static final String PREFS_NAME = "home_scouting_user_credentials";
    static final String PREFS_USER_ID = "user_id";
    /**
     * Holds the same string as DISPLAY_NAME_KEY, so both refer to one stored entry. Likewise
     * PASSWORD_KEY and PREFS_PASSWORD share a value, as do MESSAGE_KEY and RESPONSE_KEY_MESSAGE.
     */
    static final String PREFS_DISPLAY_NAME = "display_name_key";
    static final String USERNAME_KEY = "username";
    static final String PASSWORD_KEY = "password";
    static final String CODE_FOR_URL_KEY = "code_for_url";
    static final String TARGET_URL_KEY = "target_url";
    static final String RETURN_URL = "return_url";
    static final String DISPLAY_NAME_KEY = "display_name_key";
    static final String IS_VIP_KEY = "is_vip";
    static final String IMMEDIATE_LOGIN_KEY = "immediate_login";
    static final String ABOUT_DATA = "aboutData";
    static final String ABOUT_CATEGORY_INDEX = "aboutIndex";
    static final String VIP_KEY = "vip";
    static final String MESSAGE_KEY = "message";
    static final String EMAIL_KEY = "email";
    static final String TOKEN_KEY = "login_token";
    
    static final String ENROLL_RESPONSE_KEY = "enroll_response";
    
    static final String VIP_SIGN_UP = "VIP Sign Up";
    static final String EMAIL_ADDRESS_KEY = "email_address";
    static final String ADD_USERNAME_KEY = "add_username";

    static final String BUYER_SCOPE_KEY = "buyer_scope";

    static final String RESPONSE_KEY_MESSAGE = "message";
    static final String RESPONSE_KEY_CODE = "code";

    static final String PREFS_PASSWORD = "password";
    static final String PREFS_FROM_LOGOUT = "is_from_logout";

    static final String APP_LAUNCHES_KEY = "app_launches_key";
    @SuppressWarnings("all")
	static final double TABLET_BLANK_SPACE_RATIO = 0.4;

	@SuppressWarnings("all")
	static final int ALLOWED_BEFORE_RAITING = 4;

	static final String COOKIE_HBM_APP_IDS = "HBMAppIds";
	static final String RESPONSE_KEY_DISPLAY_NAME = "displayName";
	
	static final String ALTERNATIVE_SIGNIN = "alternative_signin";
	
	static final String ACTIVE_AND_CANCELLED_KEY = "active_and_cancelled";
    static final String RECOVERY_EMAIL = "recoveryEmail";
	static final String RESPONSE_KEY_TARGET_URL = "targetURL";
	/**
	 * Has one %s slot, filled with the e-mail address the reset message was sent to.
	 */
	static final String RECOVERY_SUCCESS_MESSAGE = "An e-mail to reset your password has been sent to %s. The e-mail you receive from Sample Portal contains a link. Click the link or copy and paste the link into your internet browser's URL address bar. If you do not receive an e-mail within 10 minutes, contact Customer Support at support@portal.example.";

	
	static final String METHOD_BY_EMAIL = "forgotPasswordEmail";
	static final String METHOD_BY_USER_ID = "forgotPasswordUserID";

	static final String RESPONSE_KEY_RECIP = "recip";
	/**
	 * The two success values differ: a recovery reply counts as successful at 0, whereas
	 * SUCCESS_CODE is 200, so compare each reply against its own constant.
	 */
	static final int SUCCESS_CODE_RECOVERY = 0;

	static final int SUCCESS_CODE = 200;

	static final int SLIDING_MENU_MARGIN = 80;


}
