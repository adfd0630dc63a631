/*
 * Gathers the key strings, asset file names, request codes and limits that the app shares. Classes
 * such as ApiUtility, BannerAdManager and DataUtility implement this interface so they can use the
 * names without qualifying them. Every field is implicitly public, static and final, so each value
 * is a compile-time constant copied into the classes that read it, and changing one means
 * recompiling those classes. Values that must not collide, such as the request codes, are kept
 * distinct by hand.
 */
package com.belrabex.bdrailway.railwayinterface;

/**
 * Constants for Backend and entire Application
 */
public interface Constants {
	/****************************************
	 Api calls
	 **************************************/
	String BASE_URL = "http://transit-api.example/api/";
	String SCHEDULE_DETAIL_LAST_UPDATE_TIME = "lastUpdateTime";
	String SCHEDULE_DETAIL_ALL_TRAIN = "allTrainDetail";

	/******************************************
	 Facebook Information
	 ******************************************/
	/** Facebook Ad Placement ID */
	String FACEBOOK_AD_PLACEMENT_ID = "YOUR_FACEBOOK_AD_PLACEMENT_ID";

	String MAIN_BASE_URL = "Main URL";

	/**
	 * Shared preferences pref file name
	 */
	String FILE_SHARED_PREF = "com.bdrailway.sharedpref";
	/**
	 * Shared preferences database file name
	 */
	String FILE_SHARED_PREF_DATABASE = "com.bdrailway.sharedpref.database";
	/**
	 * Request code 101 here and 100 for ALL_SMS_PERMISSION_REQUEST differ, so a permission-result
	 * callback can tell which request it is answering.
	 */
	int STORAGE_WRITE_PERMISSION_REQUEST = 101;

	/**
	 * XML Parser Keys
	 */
	/* All Train Schedule */
	String FILE_ALL_TRAINS = "AllTrainList.plist";
	String JSON_KEY_DEPARTURE_TIME = "Departure Time";
	String JSON_KEY_ARRIVAL_TIME = "Arrival Time";
	String JSON_KEY_NO_ADULT = "No Adult";
	String JSON_KEY_NO_CHILD = "No Child";
	String JSON_KEY_STATION_NAME = "Station Name";
	/**
	 * Each of these six OUTER keys, from Total Amount to Class, has an INNER counterpart below
	 * with the same name stem. A field added on one side needs its partner on the other.
	 */
	String JSON_KEY_TOTAL_AMOUNT_OUTER = "Total Amount";
	String JSON_KEY_FROM_STATION_OUTER = "From Station";
	String JSON_KEY_TO_STATION_OUTER = "To Station";
	String JSON_KEY_TRAIN_OUTER = "Train";
	String JSON_KEY_JOURNEY_DATE_OUTER = "Journey Date";
	String JSON_KEY_CLASS_OUTER = "Class";
	String JSON_KEY_LOGGED_IN = "Logged In";
	String JSON_VALUE_NOT_LOGGED_IN = "Not Logged In";

	String JSON_KEY_DAY_COUNT = "day_count";
	/**
	 * DataUtility reads this key from the database preferences file; the stored object maps each
	 * train number to an object holding an off_day field.
	 */
	String JSON_KEY_TRAIN_INFO = "train_info";

	/* Stored database keys */
	String JSON_KEY_ALL_ASSOCIATION_MAP = "all_association_map";
	/**
	 * DataUtility loads the JSON strings stored under the station, from-station, class,
	 * association and train keys from FILE_SHARED_PREF_DATABASE. A missing key gives an empty
	 * string, which then fails to parse.
	 */
	String JSON_KEY_ALL_FROM_STATION = "all_from_stations";
	String JSON_KEY_ALL_ROUTES = "all_routes";
	String JSON_KEY_ALL_STATION = "all_stations";
	String JSON_KEY_ALL_TRAINS = "all_trains";
	String JSON_KEY_ALL_TRAIN_CLASSES = "all_train_classes";

	/* All Stations */
	String FILE_ALL_FROM_STATIONS = "AllFromStationList.plist";
	/**
	 * DataUtility parses these asset files when no stored database exists, while it parses the two
	 * tracking plists below from assets in both modes.
	 */
	String FILE_ALL_STATIONS = "AllStationList.plist";
	String FILE_ALL_TRAIN_CLASSES = "AllTrainClasses.plist";
	String FILE_ASSOCIATION_MAP = "AllAssociationMap.plist";

	//Plist All Trackable Details
	String FILE_ALL_TRACKABLE_TRAIN_DETAILS = "AllTrackingDetails.plist";
	//Plist All Track Trains
	String FILE_ALL_TRAIN_TRACK = "AllTrackTrain.plist";

