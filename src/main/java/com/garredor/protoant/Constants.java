/*
 * Gathers the app's shared literal values in one place so every class spells them the same way:
 * SharedPreferences keys, database table and column names, notification ids and a few UI strings.
 * As interface fields they are implicitly public, static and final, and because each is a
 * compile-time constant, its value is inlined into the classes that use it. The values, not the
 * constant names, are what get stored or queried, so changing a value breaks any data already
 * saved or any database built under the old spelling.
 */
package com.garredor.protoant;

//interface for storing constants related to both DB table names as well as column names.
public interface Constants {
	
	//Shared Preferences
	public final static String C_PREF_PHONE_USER_NAME = "this_phone_user_name";
	/**
	 * Each value is the key text in SharedPreferences; renaming a value leaves anything saved
	 * under the old key unreadable through the new one.
	 */
	public final static String C_PREF_PHONE_USER_EMAIL = "this_phone_user_email";
	public final static String C_PREF_SORTING_PREFERENCE = "task_sorting_preference";
	public final static String C_PREF_REFRESH_INTERVAL = "refresh_interval";
	public final static String C_PREF_TASK_MORE_ACTIONS_INFO_DIALOG = "task_more_actions_dialog";
	public final static String C_PREF_CLICK_ASSIGNEE_INFO_DIALOG = "click_assignee_info_dialog";
	public final static String C_PREF_MENU_INFO_DIALOG = "menu_info_dialog";
	public final static String C_PREF_CHANGE_TO_TABLAYOUT_INFO_DIALOG = "change_to_tab_layout_info_dialog";
	public final static String C_PREF_CLEAR_NEEDING_ATTENTION_NOTIFICATION_INFO_DIALOG = "clear_needing_attention_info_dialog";
	public final static String C_PREF_START_COLLABORATION_INFO_DIALOG = "start_collab_info_dialog";
	public final static String C_PREF_RESPOND_COLLABORATION_INFO_DIALOG = "respond_collab_info_dialog";
	public final static String C_PREF_SCREEN_TEXTURE = "screen_texture";	
	public final static String C_PREF_ENABLE_SMART_TASK = "enable_smart_task";
	public final static String C_PREF_SMART_TASK_KEYWORDS  = "smart_task_keywords";	
	/**
	 * Key for the stored purchase flag that decides whether the person limit still applies.
	 */
	public final static String C_PREF_UNLIMITED_PERSONS_PURCHASE_STATUS = "unlimited_persons_purchase_status";		
	
	
	/**
	 * Key under which a device identifier is kept in preferences.
	 */
	public final static String C_PREF_UNIQUE_DEVICE_ID = "unique_device_id";	
		
	//Table names
	public final static String T_PERSON = "person";	
	/**
	 * Table names are plain strings used in database statements, so they must match the names of
	 * tables that already exist on the device.
	 */
	public final static String T_GROUP_LIST = "group_list";
	public final static String T_TASK_LIST = "task_list";
	public final static String T_TASK = "task";
	public final static String T_NEEDING_ATTENTION = "needing_attention";
	public final static String T_PREF = "preference_list";
	public final static String T_TASK_LIST_AVAILABLE_COLORS = "task_list_available_colors";
	
	//Commonly used Column names
	public final static String C_ID = "_id";
	
	//Person table column names
	public final static String C_PERSON_NAME = "person_name";
	/**
	 * Person columns; C_PERSON_GROUP_ID holds the id of the group a person belongs to.
	 */
	public final static String C_PERSON_EMAIL = "person_email";
	public final static String C_PERSON_PHONENUMBER = "person_phonenumber";
	public final static String C_PERSON_EXTERNAL = "person_external";
	public final static String C_PERSON_COLLAB_STATUS = "person_collab_status";
	public final static String C_PERSON_GROUP_ID = "person_group_id";
	
	
	//GroupLIsts table column names
	public final static String C_GROUP_LIST_NAME = "group_list_name";
	/**
	 * Group list rows carry a name and a color column next to the shared _id.
	 */
	public final static String C_GROUP_LIST_COLOR = "group_list_color";
	
