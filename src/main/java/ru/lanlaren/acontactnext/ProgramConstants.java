/*
 * Collects constants that other classes share: a double-click delay, broadcast action strings and
 * the broadcast permission name, and activity result codes. It also holds a dual-SIM slot limit,
 * the image folder name, backup and theme file extensions, widget preference-key prefixes, and the
 * action strings and notification IDs of the database service. All are static final primitives or
 * strings, so the compiler inlines them into every class that reads them, and a change needs those
 * classes rebuilt.
 */
package ru.lanlaren.acontactnext;

public class ProgramConstants
{
	public static final int DOUBLE_CLICK_DELAY = 350;
	
	
	// Intents
	public static final String RELOADLIST_EVENT = "ru.lanlaren.acontactnext.RELOADLIST";
	/**
	 * Action strings carry the package name as a prefix so they don't clash with other apps'
	 * actions.
	 */
	public static final String DB_SERVICE_RECEIVER_EVENT = "ru.lanlaren.acontactnext.DB_SERVICE_RECEIVER_EVENT";
	public static final String CALLPROCESSOR_EVENT = "ru.lanlaren.acontactnext.CALLPROCESSOR";
	
	public static final String STATUS_BAR_NOTIFICATION_LISTENER_EVENT = "ru.lanlaren.acontactnext.STATUS_BAR_NOTIFICATION_LISTENER";	
	public static final String STATUS_BAR_NOTIFICATION_SERVICE_EVENT = "ru.lanlaren.acontactnext.STATUS_BAR_NOTIFICATION_SERVICE";
	
	public static final String CALL_RECEIVER_EXTERNAL_VIBRATE_EVENT = "ru.lanlaren.acontactnext.CALL_RECEIVER_EXTERNAL_VIBRATE_EVENT";
	public static final String CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS = "ru.lanlaren.acontactnext.CALL_RECEIVER_UPDATE_BLOCKED_NUMBERS";
	/** Below API 33 the receivers take broadcasts only from senders that hold this signature permission. */
	public static final String BROADCAST_PERMISSION = "ru.lanlaren.acontactnext.permission.BROADCAST";
		
	
	// Activity Result
	public static final int ACTIVITY_RESULT_CODE_REFRESH = 2;	
	/**
	 * Result codes start at 2, so they can't be confused with Activity.RESULT_CANCELED (0),
	 * RESULT_FIRST_USER (1) or RESULT_OK (-1).
	 */
	public static final int ACTIVITY_RESULT_CODE_SET_GROUPS_FILTER = 3;
	public static final int ACTIVITY_RESULT_CODE_ERROR = 4;
	

	
	// Workflow parameters
	
	public static final int MAX_DUALSIM_SLOT_NUMBER = 70;
	
	// All files
	public static final String PATH_IMAGE_FOLDER = "aContactNext";	
	
	// Backups
	public static final String FILES_SETTINGS_COLORS_EXT = ".acn.colors.xml";
	/**
	 * Every backup extension begins with .acn. and the middle part tells the kind of file apart,
	 * as in .acn.fonts.xml or .acn.theme.zip.
	 */
	public static final String FILES_SETTINGS_BACKGROUNDS_EXT = ".acn.grounds.xml";
	public static final String FILES_SETTINGS_FONTS_EXT = ".acn.fonts.xml";
	public static final String FILES_SETTINGS_OTHER_EXT = ".acn.other.xml";

	public static final String FILES_SETTINGS_BACKUP_EXT = ".acn.settings.zip";

	public static final String FILES_THEME_EXT = ".acn.theme.zip";
	public static final String FILES_ICONSET_EXT = ".acn.iconset.zip";
	public static final String FILES_CALLOG_BACKUP_EXT = ".acn.callog.zip";
	
	
	// Other
	public static final String WIDGET_CONTACT_PREFERENCES_PREFIX = "contact_appwidget_";
	/**
	 * Separate prefixes keep contact-widget and notification-widget preference keys apart.
	 */
	public static final String WIDGET_NOTIFICATION_PREFERENCES_PREFIX = "notification_appwidget_";	
	
		
	// //////////////////////////////////////////// Services
	// Actions acceptable by Service
	public interface DBSERVICE_ACTION 	
	{
		/**
		 * Fields in an interface are implicitly public static final, so these behave like the
		 * outer constants and are referenced as ProgramConstants.DBSERVICE_ACTION followed by the
		 * field name.
		 */
		public static final String MAIN_ACTION = "ru.lanlaren.acontactnext.dbserviceaction.main";
		public static final String STARTFOREGROUND_ACTION = "ru.lanlaren.acontactnext.dbserviceaction.startforeground";
		public static final String STOPFOREGROUND_ACTION = "ru.lanlaren.acontactnext.dbserviceaction.stopforeground";
		
		public static final String CLICK_WIDGET_ACTION = "ru.lanlaren.acontactnext.dbserviceaction.clickwidget";
		
		
		/**
		 * These actions lack the dbserviceaction segment used above, so senders and receivers must
		 * use the exact strings.
		 */
		public static final String CALL_NUMBER_ACTION = "ru.lanlaren.acontactnext.call_contact";
		public static final String LAUNCH_HISTORY_ACTION = "ru.lanlaren.acontactnext.history";
		public static final String LAUNCH_FAVORITES_ACTION = "ru.lanlaren.acontactnext.favorites";
		public static final String LAUNCH_CONTACTS_ACTION = "ru.lanlaren.acontactnext.contacts";
		public static final String LAUNCH_MARK_AS_VIEWED_ACTION = "ru.lanlaren.acontactnext.markasviewed";
		
		public static final String LAUNCH_APP_ON_BOOT_ACTION = "ru.lanlaren.acontactnext.launchapponboot";
		public static final String LAUNCH_APP_HIDDEN_ACTION = "ru.lanlaren.acontactnext.launchapphidden";
	}
	
	 // Notification ID
	public interface DBSERVICE_NOTIFICATION_ID
	{
		/**
		 * Distinct IDs let the foreground-service notification and the widget notification
		 * coexist, since posting with an existing ID replaces that notification.
		 */
		public static final int FOREGROUND_SERVICE = 101;
		public static final int NOTIFICATIONS_WIDGET = 102;
	}

}