	String JSON_KEY_ID = "id";

	String JSON_KEY_CLASS_INNER = "class";
	/**
	 * Short field names that match the OUTER keys above: class, both stations, train number, total
	 * amount and journey date.
	 */
	String JSON_KEY_FROM_STATION_INNER = "stn_frm";
	String JSON_KEY_TO_STATION_INNER = "stn_to";
	String JSON_KEY_TRAIN_INNER = "trn_no";
	String JSON_KEY_TOTAL_AMOUNT_INNER = "otot_amt";
	String JSON_KEY_JOURNEY_DATE_INNER = "ojrny_date";

	String JSON_KEY_CODE = "code";
	String JSON_KEY_DESCRIPTION = "description";

	/**
	 * API Call Values
	 */
	int LOGIN_REQUEST = 500;



	/******************************************************************
	 Live Train Tracking
	 ******************************************************************/
	String TRAIN_TRACK_KEY_ARR = "track_array";
	String TRAIN_TRACK_SMS_NUMBER = "16318";
	String JSON_KEY_ERROR_MSG = "er_msg";
	String JSON_KEY_MESSAGE = "msg";
	String JSON_KEY_SUDO_MSG = "su_msg";



	/***********************************************
	 Main Activity Constant
	 ************************************************/
	int SELECTING_FROM_STATION = 1000;
	/**
	 * Selection request codes run from 1000 to 1006, one per input. A new one must take an unused
	 * value, or its result would be handled as another field's.
	 */
	int SELECTING_TO_STATION = 1001;
	int SELECTING_CLASS = 1002;
	int SELECTING_TRAIN = 1003;
	int SELECTING_DATE = 1004;
	int SELECTING_ADULT_COUNT = 1005;
	int SELECTING_CHILD_COUNT = 1006;

	/********************************************************
	 Favourite Search Constants
	 ********************************************************/
	String FAVOURITE_SEARCH_LIST_KEY = "favourite_search_list";
	int MAX_FAV_SEARCH_SIZE = 100;


	/*******************************************************
	 Login Status
	 *******************************************************/
	String LOGIN_STATUS = "Login";
	String LOGIN_STATUS_PREF = "Login Status";
	String ASYNC_TAG_LOGGED_IN_STATUS = "logged_in_status";


	/**********************************************************
	 Train Tracker
	 *********************************************************/
	String TRAIN_TRACKER_RECEIVED_TIME = "created_at";
	/**
	 * Holds the same text as TRAIN_TRACKER_RECEIVED_TIME, so both name one field; changing only
	 * one would make them point at different fields.
	 */
	String JSON_KEY_CREATED_AT = "created_at";
	String JSON_KEY_STATUS = "status";


	/**************************************************
	 News Key
	 ************************************************/
	String NEWS_LIST_KEY = "news_list_key";
	String JSON_KEY_TITLE = "title";
	String JSON_KEY_NEWS_URL = "url";
	String JSON_KEY_NEWS_IMAGE_URL = "image_url";
	String JSON_KEY_NEWS_SOURCE = "source";
	String JSON_KEY_NEWS_DATE = "news_date";
	/**
	 * Not interchangeable with JSON_KEY_NEWS_IMAGE_URL: this one names the image field, that one
	 * the image_url field.
	 */
	String JSON_KEY_IMAGE_URL = "image";
	String SLIDE_SHOW = "slide_show";



	/**************************************************
	 Download Train Schedule
	 *************************************************/
	int ALL_SMS_PERMISSION_REQUEST = 100;
	int TRAIN_TYPE_NOT_STARTED = 1;
	int TRAIN_TYPE_DELAYED = 2;

	/***************************************************
	 Train Track
	 **************************************************/
	String TRAIN_KEY_FOR_SCHEDULE = "url";
	String ASYNC_TAG_DOWNLOAD_TRAIN_SCHEDULE = "download_train_schedule";


	/***********************************************************************
	 * SMS Activity
	 * ******************************************************************/
	String GRAMEENPHONE = "grameenphone";
	String ROBI = "robi";
	String BANGLALINK = "banglalink";

	/******************************************************************
	 * BN Activity
	 * ****************************************************************/
	String JSON_KEY_VERSION = "version";
	String ABOUT_US = "About Us";
	String USER_INSTRUCTION = "User Instruction";
	String USER_AGREEMENT = "End User Agreement";
	String CLEAR_ALL_DATA = "Clear All Data";

	/*********************************************************************
	 * Sudo Sms Utility
	 * *********************************************************************/
	String JSON_KEY_CAPTCHA_TEXT = "captcha_text";

}