	//TaskListsColors table column names
	public final static String C_TASK_LIST_COLOR = "task_list_color";
	
	
	//TaskLists table column names
	public final static String C_TASK_LIST_NAME = "task_list_name";
	
	
	//Task table column names
	public final static String C_TASK_NAME = "task_name";
	/**
	 * Constant names and stored values differ in places, for example C_TASK_CREATED_TIME is
	 * "task_created" and C_DUE_DATE is "task_due_date"; code goes by the value.
	 */
	public final static String C_TASK_ASSIGNED_FROM = "task_assigned_from";
	public final static String C_TASK_DESC = "task_desc";
	public final static String C_TASK_CREATED_TIME = "task_created";
	public final static String C_TASK_MODIFIED = "task_modified";
	public final static String C_TASK_PRIORITY = "task_priority";
	public final static String C_TASK_STATUS = "task_status";
	public final static String C_TASK_STATUS_PERCENTAGE = "task_status_percentage";	
	public final static String C_TASK_LIST_ID = "task_list_id";
	public final static String C_TASK_SNOOZE = "task_snooze";
	public final static String C_DUE_DATE = "task_due_date";
	public final static String C_TASK_ASSIGNEE = "task_assignee";
	public final static String C_TASK_ASSIGNEE_ID = "task_assignee_id";
	public final static String C_TASK_ASSIGN_STATUS = "task_assign_status";
	public final static String C_TASK_REMINDER = "task_reminder";
	public final static String C_TASK_EXTERNAL = "task_external";
	public final static String C_TASK_RECURRING_INTERVAL = "task_recurring";
	/**
	 * Although listed with task columns, this value is "collab_transaction_id", not
	 * "task_"-prefixed like its neighbours.
	 */
	public final static String C_COLLAB_ID = "collab_transaction_id";
	public final static String C_TASK_NEXT_OCCURANCE = "task_next_occurance";
	public final static String C_TASK_REMINDER_ON = "task_reminder_on";	
	public final static String C_TASK_REMINDER_ON_DATE_FORMAT_STRING = "task_reminder_on_string";
	public final static String C_TASK_REMINDER_NOTIFICATION_PENDING = "task_reminder_notification_pending";

	
	//NeedingAttention table column names
	public final static String C_NOTIFICATION_TYPE = "notification_type";
	public final static String C_NOTIFICATION_FIELD1 = "notification_field1";
	public final static String C_NOTIFICATION_FIELD2 = "notification_field2";
	public final static String C_NOTIFICATION_FIELD3 = "notification_field3";
	public final static String C_ATTENTION_NAME = "attention_name";
	public final static String C_NOTIFICATION_UPDATED_ON = "notification_updated_on";
	/**
	 * This column name is "task_id", distinct from C_TASK_LIST_ID's "task_list_id".
	 */
	public final static String C_NOTIFICATION_TASK_ID = "task_id";
	public final static String C_NOTIFICATION_COLOR = "notification_color";
	
	//Preference table column names
	public final static String C_AUDIBLE_ALERTS = "audible_alerts";
	public final static String C_VIBRATE_ALERTS = "vibrate_alerts";
	public final static String C_AUDIBLE_SOUND = "audible_notification_sound";
	public final static String C_SCREEN_LAYOUT = "screen_layout";
	
	
	//Notification IDs
	public final static int iNotificationIdForCollabRequestReceived = 100;
	/**
	 * The six ids are distinct multiples of 100; they must stay distinct wherever they are used as
	 * notification ids, since posting with an existing id replaces that notification.
	 */
	public final static int iNotificationIdForCollabContactDeleted = 200;
	public final static int iNotificationIdForCollabConfirmed = 300;
	public final static int iNotificationIdForTaskReceived = 400;
	public final static int iNotificationIdForTaskDeleted = 500;
	public final static int iNotificationIdForTaskUpdated = 600;
	
	public final static String EDIT = "edit";
	
	/**
	 * A bare number with no unit in its name; check where it is used before changing it.
	 */
	public final static int iVibrationDuration = 1;
	public final static String EMPTY_STRING = "";	
	
	/**
	 * Literal choice texts, so any comparison with a selected spinner item must match this exact
	 * case.
	 */
	public final static String SPINNER_CHOICE_HIGH = "High";
	public final static String SPINNER_CHOICE_MEDIUM = "Medium";
	public final static String SPINNER_CHOICE_LOW = "Low";
}
