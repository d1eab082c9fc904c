/*
 * Resolves the numeric IDs of this library's Android resources at run time, by name, through the
 * Resources of a stored Context instead of through compiled constants. init stores the Context in
 * a shared static field. Each nested class covers one resource type and fills its public int
 * fields in a static block, looking each one up under that type by the name the field carries. A
 * nested block runs once, on first access to one of its fields, so init must be called before
 * then. A name the package lacks resolves to 0.
 */
package com.zenlanor.sdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Holds only static members: the stored Context, two lookup helpers and one nested class per
 * resource type. Each type has its own nested class, so the JVM initializes them independently.
 * Touching Rx.anim never runs the lookups in Rx.drawable, and calling init runs no lookups at all,
 * because the outer class has no static block.
 */
public final class Rx {

	/**
	 * Shared by every nested static block, which reads it when that nested class is first
	 * initialized, not when init is called. It stays null until init runs, and a nested class
	 * initialized while it is null fails because getId dereferences it. Only getResources and
	 * getPackageName are called on it in this class.
	 */
	private static Context sContext;

	/**
	 * Must run before the first read of any field of a nested class. Example: Rx.init(ctx)
	 * followed by a read of Rx.layout.cy_activity_pay resolves that layout against ctx. Reading
	 * the field first throws ExceptionInInitializerError wrapping a NullPointerException, and from
	 * then on every use of Rx.layout throws NoClassDefFoundError for the life of its class loader.
	 */
	public static void init(Context context) {
		// A later call replaces the reference only for nested classes that have not yet
		// initialized. Classes already initialized keep the IDs they resolved against the earlier
		// Context, because their static blocks never run again. Passing null is accepted here and
		// only fails later, inside the first nested static block that runs.
		sContext = context;
	}

	/**
	 * Resolves one resource by entry name and type in the package the Context reports, so only
	 * that package's resource table is searched. Framework resources in the android package are
	 * never returned. The result is a resource ID to hand to Resources, LayoutInflater or View
	 * methods; it is not the resource's value.
	 */
	private static int getId(String resName, String type, Context context) {
		// getIdentifier returns 0 when no resource of that name and type exists, and this method
		// passes the 0 on with no check or log. Example: if the built package has no layout
		// cy_dialog_debug, Rx.layout.cy_dialog_debug becomes 0. Inflating it later throws
		// Resources.NotFoundException at the call site, far from the lookup. Names are matched
		// exactly, including case.
		return context.getResources().getIdentifier(resName, type,
				context.getPackageName());
	}

	/**
	 * Looks up a styleable entry by reflection, because styleable entries exist only as fields of
	 * the generated R class and not in the resource table that getIdentifier searches. It loads
	 * the R$styleable class of the Context's package and reads the public static field whose name
	 * equals name. The result is Object because such fields are int arrays for a declare-styleable
	 * group and ints for attribute indices, so callers must cast. It returns null when the class
	 * is absent, when no field matches, or when anything is thrown.
	 */
	@SuppressWarnings("unused")
	private static final Object getStyleable(Context ctx, String name) {
		// Stays null unless a matching field is read successfully. Every failure path therefore
		// returns the same null, and a caller cannot tell a missing class from a missing field.
		Object result = null;
		try {
			// Builds the binary name of the nested class, with $ between the outer and inner
			// class, from the package name the Context reports. If the generated R class sits in a
			// Java package other than that reported name, Class.forName throws
			// ClassNotFoundException, and the catch below turns it into null.
			final Class<?> rCls = Class.forName(ctx.getPackageName()
					+ ".R$styleable");
			// getFields returns only public fields, and generated styleable entries are public.
			// The array has no guaranteed order. That does not matter here, because field names
			// within one class are unique, so at most one field can match.
			final Field[] fields = rCls.getFields();
			for (Field field : fields) {
				// Compares the exact field name, so the caller must pass the underscore-joined
				// name as it appears in the generated class, with the same case.
				if (field.getName().equals(name)) {
					// Passing null as the target works because the generated fields are static;
					// for an instance field this would throw NullPointerException, which the catch
					// would also swallow. An int field comes back boxed as an Integer and an int
					// array field comes back as the array itself.
					result = field.get(null);
					// Names are unique within a class, so stopping at the first match loses
					// nothing and skips the rest of the scan.
					break;
				}
			}
		} catch (Throwable e) {
		}
		// Reached after a match and after any caught Throwable. The caught cases include errors
		// raised while the R$styleable class initializes and reflective access failures, all of
		// which end as null.
		return result;
	}

	/**
	 * Holds IDs for places that expect a layout resource, such as LayoutInflater.inflate or
	 * Activity.setContentView. Entries with _land and _port suffixes are separate names, so both
	 * are resolved whatever the current orientation. Configuration folders such as layout-land
	 * would instead share one name and one ID, with the variant chosen at inflation time.
	 */
	public final static class layout {
		/**
		 * Like every field in these nested classes, this is a mutable public static int, not a
		 * compile-time constant, so it cannot be used as a case label in a switch. It reads 0 from
		 * class preparation until the static block below assigns it.
		 */
		public static int cy_activity_auto_login;
		public static int cy_activity_bind_phone;
		public static int cy_activity_get_password_input_account_or_set_psd;
		public static int cy_activity_get_password_input_account_or_set_psd_land;
		public static int cy_activity_get_password_validate;
		public static int cy_activity_get_password_validate_land;
		/**
		 * These fields are not final, so any code can reassign them. A value written that way
		 * stays until the class loader is discarded, because the static block that first filled
		 * the field never runs again.
		 */
		public static int cy_activity_pay;
		public static int cy_can_add_content_view_dialog;
		public static int cy_card_money_cell;
		public static int cy_charge_activity_land;
		/**
		 * The cy_common_dialog layouts with bottom bar, button, text and title suffixes are
		 * separate resource files, each with its own ID. Sharing a prefix does not group them in
		 * any way here.
		 */
		public static int cy_common_dialog;
		public static int cy_common_dialog_bottom_bar;
		public static int cy_common_dialog_button;
		public static int cy_common_dialog_text;
		public static int cy_common_dialog_title;
		public static int cy_common_listview;
		public static int cy_common_tips_bar;
		public static int cy_common_tips_bar_land;
		public static int cy_common_title_bar;
		public static int cy_confirm_dialog;
		public static int cy_dialog_check_phone_card_recharge;
		public static int cy_dialog_coin_num_not_enough;
		public static int cy_dialog_coin_num_not_enough_land;
		public static int cy_dialog_debug;
		public static int cy_dialog_modify_user_photo;
		public static int cy_dialog_pay_success;
		public static int cy_fragment_login_account_manager;
		public static int cy_fragment_login_auto;
		public static int cy_fragment_login_content;
		public static int cy_fragment_login_loading;
		public static int cy_fragment_login_reset_account;
		public static int cy_fragment_recharge_by_card_port;
		public static int cy_fragment_recharge_by_coin_land;
		public static int cy_fragment_recharge_by_coin_port;
		public static int cy_helpmenu_item;
		public static int cy_helpmenu_popupwindow;
		public static int cy_layout_common_title_bar_1;
		public static int cy_layout_empty_view;
		public static int cy_layout_footer_loading;
		public static int cy_layout_load_faile;
		public static int cy_layout_loading;
		public static int cy_layout_recharge_card_content_port;
		public static int cy_layout_recharge_coin_content_land;
		public static int cy_layout_recharge_coin_content_port;
		public static int cy_layout_recharge_user_info_land;
		public static int cy_layout_recharge_user_info_port;
		public static int cy_layout_toast_title1;
		public static int cy_layout_toast_title2;
		public static int cy_loading_view;
		public static int cy_message_notify_layout;
		public static int cy_recharge_option_item;
		public static int cy_recharge_select_dialog;
		public static int cy_swipeback_layout;
		public static int cy_switch_account_item;
		public static int cy_view_footer_loading;
		public static int cy_welcome_popwindow;
		/**
		 * The brinetec_ entries are resolved exactly like the cy_ entries, because the prefix
		 * plays no part in the lookup. All of them have to exist in the one package the stored
		 * Context reports.
		 */
		public static int brinetec_plugin_credit_keyboard;
		public static int brinetec_plugin_credit_keyboard_land;
		public static int brinetec_plugin_hxkeyboard;
		public static int brinetec_plugin_hxkeyboard_land;
		public static int brinetec_plugin_keyboard;
		public static int brinetec_plugin_keyboard_land;
		public static int brinetec_plugin_record;
		public static int brinetec_plugin_spinner_itme;
		public static int brinetec_plugin_vedio;
		/**
		 * A field must be both declared above and assigned in the block below. The compiler
		 * accepts a declared field that is never assigned, and such a field would silently stay 0,
		 * so check both lists when adding or removing an entry.
		 */
		public static int cy_activity_login;
		public static int brinetec_plugin_wait_dialog;
		public static int cy_activity_recharge_land;
		public static int cy_activity_recharge_port;
		public static int cy_activity_register_by_account;
		public static int cy_activity_register_by_phone;
		public static int cy_activity_unbind_phone;
		public static int cy_dialog_collect_contact;
		public static int cy_exit_gift_bag_dialog;
		static {
			// Runs once, on the first access to any field of Rx.layout, and performs every lookup
			// of this class in sequence on the calling thread. The JVM holds an initialization
			// lock meanwhile, so a second thread that touches Rx.layout at the same moment waits
			// for the block to finish instead of seeing half-filled fields.
			cy_activity_auto_login = getId("cy_activity_auto_login", "layout",
					sContext);
			cy_activity_bind_phone = getId("cy_activity_bind_phone", "layout",
					sContext);
			// This entry and the _land entry below are two separate lookups. If the _land layout
			// is missing, only that field is 0, and the plain one still resolves.
			cy_activity_get_password_input_account_or_set_psd = getId(
					"cy_activity_get_password_input_account_or_set_psd",
					"layout", sContext);
			cy_activity_get_password_input_account_or_set_psd_land = getId(
					"cy_activity_get_password_input_account_or_set_psd_land",
					"layout", sContext);
			cy_activity_get_password_validate = getId(
					"cy_activity_get_password_validate", "layout", sContext);
			cy_activity_get_password_validate_land = getId(
					"cy_activity_get_password_validate_land", "layout",
					sContext);
			// getIdentifier searches by string, which costs far more than reading a compiled
			// constant. This block pays that cost once per field at class initialization, and
			// later reads of the field are plain static loads.
			cy_activity_pay = getId("cy_activity_pay", "layout", sContext);
			cy_can_add_content_view_dialog = getId(
					"cy_can_add_content_view_dialog", "layout", sContext);
			cy_card_money_cell = getId("cy_card_money_cell", "layout",
					sContext);
			cy_charge_activity_land = getId("cy_charge_activity_land",
					"layout", sContext);
			// One entry name can exist under several types. The type argument keeps this lookup in
			// the layout namespace, so an id or string with the same name elsewhere in the package
			// is never returned here.
			cy_common_dialog = getId("cy_common_dialog", "layout", sContext);
			cy_common_dialog_bottom_bar = getId(
					"cy_common_dialog_bottom_bar", "layout", sContext);
			cy_common_dialog_button = getId("cy_common_dialog_button",
					"layout", sContext);
			cy_common_dialog_text = getId("cy_common_dialog_text", "layout",
					sContext);
			// cy_common_dialog_title is looked up here as a layout and again in Rx.id as an id.
			// The two calls differ only in the type string and yield two distinct IDs. The layout
			// ID matches no view, so passing it to findViewById returns null instead of the title
			// view.
			cy_common_dialog_title = getId("cy_common_dialog_title", "layout",
					sContext);
			cy_common_listview = getId("cy_common_listview", "layout",
					sContext);
			// Also has an id twin, Rx.id.cy_common_tips_bar. A layout and a view id can share a
			// name because resource names need only be unique within one type.
			cy_common_tips_bar = getId("cy_common_tips_bar", "layout",
					sContext);
			cy_common_tips_bar_land = getId("cy_common_tips_bar_land",
					"layout", sContext);
			cy_common_title_bar = getId("cy_common_title_bar", "layout",
					sContext);
			cy_confirm_dialog = getId("cy_confirm_dialog", "layout", sContext);
			cy_dialog_check_phone_card_recharge = getId(
					"cy_dialog_check_phone_card_recharge", "layout", sContext);
			cy_dialog_coin_num_not_enough = getId(
					"cy_dialog_coin_num_not_enough", "layout", sContext);
			cy_dialog_coin_num_not_enough_land = getId(
					"cy_dialog_coin_num_not_enough_land", "layout", sContext);
			// No lookup in this block depends on build type or on runtime state. Entries named for
			// debugging, like this one, are resolved like all the others whenever Rx.layout
			// initializes.
			cy_dialog_debug = getId("cy_dialog_debug", "layout", sContext);
			cy_dialog_modify_user_photo = getId(
					"cy_dialog_modify_user_photo", "layout", sContext);
			cy_dialog_pay_success = getId("cy_dialog_pay_success", "layout",
					sContext);
			cy_fragment_login_account_manager = getId(
					"cy_fragment_login_account_manager", "layout", sContext);
			cy_fragment_login_auto = getId("cy_fragment_login_auto", "layout",
					sContext);
			cy_fragment_login_content = getId("cy_fragment_login_content",
					"layout", sContext);
			cy_fragment_login_loading = getId("cy_fragment_login_loading",
					"layout", sContext);
			cy_fragment_login_reset_account = getId(
					"cy_fragment_login_reset_account", "layout", sContext);
			cy_fragment_recharge_by_card_port = getId(
					"cy_fragment_recharge_by_card_port", "layout", sContext);
			cy_fragment_recharge_by_coin_land = getId(
					"cy_fragment_recharge_by_coin_land", "layout", sContext);
			cy_fragment_recharge_by_coin_port = getId(
					"cy_fragment_recharge_by_coin_port", "layout", sContext);
			cy_helpmenu_item = getId("cy_helpmenu_item", "layout", sContext);
			cy_helpmenu_popupwindow = getId("cy_helpmenu_popupwindow",
					"layout", sContext);
			cy_layout_common_title_bar_1 = getId(
					"cy_layout_common_title_bar_1", "layout", sContext);
			cy_layout_empty_view = getId("cy_layout_empty_view", "layout",
					sContext);
			cy_layout_footer_loading = getId("cy_layout_footer_loading",
					"layout", sContext);
			cy_layout_load_faile = getId("cy_layout_load_faile", "layout",
					sContext);
			cy_layout_loading = getId("cy_layout_loading", "layout", sContext);
			cy_layout_recharge_card_content_port = getId(
					"cy_layout_recharge_card_content_port", "layout", sContext);
			cy_layout_recharge_coin_content_land = getId(
					"cy_layout_recharge_coin_content_land", "layout", sContext);
			cy_layout_recharge_coin_content_port = getId(
					"cy_layout_recharge_coin_content_port", "layout", sContext);
			cy_layout_recharge_user_info_land = getId(
					"cy_layout_recharge_user_info_land", "layout", sContext);
			cy_layout_recharge_user_info_port = getId(
					"cy_layout_recharge_user_info_port", "layout", sContext);
			cy_layout_toast_title1 = getId("cy_layout_toast_title1", "layout",
					sContext);
			cy_layout_toast_title2 = getId("cy_layout_toast_title2", "layout",
					sContext);
			cy_loading_view = getId("cy_loading_view", "layout", sContext);
			cy_message_notify_layout = getId("cy_message_notify_layout",
					"layout", sContext);
			cy_recharge_option_item = getId("cy_recharge_option_item",
					"layout", sContext);
			cy_recharge_select_dialog = getId("cy_recharge_select_dialog",
					"layout", sContext);
			cy_swipeback_layout = getId("cy_swipeback_layout", "layout",
					sContext);
			cy_switch_account_item = getId("cy_switch_account_item", "layout",
					sContext);
			cy_view_footer_loading = getId("cy_view_footer_loading", "layout",
					sContext);
			cy_welcome_popwindow = getId("cy_welcome_popwindow", "layout",
					sContext);
			brinetec_plugin_credit_keyboard = getId(
					"brinetec_plugin_credit_keyboard", "layout", sContext);
			brinetec_plugin_credit_keyboard_land = getId(
					"brinetec_plugin_credit_keyboard_land", "layout", sContext);
			brinetec_plugin_hxkeyboard = getId("brinetec_plugin_hxkeyboard",
					"layout", sContext);
			brinetec_plugin_hxkeyboard_land = getId(
					"brinetec_plugin_hxkeyboard_land", "layout", sContext);
			brinetec_plugin_keyboard = getId("brinetec_plugin_keyboard", "layout",
					sContext);
			brinetec_plugin_keyboard_land = getId(
					"brinetec_plugin_keyboard_land", "layout", sContext);
			brinetec_plugin_record = getId("brinetec_plugin_record", "layout",
					sContext);
			brinetec_plugin_spinner_itme = getId("brinetec_plugin_spinner_itme",
					"layout", sContext);
			brinetec_plugin_vedio = getId("brinetec_plugin_vedio", "layout",
					sContext);
			// In the declarations and in the block, this entry sits after the brinetec_ group. Its
			// position has no effect, because no assignment reads another field. Keeping the two
			// lists in the same order only makes a forgotten assignment easier to spot.
			cy_activity_login = getId("cy_activity_login", "layout", sContext);
			brinetec_plugin_wait_dialog = getId("brinetec_plugin_wait_dialog",
					"layout", sContext);
			cy_activity_recharge_land = getId("cy_activity_recharge_land",
					"layout", sContext);
			cy_activity_recharge_port = getId("cy_activity_recharge_port",
					"layout", sContext);
			cy_activity_register_by_account = getId(
					"cy_activity_register_by_account", "layout", sContext);
			cy_activity_register_by_phone = getId(
					"cy_activity_register_by_phone", "layout", sContext);
			cy_activity_unbind_phone = getId("cy_activity_unbind_phone",
					"layout", sContext);
			cy_dialog_collect_contact = getId("cy_dialog_collect_contact",
					"layout", sContext);
			// This is the last assignment of the block. A new layout needs a field above and a
			// matching line here, with the string equal to the layout's file name without its
			// extension.
			cy_exit_gift_bag_dialog = getId("cy_exit_gift_bag_dialog",
					"layout", sContext);
		}
	}

	/**
	 * Holds IDs of string resources. They can be read with Context.getString or
	 * Resources.getString, or passed directly to setText and Toast.makeText, which accept resource
	 * IDs. The text that comes back follows the device locale, because the ID names the entry and
	 * the translation is chosen when it is read.
	 */
	public final static class string {
		public static int cy_account;
		public static int cy_account_rule;
		public static int cy_account_rule_reset;
		public static int cy_account_tips;
		public static int cy_activate_account;
		public static int cy_album;
		public static int cy_app_name;
		public static int cy_auth_code_count;
		public static int cy_back;
		public static int cy_back_to_game;
		public static int cy_bind_phone;
		public static int cy_bind_phone_hint;
		public static int cy_card_cmcc_text;
		public static int cy_card_ctcc_text;
		public static int cy_card_cucc_text;
		public static int cy_card_number;
		public static int cy_card_number_hint;
		public static int cy_card_password;
		public static int cy_card_password_hint;
		public static int cy_change_account;
		public static int cy_change_account_1;
		public static int cy_change_account_2;
		public static int cy_change_account_new;
		public static int cy_check_card_result_tips;
		public static int cy_click_refresh;
		public static int cy_click_request_validate_code;
		public static int cy_coin_name;
		public static int cy_coin_num;
		public static int cy_comfirm_dialog_title;
		public static int cy_confirm;
		public static int cy_confirm_recharge;
		public static int cy_contact_desc;
		public static int cy_contact_phone_hint;
		public static int cy_contact_qq_hint;
		public static int cy_debug_clear_cache;
		public static int cy_debug_print_info;
		public static int cy_debug_print_pay_record;
		public static int cy_dialog_cancel;
		public static int cy_dialog_ensure;
		public static int cy_fill_validate_code;
		public static int cy_find_password;
		public static int cy_forget_password;
		public static int cy_get_back_password;
		public static int cy_give_back_money;
		public static int cy_give_tips;
		public static int cy_has_bind_phone_msg;
		public static int cy_input_auth_code;
		public static int cy_input_sms_code;
		public static int cy_input_username_hint;
		public static int cy_left;
		public static int cy_loading;
		public static int cy_loading_wrong;
		public static int cy_login;
		public static int cy_login_account;
		public static int cy_login_account_wrong_tips;
		public static int cy_login_psd_wrong_tips;
		public static int cy_logining;
		public static int cy_modify_psd;
		public static int cy_next_step;
		public static int cy_no_bind_phone_hint;
		public static int cy_no_data;
		public static int cy_password;
		public static int cy_password_hint;
		public static int cy_password_rule;
		public static int cy_password_rule_reset;
		public static int cy_password_tips;
		public static int cy_pay_now;
		public static int cy_pay_success;
		public static int cy_phone_card_fix_tips;
		public static int cy_phone_num;
		public static int cy_phone_number_hint;
		public static int cy_phone_register_validate_code_rule;
		public static int cy_phone_tips;
		public static int cy_recharege_rmb;
		public static int cy_recharge_bindphone;
		public static int cy_recharge_coin;
		public static int cy_recharge_enter_other_value;
		public static int cy_recharge_money;
		public static int cy_recharge_tab_alipay;
		public static int cy_recharge_tab_c_coin;
		public static int cy_recharge_tab_card;
		public static int cy_recharge_tab_credit;
		public static int cy_recharge_tab_union;
		public static int cy_recharge_tab_weixin;
		public static int cy_regex_code;
		public static int cy_register_account;
		public static int cy_register_by_account;
		public static int cy_register_by_account_underline;
		public static int cy_register_rule;
		public static int cy_register_submit;
		public static int cy_reset_account;
		public static int cy_reset_account_1;
		public static int cy_reset_account_2;
		public static int cy_reset_account_back;
		public static int cy_reset_account_confirm;
		public static int cy_right;
		public static int cy_rmb_to_coin;
		public static int cy_select_card_type;
		public static int cy_select_money;
		public static int cy_take_photo;
		public static int cy_unbind_phone;
		public static int cy_user_login;
		public static int cy_user_name;
		public static int cy_username_hint;
		public static int cy_variety_name;
		public static int cy_warm_hint;
		public static int cy_warm_hint_1;
		public static int brinetec_cancel;
		public static int brinetec_confirm;
		public static int brinetec_confirm2;
		public static int brinetec_cvn2;
		public static int brinetec_error_get_order_error;
		/**
		 * The digits 0 to 9 and X each have their own field and their own lookup. Nothing maps a
		 * digit value to its field, so code that needs the entry for 7 must name brinetec_input_7
		 * or build its own table from these fields.
		 */
		public static int brinetec_input_0;
		public static int brinetec_input_1;
		public static int brinetec_input_2;
		public static int brinetec_input_3;
		public static int brinetec_input_4;
		public static int brinetec_input_5;
		public static int brinetec_input_6;
		public static int brinetec_input_7;
		public static int brinetec_input_8;
		public static int brinetec_input_9;
		/**
		 * This entry name ends in an uppercase X, and lookup is case-sensitive. The string in the
		 * block must keep that exact spelling; brinetec_input_x with a lowercase x would resolve
		 * to 0.
		 */
		public static int brinetec_input_X;
		public static int brinetec_input_num;
		public static int brinetec_keyboard;
		public static int brinetec_keyboard_character;
		public static int brinetec_keyboard_confirm;
		public static int brinetec_keyboard_delete;
		public static int brinetec_keyboard_digital;
		public static int brinetec_keyboard_edit_hint;
		public static int brinetec_keyboard_next;
		public static int brinetec_keyboard_pre;
		public static int brinetec_keyboard_symbol;
		public static int brinetec_keyboard_tips;
		public static int brinetec_networkError;
		public static int brinetec_pay_cvn2;
		public static int brinetec_pay_keyboard;
		public static int brinetec_pay_validate;
		public static int brinetec_pay_validate2;
		public static int brinetec_pay_validate3;
		public static int brinetec_plugin_initing;
		public static int brinetec_plugin_pay_fail;
		public static int brinetec_plugin_pay_init_fail;
		public static int brinetec_plugin_pay_verify_fail;
		public static int brinetec_prompt;
		public static int brinetec_record_cancel;
		public static int brinetec_record_finish;
		public static int brinetec_record_name;
		public static int brinetec_record_play;
		public static int brinetec_record_time;
		public static int brinetec_select_card_validate;
		public static int brinetec_select_validate;
		public static int brinetec_sign_3;
		public static int brinetec_vedio_name;
		static {
			// This is the first lookup in the Rx.string block. The block runs on the first access
			// to any Rx.string field, so the first getString that uses one of these fields pays
			// for every string lookup in the class at once.
			cy_account = getId("cy_account", "string", sContext);
			cy_account_rule = getId("cy_account_rule", "string", sContext);
			cy_account_rule_reset = getId("cy_account_rule_reset", "string",
					sContext);
			cy_account_tips = getId("cy_account_tips", "string", sContext);
			cy_activate_account = getId("cy_activate_account", "string",
					sContext);
			cy_album = getId("cy_album", "string", sContext);
			cy_app_name = getId("cy_app_name", "string", sContext);
			cy_auth_code_count = getId("cy_auth_code_count", "string", sContext);
			cy_back = getId("cy_back", "string", sContext);
			cy_back_to_game = getId("cy_back_to_game", "string", sContext);
			cy_bind_phone = getId("cy_bind_phone", "string", sContext);
			cy_bind_phone_hint = getId("cy_bind_phone_hint", "string",
					sContext);
			cy_card_cmcc_text = getId("cy_card_cmcc_text", "string", sContext);
			cy_card_ctcc_text = getId("cy_card_ctcc_text", "string", sContext);
			cy_card_cucc_text = getId("cy_card_cucc_text", "string", sContext);
			cy_card_number = getId("cy_card_number", "string", sContext);
			cy_card_number_hint = getId("cy_card_number_hint", "string",
					sContext);
			cy_card_password = getId("cy_card_password", "string", sContext);
			cy_card_password_hint = getId("cy_card_password_hint", "string",
					sContext);
			// cy_change_account also exists as a drawable in Rx.drawable. The two lookups are
			// separate because the type argument differs, so each field holds the ID of its own
			// type.
			cy_change_account = getId("cy_change_account", "string", sContext);
			cy_change_account_1 = getId("cy_change_account_1", "string",
					sContext);
			cy_change_account_2 = getId("cy_change_account_2", "string",
					sContext);
			cy_change_account_new = getId("cy_change_account_new", "string",
					sContext);
			cy_check_card_result_tips = getId("cy_check_card_result_tips",
					"string", sContext);
			cy_click_refresh = getId("cy_click_refresh", "string", sContext);
			cy_click_request_validate_code = getId(
					"cy_click_request_validate_code", "string", sContext);
			cy_coin_name = getId("cy_coin_name", "string", sContext);
			cy_coin_num = getId("cy_coin_num", "string", sContext);
			cy_comfirm_dialog_title = getId("cy_comfirm_dialog_title",
					"string", sContext);
			cy_confirm = getId("cy_confirm", "string", sContext);
			cy_confirm_recharge = getId("cy_confirm_recharge", "string",
					sContext);
			cy_contact_desc = getId("cy_contact_desc", "string", sContext);
			cy_contact_phone_hint = getId("cy_contact_phone_hint", "string",
					sContext);
			cy_contact_qq_hint = getId("cy_contact_qq_hint", "string",
					sContext);
			cy_debug_clear_cache = getId("cy_debug_clear_cache", "string",
					sContext);
			cy_debug_print_info = getId("cy_debug_print_info", "string",
					sContext);
			cy_debug_print_pay_record = getId("cy_debug_print_pay_record",
					"string", sContext);
			cy_dialog_cancel = getId("cy_dialog_cancel", "string", sContext);
			cy_dialog_ensure = getId("cy_dialog_ensure", "string", sContext);
			cy_fill_validate_code = getId("cy_fill_validate_code", "string",
					sContext);
			cy_find_password = getId("cy_find_password", "string", sContext);
			cy_forget_password = getId("cy_forget_password", "string",
					sContext);
			cy_get_back_password = getId("cy_get_back_password", "string",
					sContext);
			cy_give_back_money = getId("cy_give_back_money", "string", sContext);
			cy_give_tips = getId("cy_give_tips", "string", sContext);
			cy_has_bind_phone_msg = getId("cy_has_bind_phone_msg", "string",
					sContext);
			cy_input_auth_code = getId("cy_input_auth_code", "string", sContext);
			cy_input_sms_code = getId("cy_input_sms_code", "string", sContext);
			cy_input_username_hint = getId("cy_input_username_hint", "string",
					sContext);
			cy_left = getId("cy_left", "string", sContext);
			// The name cy_loading is used for a string here and for a view id in Rx.id. Only the
			// exact combination of name and type decides which one getIdentifier returns.
			cy_loading = getId("cy_loading", "string", sContext);
			cy_loading_wrong = getId("cy_loading_wrong", "string", sContext);
			cy_login = getId("cy_login", "string", sContext);
			cy_login_account = getId("cy_login_account", "string", sContext);
			cy_login_account_wrong_tips = getId(
					"cy_login_account_wrong_tips", "string", sContext);
			cy_login_psd_wrong_tips = getId("cy_login_psd_wrong_tips",
					"string", sContext);
			cy_logining = getId("cy_logining", "string", sContext);
			cy_modify_psd = getId("cy_modify_psd", "string", sContext);
			cy_next_step = getId("cy_next_step", "string", sContext);
			cy_no_bind_phone_hint = getId("cy_no_bind_phone_hint", "string",
					sContext);
			cy_no_data = getId("cy_no_data", "string", sContext);
			cy_password = getId("cy_password", "string", sContext);
			cy_password_hint = getId("cy_password_hint", "string", sContext);
			cy_password_rule = getId("cy_password_rule", "string", sContext);
			cy_password_rule_reset = getId("cy_password_rule_reset", "string",
					sContext);
			cy_password_tips = getId("cy_password_tips", "string", sContext);
			cy_pay_now = getId("cy_pay_now", "string", sContext);
			cy_pay_success = getId("cy_pay_success", "string", sContext);
			cy_phone_card_fix_tips = getId("cy_phone_card_fix_tips", "string",
					sContext);
			cy_phone_num = getId("cy_phone_num", "string", sContext);
			cy_phone_number_hint = getId("cy_phone_number_hint", "string",
					sContext);
			cy_phone_register_validate_code_rule = getId(
					"cy_phone_register_validate_code_rule", "string", sContext);
			cy_phone_tips = getId("cy_phone_tips", "string", sContext);
			cy_recharege_rmb = getId("cy_recharege_rmb", "string", sContext);
			cy_recharge_bindphone = getId("cy_recharge_bindphone", "string",
					sContext);
			cy_recharge_coin = getId("cy_recharge_coin", "string", sContext);
			cy_recharge_enter_other_value = getId(
					"cy_recharge_enter_other_value", "string", sContext);
			cy_recharge_money = getId("cy_recharge_money", "string", sContext);
			cy_recharge_tab_alipay = getId("cy_recharge_tab_alipay", "string",
					sContext);
			cy_recharge_tab_c_coin = getId("cy_recharge_tab_c_coin", "string",
					sContext);
			cy_recharge_tab_card = getId("cy_recharge_tab_card", "string",
					sContext);
			cy_recharge_tab_credit = getId("cy_recharge_tab_credit", "string",
					sContext);
			cy_recharge_tab_union = getId("cy_recharge_tab_union", "string",
					sContext);
			cy_recharge_tab_weixin = getId("cy_recharge_tab_weixin", "string",
					sContext);
			cy_regex_code = getId("cy_regex_code", "string", sContext);
			cy_register_account = getId("cy_register_account", "string",
					sContext);
			cy_register_by_account = getId("cy_register_by_account", "string",
					sContext);
			cy_register_by_account_underline = getId(
					"cy_register_by_account_underline", "string", sContext);
			cy_register_rule = getId("cy_register_rule", "string", sContext);
			cy_register_submit = getId("cy_register_submit", "string", sContext);
			cy_reset_account = getId("cy_reset_account", "string", sContext);
			cy_reset_account_1 = getId("cy_reset_account_1", "string",
					sContext);
			cy_reset_account_2 = getId("cy_reset_account_2", "string",
					sContext);
			cy_reset_account_back = getId("cy_reset_account_back", "string",
					sContext);
			cy_reset_account_confirm = getId("cy_reset_account_confirm",
					"string", sContext);
			cy_right = getId("cy_right", "string", sContext);
			cy_rmb_to_coin = getId("cy_rmb_to_coin", "string", sContext);
			cy_select_card_type = getId("cy_select_card_type", "string",
					sContext);
			cy_select_money = getId("cy_select_money", "string", sContext);
			cy_take_photo = getId("cy_take_photo", "string", sContext);
			cy_unbind_phone = getId("cy_unbind_phone", "string", sContext);
			cy_user_login = getId("cy_user_login", "string", sContext);
			cy_user_name = getId("cy_user_name", "string", sContext);
			cy_username_hint = getId("cy_username_hint", "string", sContext);
			cy_variety_name = getId("cy_variety_name", "string", sContext);
			cy_warm_hint = getId("cy_warm_hint", "string", sContext);
			cy_warm_hint_1 = getId("cy_warm_hint_1", "string", sContext);
			brinetec_cancel = getId("brinetec_cancel", "string", sContext);
			brinetec_confirm = getId("brinetec_confirm", "string", sContext);
			brinetec_confirm2 = getId("brinetec_confirm2", "string", sContext);
			brinetec_cvn2 = getId("brinetec_cvn2", "string", sContext);
			brinetec_error_get_order_error = getId(
					"brinetec_error_get_order_error", "string", sContext);
			brinetec_input_0 = getId("brinetec_input_0", "string", sContext);
			brinetec_input_1 = getId("brinetec_input_1", "string", sContext);
			brinetec_input_2 = getId("brinetec_input_2", "string", sContext);
			brinetec_input_3 = getId("brinetec_input_3", "string", sContext);
			brinetec_input_4 = getId("brinetec_input_4", "string", sContext);
			brinetec_input_5 = getId("brinetec_input_5", "string", sContext);
			brinetec_input_6 = getId("brinetec_input_6", "string", sContext);
			brinetec_input_7 = getId("brinetec_input_7", "string", sContext);
			brinetec_input_8 = getId("brinetec_input_8", "string", sContext);
			brinetec_input_9 = getId("brinetec_input_9", "string", sContext);
			brinetec_input_X = getId("brinetec_input_X", "string", sContext);
			brinetec_input_num = getId("brinetec_input_num", "string", sContext);
			brinetec_keyboard = getId("brinetec_keyboard", "string", sContext);
			brinetec_keyboard_character = getId("brinetec_keyboard_character",
					"string", sContext);
			brinetec_keyboard_confirm = getId("brinetec_keyboard_confirm",
					"string", sContext);
			brinetec_keyboard_delete = getId("brinetec_keyboard_delete", "string",
					sContext);
			brinetec_keyboard_digital = getId("brinetec_keyboard_digital",
					"string", sContext);
			brinetec_keyboard_edit_hint = getId("brinetec_keyboard_edit_hint",
					"string", sContext);
			brinetec_keyboard_next = getId("brinetec_keyboard_next", "string",
					sContext);
			brinetec_keyboard_pre = getId("brinetec_keyboard_pre", "string",
					sContext);
			brinetec_keyboard_symbol = getId("brinetec_keyboard_symbol", "string",
					sContext);
			brinetec_keyboard_tips = getId("brinetec_keyboard_tips", "string",
					sContext);
			brinetec_networkError = getId("brinetec_networkError", "string",
					sContext);
			brinetec_pay_cvn2 = getId("brinetec_pay_cvn2", "string", sContext);
			brinetec_pay_keyboard = getId("brinetec_pay_keyboard", "string",
					sContext);
			brinetec_pay_validate = getId("brinetec_pay_validate", "string",
					sContext);
			brinetec_pay_validate2 = getId("brinetec_pay_validate2", "string",
					sContext);
			brinetec_pay_validate3 = getId("brinetec_pay_validate3", "string",
					sContext);
			brinetec_plugin_initing = getId("brinetec_plugin_initing", "string",
					sContext);
			brinetec_plugin_pay_fail = getId("brinetec_plugin_pay_fail", "string",
					sContext);
			brinetec_plugin_pay_init_fail = getId(
					"brinetec_plugin_pay_init_fail", "string", sContext);
			brinetec_plugin_pay_verify_fail = getId(
					"brinetec_plugin_pay_verify_fail", "string", sContext);
			brinetec_prompt = getId("brinetec_prompt", "string", sContext);
			brinetec_record_cancel = getId("brinetec_record_cancel", "string",
					sContext);
			brinetec_record_finish = getId("brinetec_record_finish", "string",
					sContext);
			brinetec_record_name = getId("brinetec_record_name", "string", sContext);
			brinetec_record_play = getId("brinetec_record_play", "string", sContext);
			brinetec_record_time = getId("brinetec_record_time", "string", sContext);
			brinetec_select_card_validate = getId(
					"brinetec_select_card_validate", "string", sContext);
			brinetec_select_validate = getId("brinetec_select_validate", "string",
					sContext);
			brinetec_sign_3 = getId("brinetec_sign_3", "string", sContext);
			brinetec_vedio_name = getId("brinetec_vedio_name", "string", sContext);
		}
	}

	/**
	 * Holds IDs of style and theme resources, for Activity.setTheme, for a Dialog constructor that
	 * takes a theme ID, or as a default style resource for a view. setTheme has to be called
	 * before the activity's views are created for the theme to apply to them.
	 */
	public final static class style {
		/**
		 * Declared first but assigned on the last line of the block. When adding or removing a
		 * style, check both places, because a field that is never assigned still compiles and
		 * stays 0.
		 */
		public static int cy_login_dialog;
		/**
		 * Entry names here mix case, as in cy_KYTheme. getIdentifier compares names exactly, so
		 * the strings in the block must keep the same capitals as the style names in the resource
		 * files.
		 */
		public static int cy_KYTheme;
		public static int cy_KYTheme_Divider;
		public static int cy_KYTheme_Divider_Vertical;
		public static int cy_KYTheme_Divider_Horizontal;
		public static int cy_KYTheme_Widget_Dialog;
		public static int cy_KYTheme_RadioButton_Tab;

		public static int cy_Auto_Login_Dialog;

		/**
		 * NotificationTitle, NotificationText, AppBaseTheme and AppTheme have no cy_ or brinetec_
		 * prefix. The lookup is by bare name in the one package the Context reports, so whatever
		 * style holds such a name in that package's table is the one whose ID lands here.
		 */
		public static int NotificationTitle;
		public static int NotificationText;

		public static int AppBaseTheme;

		public static int AppTheme;

		public static int cy_Theme_CustomDialog;
		public static int cy_ProgressBar_Loading_Small;

		public static int cy_user_center_dialog_button;
		public static int cy_sdk_theme;
		public static int cy_acSdkBaseTheme;
		public static int cy_SdkBaseTheme;

		public static int brinetec_pluginSpinnerButton;
		public static int brinetec_keyboardDigitButton_hx;
		public static int brinetec_keyboardButton;
		public static int brinetec_pluginNormalText;
		public static int brinetec_datepPickDialog;
		public static int brinetec_fullHeightDialog;

		/**
		 * Like every field in this file, a 0 here can mean either that the name was not found or
		 * that the field has not been assigned yet. Callers cannot tell the two apart from the
		 * value alone.
		 */
		public static int Theme_UPPay;

		static {
			// Resolves all the themes and styles in one pass on the first access to Rx.style. An
			// activity that reads one of these fields early in onCreate triggers the whole block
			// at that point, so init must already have run.
			cy_KYTheme = getId("cy_KYTheme", "style", sContext);
			cy_KYTheme_Divider = getId("cy_KYTheme_Divider", "style", sContext);
			cy_KYTheme_Divider_Vertical = getId("cy_KYTheme_Divider_Vertical",
					"style", sContext);
			cy_KYTheme_Divider_Horizontal = getId(
					"cy_KYTheme_Divider_Horizontal", "style", sContext);
			cy_KYTheme_Widget_Dialog = getId("cy_KYTheme_Widget_Dialog",
					"style", sContext);
			cy_KYTheme_RadioButton_Tab = getId("cy_KYTheme_RadioButton_Tab",
					"style", sContext);
			cy_Auto_Login_Dialog = getId("cy_Auto_Login_Dialog", "style",
					sContext);
			NotificationTitle = getId("NotificationTitle", "style", sContext);
			NotificationText = getId("NotificationText", "style", sContext);
			AppBaseTheme = getId("AppBaseTheme", "style", sContext);
			AppTheme = getId("AppTheme", "style", sContext);
			cy_Theme_CustomDialog = getId("cy_Theme_CustomDialog", "style",
					sContext);
			cy_ProgressBar_Loading_Small = getId(
					"cy_ProgressBar_Loading_Small", "style", sContext);
			cy_user_center_dialog_button = getId(
					"cy_user_center_dialog_button", "style", sContext);
			cy_sdk_theme = getId("cy_sdk_theme", "style", sContext);
			cy_acSdkBaseTheme = getId("cy_acSdkBaseTheme", "style", sContext);
			cy_SdkBaseTheme = getId("cy_SdkBaseTheme", "style", sContext);
			brinetec_pluginSpinnerButton = getId("brinetec_pluginSpinnerButton",
					"style", sContext);
			brinetec_keyboardDigitButton_hx = getId(
					"brinetec_keyboardDigitButton_hx", "style", sContext);
			brinetec_keyboardButton = getId("brinetec_keyboardButton", "style",
					sContext);
			brinetec_pluginNormalText = getId("brinetec_pluginNormalText", "style",
					sContext);
			brinetec_datepPickDialog = getId("brinetec_datepPickDialog", "style",
					sContext);
			brinetec_fullHeightDialog = getId("brinetec_fullHeightDialog", "style",
					sContext);
			Theme_UPPay = getId("Theme_UPPay", "style", sContext);
			cy_login_dialog = getId("cy_login_dialog", "style", sContext);
		}
	}

	/**
	 * Holds view IDs for findViewById on an inflated hierarchy or an Activity. findViewById
	 * returns null when the current hierarchy has no view with the ID, for example when the layout
	 * that declares it was not the one inflated.
	 */
	public final static class id {
		public static int cy_et_card_number;
		public static int cy_et_card_password;
		public static int cy_et_bindnum;
		public static int cy_et_captchanum;
		public static int cy_layer_back_image;
		public static int cy_layer_right_image;
		public static int cy_layer_title_text;
		/**
		 * This is a view id named layout, reached as Rx.id.layout. It is an int field unrelated to
		 * the nested class Rx.layout, and inside this class a bare layout used in an expression
		 * means this field.
		 */
		public static int layout;
		public static int keyboard_back;
		public static int keyboard_invisable;
		public static int queren;

		public static int bofang_bt;
		public static int img_of_empty;
		public static int tv_of_empty;
		public static int btn_of_empty;
		public static int layout_empty_view;
		public static int spiner_text;
		public static int time;
		public static int surfaceview;
		public static int brinetec_cqpAuth_year_edit;
		public static int brinetec_cqpAuth_month_edit;
		public static int brinetec_cqp_authValidate_tv;
		public static int brinetec_digitBodyLayout_hx;
		/**
		 * The _hx digit and display ids form a set parallel to the plain brinetec_digit_ ids
		 * further down. Both sets are resolved whenever Rx.id initializes, even if only one of the
		 * keyboards is ever inflated.
		 */
		public static int brinetec_digit_display_1_hx;
		public static int brinetec_digit_display_2_hx;
		public static int brinetec_digit_display_3_hx;
		public static int brinetec_digit_display_4_hx;
		public static int brinetec_digit_1_hx;
		public static int brinetec_digit_2_hx;
		public static int brinetec_digit_3_hx;
		public static int brinetec_digit_4_hx;
		public static int brinetec_digit_5_hx;
		public static int brinetec_digit_6_hx;
		public static int brinetec_digit_7_hx;
		public static int brinetec_digit_8_hx;
		public static int brinetec_digit_9_hx;
		public static int brinetec_digit_0_hx;
		public static int brinetec_digit_x_hx;
		public static int brinetec_digit_ok_hx;
		public static int brinetec_keyboard_hx;
		public static int brinetec_keyboardLayout_hx;
		public static int brinetec_keyboard_editText_hx;
		public static int brinetec_keyboardBodyLayout_hx;
		/**
		 * brinetec_keyboard_key and brinetec_keyboardKey further down are distinct entries that
		 * differ in underscores and case. Each string in the block must match its own name
		 * exactly, or that field resolves to 0.
		 */
		public static int brinetec_keyboard_key;
		public static int brinetec_keyboard_password;
		public static int brinetec_keyboard_password_hx;
		public static int brinetec_keyboard_editText;
		public static int brinetec_plugin_ckb_spinnerlayout;
		public static int brinetec_plugin_ckb_datetimelayout;

		public static int btn_refresh;
		public static int img_load_faile;
		public static int layout_load_faile;
		public static int brinetec_digit_1;
		public static int brinetec_digit_2;
		public static int brinetec_digit_3;
		public static int brinetec_digit_4;
		public static int brinetec_digit_5;
		public static int brinetec_digit_6;
		public static int brinetec_digit_7;
		public static int brinetec_digit_8;
		public static int brinetec_digit_9;
		public static int brinetec_digit_clear;
		public static int brinetec_digit_0;
		public static int brinetec_digit_display_1;
		public static int brinetec_digit_display_2;
		public static int brinetec_digit_display_3;
		public static int brinetec_digit_display_4;
		public static int brinetec_digitBodyLayout;

		public static int brinetec_waitHttpResDialog;
		public static int brinetec_progressBar;
		public static int brinetec_ckb_vail;
		public static int brinetec_ckb_vailbg;

		public static int brinetec_confirm_keyboard;
		public static int brinetec_keyboardKey;
		public static int brinetec_keyboardBodyLayout;
		/**
		 * brinetec_keyboard also names a string in Rx.string. This field is the view id, for
		 * findViewById; the string field is for getString, and passing one where the other is
		 * expected finds nothing.
		 */
		public static int brinetec_keyboard;

		public static int brinetec_keyboardLayout;
		public static int brinetec_keyboardTips;

		public static int brinetec_keyboard_editText_bg;
		public static int brinetec_loading_text;
		public static int layout_loading;

		public static int cy_custom_loading_view;
		public static int cancel;
		public static int cy_tv_dialog_title;
		public static int cy_tv_dialog_message;

		public static int btnStart;
		public static int cy_layout_content;
		public static int cy_layout_title;
		public static int cy_layout_tips;
		public static int cy_layout_scrollview;
		public static int cy_scrollView;
		public static int cy_rechargetab_layout;
		public static int cy_rechargetab_rb_weixin;
		public static int cy_rechargetab_rb_bankcard;
		public static int cy_rechargetab_rb_alipay;
		public static int cy_rechargetab_rb_creditcard;
		public static int cy_rechargetab_rb_phonecard;
		public static int cy_rechargetab_rb_c_coin;
		public static int cy_layout_user_info;
		public static int cy_recharge_user_info;
		public static int cy_recharge_money_fix_unit;
		public static int cy_recharge_money_fix;
		public static int cy_gridview;
		public static int cy_layout_other_money;
		public static int cy_tv_other_money_unit;
		public static int cy_et_custom_num;
		public static int cy_ll_validate;
		public static int cy_et_validate;
		public static int cy_tv_getcaptcha;
		public static int cy_iv_close;
		public static int cy_layout_recharge_content;
		public static int cy_fl_container;
		public static int cy_recharge_pager;
		public static int cy_scrollView_content;
		public static int cy_tv_title;
		public static int cy_divider;
		public static int cy_recharge_coin;
		public static int cy_recharge_title;
		public static int cy_recharge_content;
		public static int cy_recharge_center_title;
		public static int cy_layout_username;
		public static int cy_et_username;
		public static int cy_im_validate_clear;
		public static int cy_login_username;
		public static int cy_ll_passwd;
		public static int cy_et_password;
		public static int cy_et_password_clear;
		public static int cy_login;
		public static int cy_dialog_layout;
		public static int cy_dialog_message_tv;
		public static int cy_custom_tipslayout;
		public static int cy_dialog_line;
		public static int cy_switchaccountview;
		public static int cy_login_username_clear;
		public static int cy_login_password;
		public static int cy_login_password_clear;
		public static int cy_loading_view_img;
		public static int cy_loading_view_tv;
		public static int cy_input_correct_phone_tips;
		public static int cy_layout_no_bind_phone;
		public static int cy_layout_bind_phone;
		public static int cy_tips_content;
		public static int cy_btn_ok;
		public static int cy_btn_cancel;

		public static int cy_tv_phone;
		public static int cy_iv_btn_close;
		public static int cy_get_dynamic_password_edittext;
		public static int cy_get_dynamic_password;
		public static int cy_dialog_btn_diver;
		public static int cy_tv_info;
		public static int cy_btn_sure;
		public static int cy_title1;
		public static int cy_title2;
		public static int cy_btn_bind_or_unbind_phone;
		public static int cy_btn_summit;
		public static int cy_common_btn_back;
		public static int cy_tv_loading_tips;
		public static int cy_progress_loading_bar;

		public static int cy_hidden_view;
		public static int cy_tips_btn;
		public static int cy_et_phone;
		public static int cy_ll_username;
		public static int cy_et_reset_username;
		public static int cy_summit_register_button;
		public static int cy_changer_account_button;
		public static int cy_tv_change_account;
		public static int cy_lv_helpmenu;
		public static int cy_iv_helpmenu_icon;
		public static int cy_tv_menuname;
		public static int cy_layout_account_manager;
		public static int cy_all_user_mark;
		public static int cy_all_user_text;
		public static int cy_all_user_del_button;
		public static int cy_tv_account_manager;

		public static int cy_layout_common;
		public static int cy_btn_recharge;
		public static int cy_rl_license;
		public static int cy_agree_kugou_license;
		public static int cy_agree_kugou_license_text;
		public static int cy_loading_tips;
		public static int cy_common_tips_bar;
		public static int cy_common_tips_bar_content_text;
		public static int cy_common_tips_bar_exchange_ratio;
		public static int cy_common_tips_bar_other_info;
		public static int cy_common_tips_bar_money_num;
		public static int cy_common_tips_bar_money_layout;
		public static int cy_tv_dialog_desc;
		public static int cy_common_diaog_title_bar;
		public static int cy_common_dialog_close_img;
		public static int cy_common_dialog_btn_ok;
		public static int cy_common_dialog_btn_cancel;
		public static int cy_common_dialog_btn_divider;
		public static int cy_btn_back_to_game;
		public static int cy_btn_change_account;
		public static int cy_register_account_tips;
		public static int cy_et_reset_password;
		public static int cy_iv_back;
		public static int cy_tv_register;
		public static int cy_et_qq;
		public static int cy_btn_register_account;
		public static int cy_tv_cancel;
		public static int cy_welcom_tips_text;
		public static int cy_tv_album;
		public static int cy_tv_take_photo;
		public static int cy_recharge_layout_give_back;
		public static int cy_tv_give_back_coin;
		public static int cy_tv_give_back_coin_num;
		public static int cy_layout_recharge_content_fix;
		public static int cy_register_tips;
		public static int cy_register_by_account;
		public static int cy_btn_next_step;
		public static int cy_btn_find_pwd;
		public static int cy_tv_login_loading_msg;
		public static int cy_common_tv_title;
		public static int cy_recharge_layout_tips;
		public static int cy_common_layout;
		public static int cy_common_list;
		public static int cy_iv_loading;
		public static int cy_tv_password_wrong_tips;
		public static int cy_tv_username_wrong_tips;
		public static int cy_user_head;
		public static int cy_user_name;
		public static int cy_layoutBottom;
		public static int cy_layout_user_register;

		public static int cy_common_dialog_title;
		public static int cy_loading;
		public static int cy_loading_progress_bar;
		public static int cy_register_psd_tips;
		public static int cy_tv_validate_tips;
		public static int cy_tv_recharge_option;
		public static int cy_lv_recharge_select_option;
		public static int cy_tv_current_user_name;

		public static int cy_tv_logining;
		public static int cy_get_password_accout;
		public static int cy_get_password_phone;
		public static int ll_get_dynamic_password;

		public static int btnCancel;
		public static int btnFinish;
		public static int btnPlay;
		public static int cy_btn_1;
		public static int cy_btn_2;
		public static int cy_btn_3;
		public static int cy_btn_check_phone_card;
		public static int cy_btn_login;
		public static int cy_btn_register;
		public static int cy_btn_reset_account;
		public static int cy_canle_button;
		public static int cy_card_cmcc;
		public static int cy_card_ctcc;
		public static int cy_card_cucc;
		public static int cy_card_money_tv;
		public static int cy_card_money_tv_tips;
		public static int cy_coin_num;
		/**
		 * This id shares its name with the layout cy_common_dialog_bottom_bar. Whether that
		 * layout's root view carries the id is decided by the layout file; this class only
		 * resolves the two names separately.
		 */
		public static int cy_common_dialog_bottom_bar;
		public static int cy_common_dialog_button;
		public static int cy_common_dialog_content;
		public static int cy_common_dialog_title_text;
		public static int cy_common_title_bar;
		public static int cy_exchange_scale;
		public static int cy_get_activate_account_button;
		public static int cy_get_dynamic_password_text;
		public static int cy_giftbaglist_item_tag;
		public static int cy_ib_recharge_option;
		public static int cy_iv_login_loading;
		public static int cy_loading_layout;
		public static int cy_message;
		public static int cy_message_iv;
		public static int cy_message_tv_content;
		public static int cy_message_tv_title;
		public static int cy_pay_other_num_text;
		public static int cy_rechargetab_rg;
		public static int cy_swipe;
		public static int cy_tips_content_layout;
		public static int cy_tv_find_password;
		public static int cy_tv_reset_password_wrong_tips;
		public static int cy_tv_reset_username_wrong_tips;
		public static int cy_tv_service_phone;
		public static int cy_tv_service_qq;
		public static int cy_tv_sms_remain_time;
		public static int cy_tv_tips;
		public static int cy_tv_username;
		public static int ib_switch_account;
		public static int luXiang_bt;
		public static int brinetec_keyborad_cancel;
		public static int tv_loading_wrong;

		static {
			// First assignment of the Rx.id block. Fields here hold view IDs, so a value is
			// meaningful only with findViewById on a hierarchy inflated from this package's
			// layouts, or with setId on a view built in code.
			cy_et_card_number = getId("cy_et_card_number", "id", sContext);
			cy_et_card_password = getId("cy_et_card_password", "id", sContext);
			cy_et_bindnum = getId("cy_et_bindnum", "id", sContext);
			cy_et_captchanum = getId("cy_et_captchanum", "id", sContext);
			cy_layer_back_image = getId("cy_layer_back_image", "id", sContext);
			cy_layer_right_image = getId("cy_layer_right_image", "id", sContext);
			cy_layer_title_text = getId("cy_layer_title_text", "id", sContext);
			layout = getId("layout", "id", sContext);
			keyboard_back = getId("keyboard_back", "id", sContext);
			keyboard_invisable = getId("keyboard_invisable", "id", sContext);
			queren = getId("queren", "id", sContext);
			bofang_bt = getId("bofang_bt", "id", sContext);
			img_of_empty = getId("img_of_empty", "id", sContext);
			tv_of_empty = getId("tv_of_empty", "id", sContext);
			btn_of_empty = getId("btn_of_empty", "id", sContext);
			layout_empty_view = getId("layout_empty_view", "id", sContext);
			spiner_text = getId("spiner_text", "id", sContext);
			time = getId("time", "id", sContext);
			surfaceview = getId("surfaceview", "id", sContext);

			brinetec_cqpAuth_year_edit = getId("brinetec_cqpAuth_year_edit", "id",
					sContext);
			brinetec_cqpAuth_month_edit = getId("brinetec_cqpAuth_month_edit",
					"id", sContext);
			brinetec_cqp_authValidate_tv = getId("brinetec_cqp_authValidate_tv",
					"id", sContext);
			brinetec_digitBodyLayout_hx = getId("brinetec_digitBodyLayout_hx",
					"id", sContext);
			brinetec_digit_display_1_hx = getId("brinetec_digit_display_1_hx",
					"id", sContext);
			brinetec_digit_display_2_hx = getId("brinetec_digit_display_2_hx",
					"id", sContext);
			brinetec_digit_display_3_hx = getId("brinetec_digit_display_3_hx",
					"id", sContext);
			brinetec_digit_display_4_hx = getId("brinetec_digit_display_4_hx",
					"id", sContext);
			brinetec_digit_1_hx = getId("brinetec_digit_1_hx", "id", sContext);
			brinetec_digit_2_hx = getId("brinetec_digit_2_hx", "id", sContext);
			brinetec_digit_3_hx = getId("brinetec_digit_3_hx", "id", sContext);
			brinetec_digit_4_hx = getId("brinetec_digit_4_hx", "id", sContext);
			brinetec_digit_5_hx = getId("brinetec_digit_5_hx", "id", sContext);
			brinetec_digit_6_hx = getId("brinetec_digit_6_hx", "id", sContext);
			brinetec_digit_7_hx = getId("brinetec_digit_7_hx", "id", sContext);
			brinetec_digit_8_hx = getId("brinetec_digit_8_hx", "id", sContext);
			brinetec_digit_9_hx = getId("brinetec_digit_9_hx", "id", sContext);
			brinetec_digit_0_hx = getId("brinetec_digit_0_hx", "id", sContext);
			brinetec_digit_x_hx = getId("brinetec_digit_x_hx", "id", sContext);
			brinetec_digit_ok_hx = getId("brinetec_digit_ok_hx", "id", sContext);
			brinetec_keyboard_hx = getId("brinetec_keyboard_hx", "id", sContext);
			brinetec_keyboardLayout_hx = getId("brinetec_keyboardLayout_hx", "id",
					sContext);
			brinetec_keyboard_editText_hx = getId("brinetec_keyboard_editText_hx",
					"id", sContext);
			brinetec_keyboardBodyLayout_hx = getId(
					"brinetec_keyboardBodyLayout_hx", "id", sContext);
			brinetec_keyboard_key = getId("brinetec_keyboard_key", "id", sContext);
			brinetec_keyboard_password = getId("brinetec_keyboard_password", "id",
					sContext);
			brinetec_keyboard_password_hx = getId(
					"brinetec_keyboard_password_hx", "id", sContext);
			brinetec_keyboard_editText = getId("brinetec_keyboard_editText", "id",
					sContext);
			brinetec_plugin_ckb_spinnerlayout = getId(
					"brinetec_plugin_ckb_spinnerlayout", "id", sContext);
			brinetec_plugin_ckb_datetimelayout = getId(
					"brinetec_plugin_ckb_datetimelayout", "id", sContext);

			btn_refresh = getId("btn_refresh", "id", sContext);
			img_load_faile = getId("img_load_faile", "id", sContext);
			layout_load_faile = getId("layout_load_faile", "id", sContext);
			// View.getId() on a pressed key returns one of these values when the key carries that
			// id. A click handler can therefore identify the key by comparing against these
			// fields, but with if/else rather than a switch.
			brinetec_digit_1 = getId("brinetec_digit_1", "id", sContext);
			brinetec_digit_2 = getId("brinetec_digit_2", "id", sContext);
			brinetec_digit_3 = getId("brinetec_digit_3", "id", sContext);
			brinetec_digit_4 = getId("brinetec_digit_4", "id", sContext);
			brinetec_digit_5 = getId("brinetec_digit_5", "id", sContext);
			brinetec_digit_6 = getId("brinetec_digit_6", "id", sContext);
			brinetec_digit_7 = getId("brinetec_digit_7", "id", sContext);
			brinetec_digit_8 = getId("brinetec_digit_8", "id", sContext);
			brinetec_digit_9 = getId("brinetec_digit_9", "id", sContext);
			brinetec_digit_clear = getId("brinetec_digit_clear", "id", sContext);
			brinetec_digit_0 = getId("brinetec_digit_0", "id", sContext);
			brinetec_digit_display_1 = getId("brinetec_digit_display_1", "id",
					sContext);
			brinetec_digit_display_2 = getId("brinetec_digit_display_2", "id",
					sContext);
			brinetec_digit_display_3 = getId("brinetec_digit_display_3", "id",
					sContext);
			brinetec_digit_display_4 = getId("brinetec_digit_display_4", "id",
					sContext);
			brinetec_digitBodyLayout = getId("brinetec_digitBodyLayout", "id",
					sContext);

			brinetec_waitHttpResDialog = getId("brinetec_waitHttpResDialog", "id",
					sContext);
			brinetec_progressBar = getId("brinetec_progressBar", "id", sContext);
			brinetec_ckb_vail = getId("brinetec_ckb_vail", "id", sContext);
			brinetec_ckb_vailbg = getId("brinetec_ckb_vailbg", "id", sContext);

			brinetec_confirm_keyboard = getId("brinetec_confirm_keyboard", "id",
					sContext);
			brinetec_keyboardKey = getId("brinetec_keyboardKey", "id", sContext);
			brinetec_keyboardBodyLayout = getId("brinetec_keyboardBodyLayout",
					"id", sContext);
			brinetec_keyboard = getId("brinetec_keyboard", "id", sContext);

			brinetec_keyboardLayout = getId("brinetec_keyboardLayout", "id",
					sContext);
			brinetec_keyboardTips = getId("brinetec_keyboardTips", "id", sContext);
			brinetec_keyboard_editText_bg = getId("brinetec_keyboard_editText_bg",
					"id", sContext);
			brinetec_loading_text = getId("brinetec_loading_text", "id", sContext);
			layout_loading = getId("layout_loading", "id", sContext);
			cy_custom_loading_view = getId("cy_custom_loading_view", "id",
					sContext);
			// This bare id named cancel is looked up in the app's own package, not in the
			// framework. It never returns an android.R.id entry, because getId always passes the
			// Context's own package name.
			cancel = getId("cancel", "id", sContext);
			cy_tv_dialog_title = getId("cy_tv_dialog_title", "id", sContext);
			cy_tv_dialog_message = getId("cy_tv_dialog_message", "id", sContext);
			btnStart = getId("btnStart", "id", sContext);
			cy_layout_content = getId("cy_layout_content", "id", sContext);
			cy_layout_title = getId("cy_layout_title", "id", sContext);
			cy_layout_tips = getId("cy_layout_tips", "id", sContext);
			cy_layout_scrollview = getId("cy_layout_scrollview", "id", sContext);
			cy_scrollView = getId("cy_scrollView", "id", sContext);
			// RadioGroup.getCheckedRadioButtonId returns ids like these, and an
			// OnCheckedChangeListener receives them. A listener comparing against these fields
			// must use if/else, since the fields are not constants.
			cy_rechargetab_layout = getId("cy_rechargetab_layout", "id",
					sContext);
			cy_rechargetab_rb_weixin = getId("cy_rechargetab_rb_weixin", "id",
					sContext);
			cy_rechargetab_rb_bankcard = getId("cy_rechargetab_rb_bankcard",
					"id", sContext);
			cy_rechargetab_rb_alipay = getId("cy_rechargetab_rb_alipay", "id",
					sContext);
			cy_rechargetab_rb_creditcard = getId(
					"cy_rechargetab_rb_creditcard", "id", sContext);
			cy_rechargetab_rb_phonecard = getId("cy_rechargetab_rb_phonecard",
					"id", sContext);
			cy_rechargetab_rb_c_coin = getId("cy_rechargetab_rb_c_coin", "id",
					sContext);
			cy_layout_user_info = getId("cy_layout_user_info", "id", sContext);
			cy_recharge_user_info = getId("cy_recharge_user_info", "id",
					sContext);
			cy_recharge_money_fix_unit = getId("cy_recharge_money_fix_unit",
					"id", sContext);
			cy_recharge_money_fix = getId("cy_recharge_money_fix", "id",
					sContext);
			cy_gridview = getId("cy_gridview", "id", sContext);
			cy_layout_other_money = getId("cy_layout_other_money", "id",
					sContext);
			cy_tv_other_money_unit = getId("cy_tv_other_money_unit", "id",
					sContext);
			cy_et_custom_num = getId("cy_et_custom_num", "id", sContext);
			cy_ll_validate = getId("cy_ll_validate", "id", sContext);
			cy_et_validate = getId("cy_et_validate", "id", sContext);
			cy_tv_getcaptcha = getId("cy_tv_getcaptcha", "id", sContext);
			cy_iv_close = getId("cy_iv_close", "id", sContext);
			cy_layout_recharge_content = getId("cy_layout_recharge_content",
					"id", sContext);
			cy_fl_container = getId("cy_fl_container", "id", sContext);
			cy_recharge_pager = getId("cy_recharge_pager", "id", sContext);
			cy_scrollView_content = getId("cy_scrollView_content", "id",
					sContext);
			cy_tv_title = getId("cy_tv_title", "id", sContext);
			cy_divider = getId("cy_divider", "id", sContext);
			cy_recharge_coin = getId("cy_recharge_coin", "id", sContext);
			cy_recharge_title = getId("cy_recharge_title", "id", sContext);
			cy_recharge_content = getId("cy_recharge_content", "id", sContext);
			cy_recharge_center_title = getId("cy_recharge_center_title", "id",
					sContext);
			cy_layout_username = getId("cy_layout_username", "id", sContext);
			cy_et_username = getId("cy_et_username", "id", sContext);
			cy_im_validate_clear = getId("cy_im_validate_clear", "id", sContext);
			cy_login_username = getId("cy_login_username", "id", sContext);
			cy_ll_passwd = getId("cy_ll_passwd", "id", sContext);
			cy_et_password = getId("cy_et_password", "id", sContext);
			cy_et_password_clear = getId("cy_et_password_clear", "id", sContext);
			cy_login = getId("cy_login", "id", sContext);
			cy_dialog_layout = getId("cy_dialog_layout", "id", sContext);
			cy_dialog_message_tv = getId("cy_dialog_message_tv", "id", sContext);
			cy_custom_tipslayout = getId("cy_custom_tipslayout", "id", sContext);
			cy_dialog_line = getId("cy_dialog_line", "id", sContext);
			cy_switchaccountview = getId("cy_switchaccountview", "id", sContext);
			cy_login_username_clear = getId("cy_login_username_clear", "id",
					sContext);
			cy_login_password = getId("cy_login_password", "id", sContext);
			cy_login_password_clear = getId("cy_login_password_clear", "id",
					sContext);
			cy_loading_view_img = getId("cy_loading_view_img", "id", sContext);
			cy_loading_view_tv = getId("cy_loading_view_tv", "id", sContext);
			cy_input_correct_phone_tips = getId(
					"cy_input_correct_phone_tips", "id", sContext);
			cy_layout_no_bind_phone = getId("cy_layout_no_bind_phone", "id",
					sContext);
			cy_layout_bind_phone = getId("cy_layout_bind_phone", "id", sContext);
			cy_tips_content = getId("cy_tips_content", "id", sContext);
			cy_btn_ok = getId("cy_btn_ok", "id", sContext);
			cy_btn_cancel = getId("cy_btn_cancel", "id", sContext);
			cy_tv_phone = getId("cy_tv_phone", "id", sContext);
			cy_iv_btn_close = getId("cy_iv_btn_close", "id", sContext);
			cy_get_dynamic_password_edittext = getId(
					"cy_get_dynamic_password_edittext", "id", sContext);
			cy_get_dynamic_password = getId("cy_get_dynamic_password", "id",
					sContext);
			cy_dialog_btn_diver = getId("cy_dialog_btn_diver", "id", sContext);
			cy_tv_info = getId("cy_tv_info", "id", sContext);
			cy_btn_sure = getId("cy_btn_sure", "id", sContext);
			cy_title1 = getId("cy_title1", "id", sContext);
			cy_title2 = getId("cy_title2", "id", sContext);
			cy_btn_bind_or_unbind_phone = getId(
					"cy_btn_bind_or_unbind_phone", "id", sContext);
			cy_btn_summit = getId("cy_btn_summit", "id", sContext);
			cy_common_btn_back = getId("cy_common_btn_back", "id", sContext);
			cy_tv_loading_tips = getId("cy_tv_loading_tips", "id", sContext);
			cy_progress_loading_bar = getId("cy_progress_loading_bar", "id",
					sContext);
			cy_hidden_view = getId("cy_hidden_view", "id", sContext);
			cy_tips_btn = getId("cy_tips_btn", "id", sContext);
			cy_et_phone = getId("cy_et_phone", "id", sContext);
			cy_ll_username = getId("cy_ll_username", "id", sContext);
			cy_et_reset_username = getId("cy_et_reset_username", "id", sContext);
			cy_summit_register_button = getId("cy_summit_register_button",
					"id", sContext);
			cy_changer_account_button = getId("cy_changer_account_button",
					"id", sContext);
			cy_tv_change_account = getId("cy_tv_change_account", "id", sContext);
			cy_lv_helpmenu = getId("cy_lv_helpmenu", "id", sContext);
			cy_iv_helpmenu_icon = getId("cy_iv_helpmenu_icon", "id", sContext);
			cy_tv_menuname = getId("cy_tv_menuname", "id", sContext);
			cy_layout_account_manager = getId("cy_layout_account_manager",
					"id", sContext);
			cy_all_user_mark = getId("cy_all_user_mark", "id", sContext);
			cy_all_user_text = getId("cy_all_user_text", "id", sContext);
			cy_all_user_del_button = getId("cy_all_user_del_button", "id",
					sContext);
			cy_tv_account_manager = getId("cy_tv_account_manager", "id",
					sContext);
			cy_layout_common = getId("cy_layout_common", "id", sContext);
			cy_btn_recharge = getId("cy_btn_recharge", "id", sContext);
			cy_rl_license = getId("cy_rl_license", "id", sContext);
			cy_agree_kugou_license = getId("cy_agree_kugou_license", "id",
					sContext);
			cy_agree_kugou_license_text = getId(
					"cy_agree_kugou_license_text", "id", sContext);
			cy_loading_tips = getId("cy_loading_tips", "id", sContext);
			cy_common_tips_bar = getId("cy_common_tips_bar", "id", sContext);
			cy_common_tips_bar_content_text = getId(
					"cy_common_tips_bar_content_text", "id", sContext);
			cy_common_tips_bar_exchange_ratio = getId(
					"cy_common_tips_bar_exchange_ratio", "id", sContext);
			cy_common_tips_bar_other_info = getId(
					"cy_common_tips_bar_other_info", "id", sContext);
			cy_common_tips_bar_money_num = getId(
					"cy_common_tips_bar_money_num", "id", sContext);
			cy_common_tips_bar_money_layout = getId(
					"cy_common_tips_bar_money_layout", "id", sContext);
			cy_tv_dialog_desc = getId("cy_tv_dialog_desc", "id", sContext);
			cy_common_diaog_title_bar = getId("cy_common_diaog_title_bar",
					"id", sContext);
			cy_common_dialog_close_img = getId("cy_common_dialog_close_img",
					"id", sContext);
			cy_common_dialog_btn_ok = getId("cy_common_dialog_btn_ok", "id",
					sContext);
			cy_common_dialog_btn_cancel = getId("cy_common_dialog_btn_cancel",
					"id", sContext);
			cy_common_dialog_btn_divider = getId(
					"cy_common_dialog_btn_divider", "id", sContext);
			cy_btn_back_to_game = getId("cy_btn_back_to_game", "id", sContext);
			cy_btn_change_account = getId("cy_btn_change_account", "id",
					sContext);
			cy_register_account_tips = getId("cy_register_account_tips", "id",
					sContext);
			cy_et_reset_password = getId("cy_et_reset_password", "id", sContext);
			cy_iv_back = getId("cy_iv_back", "id", sContext);
			cy_tv_register = getId("cy_tv_register", "id", sContext);
			cy_et_qq = getId("cy_et_qq", "id", sContext);
			cy_btn_register_account = getId("cy_btn_register_account", "id",
					sContext);
			cy_tv_cancel = getId("cy_tv_cancel", "id", sContext);
			cy_welcom_tips_text = getId("cy_welcom_tips_text", "id", sContext);
			cy_tv_album = getId("cy_tv_album", "id", sContext);
			cy_tv_take_photo = getId("cy_tv_take_photo", "id", sContext);
			cy_recharge_layout_give_back = getId("cy_recharge_layout_give_back",
					"id", sContext);
			cy_tv_give_back_coin = getId("cy_tv_give_back_coin", "id", sContext);
			cy_tv_give_back_coin_num = getId("cy_tv_give_back_coin_num", "id",
					sContext);
			cy_layout_recharge_content_fix = getId(
					"cy_layout_recharge_content_fix", "id", sContext);
			cy_register_tips = getId("cy_register_tips", "id", sContext);
			cy_register_by_account = getId("cy_register_by_account", "id",
					sContext);
			cy_btn_next_step = getId("cy_btn_next_step", "id", sContext);
			cy_btn_find_pwd = getId("cy_btn_find_pwd", "id", sContext);
			cy_tv_login_loading_msg = getId("cy_tv_login_loading_msg", "id",
					sContext);
			cy_common_tv_title = getId("cy_common_tv_title", "id", sContext);
			cy_recharge_layout_tips = getId("cy_recharge_layout_tips", "id",
					sContext);
			cy_common_layout = getId("cy_common_layout", "id", sContext);
			cy_common_list = getId("cy_common_list", "id", sContext);
			cy_iv_loading = getId("cy_iv_loading", "id", sContext);
			cy_tv_password_wrong_tips = getId("cy_tv_password_wrong_tips",
					"id", sContext);
			cy_tv_username_wrong_tips = getId("cy_tv_username_wrong_tips",
					"id", sContext);
			cy_user_head = getId("cy_user_head", "id", sContext);
			cy_user_name = getId("cy_user_name", "id", sContext);
			cy_layoutBottom = getId("cy_layoutBottom", "id", sContext);
			cy_layout_user_register = getId("cy_layout_user_register", "id",
					sContext);
			cy_common_dialog_title = getId("cy_common_dialog_title", "id",
					sContext);
			cy_loading = getId("cy_loading", "id", sContext);
			cy_loading_progress_bar = getId("cy_loading_progress_bar", "id",
					sContext);
			cy_register_psd_tips = getId("cy_register_psd_tips", "id", sContext);
			cy_tv_validate_tips = getId("cy_tv_validate_tips", "id", sContext);
			cy_tv_recharge_option = getId("cy_tv_recharge_option", "id",
					sContext);
			cy_lv_recharge_select_option = getId(
					"cy_lv_recharge_select_option", "id", sContext);
			cy_tv_current_user_name = getId("cy_tv_current_user_name", "id",
					sContext);
			cy_tv_logining = getId("cy_tv_logining", "id", sContext);
			cy_get_password_accout = getId("cy_get_password_accout", "id",sContext);
			cy_get_password_phone = getId("cy_get_password_phone", "id",sContext);
			ll_get_dynamic_password = getId("ll_get_dynamic_password", "id",sContext);
			btnCancel = getId("btnCancel", "id", sContext);
			btnFinish = getId("btnFinish", "id", sContext);
			btnPlay = getId("btnPlay", "id", sContext);
			cy_btn_1 = getId("cy_btn_1", "id", sContext);
			cy_btn_2 = getId("cy_btn_2", "id", sContext);
			cy_btn_3 = getId("cy_btn_3", "id", sContext);
			cy_btn_check_phone_card = getId("cy_btn_check_phone_card", "id",
					sContext);
			cy_btn_login = getId("cy_btn_login", "id", sContext);
			cy_btn_register = getId("cy_btn_register", "id", sContext);
			cy_btn_reset_account = getId("cy_btn_reset_account", "id", sContext);
			cy_canle_button = getId("cy_canle_button", "id", sContext);
			cy_card_cmcc = getId("cy_card_cmcc", "id", sContext);
			cy_card_ctcc = getId("cy_card_ctcc", "id", sContext);
			cy_card_cucc = getId("cy_card_cucc", "id", sContext);
			cy_card_money_tv = getId("cy_card_money_tv", "id", sContext);
			cy_card_money_tv_tips = getId("cy_card_money_tv_tips", "id",
					sContext);
			cy_coin_num = getId("cy_coin_num", "id", sContext);
			cy_common_dialog_bottom_bar = getId("cy_common_dialog_bottom_bar",
					"id", sContext);
			cy_common_dialog_button = getId("cy_common_dialog_button", "id",
					sContext);
			cy_common_dialog_content = getId("cy_common_dialog_content", "id",
					sContext);
			cy_common_dialog_title_text = getId("cy_common_dialog_title_text",
					"id", sContext);
			cy_common_title_bar = getId("cy_common_title_bar", "id", sContext);
			cy_exchange_scale = getId("cy_exchange_scale", "id", sContext);
			cy_get_activate_account_button = getId(
					"cy_get_activate_account_button", "id", sContext);
			cy_get_dynamic_password_text = getId(
					"cy_get_dynamic_password_text", "id", sContext);
			cy_giftbaglist_item_tag = getId("cy_giftbaglist_item_tag", "id",
					sContext);
			cy_ib_recharge_option = getId("cy_ib_recharge_option", "id",
					sContext);
			cy_iv_login_loading = getId("cy_iv_login_loading", "id", sContext);
			cy_loading_layout = getId("cy_loading_layout", "id", sContext);
			cy_message = getId("cy_message", "id", sContext);
			cy_message_iv = getId("cy_message_iv", "id", sContext);
			cy_message_tv_content = getId("cy_message_tv_content", "id",
					sContext);
			cy_message_tv_title = getId("cy_message_tv_title", "id", sContext);
			cy_pay_other_num_text = getId("cy_pay_other_num_text", "id",
					sContext);
			cy_rechargetab_rg = getId("cy_rechargetab_rg", "id", sContext);
			cy_swipe = getId("cy_swipe", "id", sContext);
			cy_tips_content_layout = getId("cy_tips_content_layout", "id",
					sContext);
			cy_tv_find_password = getId("cy_tv_find_password", "id", sContext);
			cy_tv_reset_password_wrong_tips = getId(
					"cy_tv_reset_password_wrong_tips", "id", sContext);
			cy_tv_reset_username_wrong_tips = getId(
					"cy_tv_reset_username_wrong_tips", "id", sContext);
			cy_tv_service_phone = getId("cy_tv_service_phone", "id", sContext);
			cy_tv_service_qq = getId("cy_tv_service_qq", "id", sContext);
			cy_tv_sms_remain_time = getId("cy_tv_sms_remain_time", "id",
					sContext);
			cy_tv_tips = getId("cy_tv_tips", "id", sContext);
			cy_tv_username = getId("cy_tv_username", "id", sContext);
			ib_switch_account = getId("ib_switch_account", "id", sContext);
			luXiang_bt = getId("luXiang_bt", "id", sContext);
			brinetec_keyborad_cancel = getId("brinetec_keyborad_cancel", "id",
					sContext);
			// Last lookup in the Rx.id block. Until this line has run, any field not yet assigned
			// reads 0, which only code running during this same initialization could observe.
			tv_loading_wrong = getId("tv_loading_wrong", "id", sContext);
		}
	}

	/**
	 * Holds IDs of drawables, for Resources.getDrawable, ImageView.setImageResource or
	 * View.setBackgroundResource. The drawable type covers both image files and XML drawables such
	 * as state selectors, so a lookup works the same whichever kind the file is.
	 */
	public final static class drawable {
		/**
		 * A selector, its pressed state and its normal state are separate entries here, each
		 * resolved on its own. A missing state image leaves only its own field at 0.
		 */
		public static int cy_bind_mobile_button_bg_selector;
		public static int cy_bind_mobile_card_bg;
		public static int cy_login_dialog_change_account_bg_default;
		public static int cy_login_dialog_change_account_bg_pressed;
		public static int cy_btn_gray_selector;
		public static int cy_selector_bg_filleted_corner_gray;
		public static int cy_login_dialog_change_account_bg_seletor;
		public static int cy_rect_switch_account_bg;
		public static int cy_dialog_default_bg;
		public static int cy_bind_phone_button_bg_selector;
		public static int cy_selector_bottom_single_btn;
		public static int cy_bind_phone_numbers_phtoto;

		public static int cy_hot_mail_number;

		public static int cy_bind_mobile_card_bg_pressed;

		public static int cy_selector_blue_default_white;

		public static int cy_selector_continue_recharge_btn_bg;
		public static int cy_mobile_card_money_seletor;

		public static int cy_selector_btn_cancel;
		public static int cy_blue_button_bg_selector;

		public static int cy_bg_gray_selector;

		public static int cy_login_dialog_bg;
		public static int cy_button_border_gray;

		public static int cy_selector_captchabtn_bg;

		public static int cy_selector_dialog_bottom_button;
		public static int cy_selector_bg_right_filleted_corner_gray;

		public static int cy_selector_btn_common;
		public static int cy_selector_bottom_single_filleted_corner_retangle;
		public static int cy_selector_btn_blue_border;
		public static int cy_selector_green;
		public static int cy_selector_bottom_left_filleted_corner_retangle;
		public static int cy_selector_bottom_right_filleted_corner_retangle;
		public static int cy_selector_bottom_filleted_corner_retangle;
		public static int cy_selector_btn_register;
		public static int cy_selector_close_bg;
		public static int cy_selector_change_passwd_btn;
		public static int cy_modify_psw_bg;
		public static int cy_mobile_card_bg;
		public static int cy_mobile_card_bg_pressed;
		public static int cy_transparent;
		public static int brinetec_btnenable;
		public static int brinetec_keyboard_red_bg;
		public static int brinetec_stand_digtselector;
		public static int brinetec_plugin_editbg;
		public static int brinetec_keyboard_btn_selector;
		public static int brinetec_keyboard_toast_bg;
		public static int brinetec_plugin_rightarr;
		public static int brinetec_stand_btnselector;
		public static int brinetec_plugin_progressbar;
		public static int brinetec_plugin_bomarr;
		public static int brinetec_plugin_topicon;
		public static int brinetec_plugin_back;

		public static int brinetec_unionpay_logo;
		public static int brinetec_plugin_spinner_bg;
		public static int brinetec_plugin_spinner_bg_on;
		public static int brinetec_plugin_spinner_selector;
		public static int brinetec_plugin_btnleft_selector;
		public static int brinetec_plugin_btnright_selector;
		public static int brinetec_radiu_dialog;
		public static int cy_selector_gift_dialog_bottom_text;
		public static int cy_selector_btn_blue;
		public static int cy_option_normal;
		public static int cy_option_selected;
		public static int cy_btn_cancel_pressed;
		public static int cy_btn_cancel_normal;
		public static int cy_btn_register_normal;
		public static int cy_btn_register_pressed;
		public static int cy_btn_blue_normal;
		public static int cy_btn_blue_pressed;
		public static int cy_btn_blue_border_normal;
		public static int cy_btn_blue_border_pressed;
		public static int cy_money_grid_item_selected_bg;
		public static int cy_checkbox_selector;
		public static int cy_checkbox_checked;
		public static int cy_checkbox_default;
		public static int cy_et_input_2;
		public static int cy_helpmenu_bg;
		public static int cy_app_icon_default;
		public static int cy_icon_unread;
		public static int cy_icon_delete_message;
		public static int cy_toolbar_tv_bg;
		public static int cy_helper_icon;
		public static int cy_person_photo;
		public static int cy_blue_button_bg_pressed;

		public static int cy_selector_btn_gray;
		public static int cy_common_button_photo;
		public static int cy_common_button_photo_pressed;

		public static int cy_selector_filleted_retangle;
		public static int cy_selector_item_bg;
		public static int cy_selector_btn_option;
		public static int cy_common_button_background;
		public static int cy_common_button_background_pressed;
		public static int cy_blue_button_bg;
		public static int cy_white_button_bg_selector;
		public static int cy_white_button_bg_pressed;
		public static int cy_white_button_bg;
		public static int cy_gray_button_bg_selector;

		public static int cy_gray_button_bg;
		public static int cy_blue_arrow_up;
		public static int cy_blue_arrow_down;
		public static int cy_comm_button_bg;
		public static int cy_green_button_bg;
		public static int cy_green_button_bg_selector;
		public static int cy_green_button_bg_pressed;
		public static int cy_recharge_layout_bg;
		public static int cy_toast_bg;
		public static int cy_text_clear;
		public static int cy_rechargetab_normal;
		public static int cy_rechargetab_normal_land;
		public static int cy_rechargetab_pressed;
		public static int cy_rechargetab_pressed_left;
		public static int cy_rechargetab_pressed_right;
		public static int cy_rechargetab_pressed_top;
		public static int cy_rechargetab_pressed_bottom;
		public static int cy_rechargetab_pressed_middle;
		public static int cy_rechargetab_pressed_middle_land;
		public static int cy_rechargetab_bottomselector;
		public static int cy_rechargetab_leftselector;
		public static int cy_rechargetab_rightselector;
		public static int cy_rechargetab_topselector;
		public static int cy_rechargetab_middleselector;
		public static int cy_rechargetab_middleselector_land;
		public static int cy_bg_circle_style;
		public static int cy_img_back;
		public static int cy_et_input;
		public static int cy_img_delete;
		public static int cy_img_loading;
		public static int cy_img_green_normal;
		public static int cy_img_green_pressed;
		public static int cy_img_btn_close;
		public static int cy_img_captcha_pressed_bg;
		public static int cy_img_captcha_normal_bg;
		public static int cy_bg_red_circle;
		public static int cy_img_pay_success;

		public static int cy_change_account;
		public static int cy_recharge_bottom_bg;
		public static int cy_bg_gray_normal;
		public static int cy_bg_gray_pressed;
		public static int cy_common_bg;
		public static int cy_change_passwd_normal;
		public static int cy_change_passwd_pressed;
		public static int cy_common_dialog_contain_background;
		public static int cy_common_dialog_title_background;
		public static int cy_common_dialog_ok_btn_bg;
		public static int cy_dialogtitle_default_bg;
		public static int cy_tips_content_bg;
		public static int cy_user_head_default;
		public static int cy_account_unselect;
		public static int cy_account_select;
		public static int cy_login_dialog_bg_new;

		public static int cy_img_loading_new;

		public static int cy_user_center_tiltle_button;
		public static int cy_user_center_background_but_selector;
		public static int cy_user_center_arrow_selector;
		public static int cy_shadow_right;
		public static int cy_shadow_left;
		public static int cy_common_xlistview_arrow;
		public static int cy_user_center_changer_account_pressed;
		public static int cy_user_center_changer_account_button_pressed;
		public static int cy_user_center_changer_account_button_selector;
		public static int cy_user_center_button_space_line;
		public static int cy_user_center_activity_account_button_pressed;
		public static int cy_user_center_activity_account_button_selector;
		public static int cy_user_center_activity_account_button;
		public static int cy_user_head_default_small;

		public static int cy_user_center_mailmessage_bg;
		public static int cy_sp_bg;
		public static int cy_sp_orange_bg;
		public static int cy_recharge_give_back_bg;
		public static int cy_personal_center_game_item_delete_pressed;
		public static int cy_arrow_down;
		public static int cy_arrow_up;
		public static int cy_user_center_dialog_corners;
		public static int cy_shadow_top;
		public static int cy_shadow_bottom;
		public static int cy_recharge_exchange_icon;
		public static int cy_mine_game_indeail_photo;
		public static int cy_recharge_account_bg;
		public static int cy_recharge_account_bg_pressed;
		public static int cy_pay_by_kubi_text_bg_default;
		public static int cy_pay_by_kubi_text_bg_pressed;
		public static int cy_pay_by_kubi_text_bg_seletor;
		public static int cy_pay_by_kubi_text_color_seletor;
		public static int cy_download_tab_text_color;
		public static int cy_sign_dialog_corners;
		public static int cy_user_center_text_bg_selector;
		public static int cy_tips_open;
		public static int cy_tips_close;

		public static int cy_usercenter_person_head;

		public static int cy_selector_get_validate_code_btn;
		public static int cy_img_unbind_phone;
		public static int cy_hot_mail;
		public static int cy_hot_game_search_button_pressed;
		public static int cy_hot_game_search_background;
		public static int cy_hot_game_search_button;
		public static int cy_img_close;
		public static int cy_hot_game_search_edittext_background;

		public static int cy_personal_center_information_button;

		public static int cy_selector_edge_btn;

		public static int cy_ic_user_mark;
		public static int cy_ic_user_del;
		public static int cy_personal_center_information_button_background;
		public static int cy_personal_center_information_button_background_pressed;
		public static int cy_personal_center_information_button_pressed;
		public static int cy_personal_center_information_button_left;
		public static int cy_personal_center_information_button_right_pressed;
		public static int cy_recommend_user_name_tips;

		public static int cy_icon_load_failed;
		public static int cy_ic_launcher;
		public static int cy_other_transparent;

		public static int cy_recharge_success_text_bg;
		public static int cy_recharge_success_modify_psd_bg;

		public static int cy_game_detail_button_bg_normal;
		public static int cy_game_detail_button_bg_pressed;
		public static int cy_img_change_account;

		public static int cy_recharge_gridview_itemmiddlebottom;
		public static int cy_recharge_gridview_itemmiddletop;
		public static int cy_recharge_gridview_itemright_land;
		public static int cy_recharge_gridview_itemrightbottom;
		public static int cy_recharge_gridview_itemrighttop;
		public static int cy_recharge_gridview_itemleft_land;
		public static int cy_recharge_gridview_itemleftbottom;
		public static int cy_recharge_gridview_itemlefttop;
		public static int cy_recharge_gridview_itemmiddle_land;
		public static int cy_welcome_bg;

		public static int cy_img_toolber_link_line;

		public static int cy_welcom_logo;

		public static int cy_back_button_selector_1;
		public static int cy_loading_medium_icon;
		public static int cy_mine_played_list_reload_but_photo_pressed; 
		public static int cy_mine_played_list_reload_but_photo;
		public static int cy_hot_game_search_input;
		
		public static int cy_common_title_go_back_logo;
		
		public static int cy_recharge_bg_border_right;

		public static int cy_bg_toolbar_item_name;
		public static int cy_close_btn_bg;
		public static int cy_close_default;
		public static int cy_close_pressed;
		public static int cy_credit_card_seletor;
		public static int cy_favor_no_result_image;
		public static int cy_get_validate_code_normal;
		public static int cy_get_validate_code_pressed;
		public static int cy_helpmenu_phoneicon;
		public static int cy_helpmenu_qqicon;
		public static int cy_helpmenu_recharge_coin;
		public static int cy_helpmenu_rechargetips;
		public static int cy_img_bind_phone;
		public static int cy_loading_small_icon;
		public static int cy_msg_detail_bg;
		public static int cy_ohter_selector_btn_common;
		public static int cy_selector_app_btn;
		public static int cy_selector_back_game_btn_bg;
		public static int cy_selector_download_seekbar_style;
		public static int cy_selector_gift_tag_text;
		public static int cy_titlebar_back;
		public static int cy_titlebar_btn_selector;
		public static int cy_titlebar_helpicon;
		public static int cy_user_center_text_bg_selector_red;
		
		static {
			// Resolves every field of Rx.drawable in one pass. The first setImageResource that
			// uses any of them pays for all of them, and later reads are plain field loads.
			cy_bind_mobile_button_bg_selector = getId(
					"cy_bind_mobile_button_bg_selector", "drawable", sContext);
			cy_bind_mobile_card_bg = getId("cy_bind_mobile_card_bg",
					"drawable", sContext);
			cy_login_dialog_change_account_bg_default = getId(
					"cy_login_dialog_change_account_bg_default", "drawable",
					sContext);
			cy_login_dialog_change_account_bg_pressed = getId(
					"cy_login_dialog_change_account_bg_pressed", "drawable",
					sContext);
			cy_btn_gray_selector = getId("cy_btn_gray_selector", "drawable",
					sContext);
			cy_selector_bg_filleted_corner_gray = getId(
					"cy_selector_bg_filleted_corner_gray", "drawable", sContext);
			cy_login_dialog_change_account_bg_seletor = getId(
					"cy_login_dialog_change_account_bg_seletor", "drawable",
					sContext);
			cy_rect_switch_account_bg = getId("cy_rect_switch_account_bg",
					"drawable", sContext);
			cy_dialog_default_bg = getId("cy_dialog_default_bg", "drawable",
					sContext);
			cy_bind_phone_button_bg_selector = getId(
					"cy_bind_phone_button_bg_selector", "drawable", sContext);
			cy_selector_bottom_single_btn = getId(
					"cy_selector_bottom_single_btn", "drawable", sContext);
			cy_bind_phone_numbers_phtoto = getId(
					"cy_bind_phone_numbers_phtoto", "drawable", sContext);
			cy_hot_mail_number = getId("cy_hot_mail_number", "drawable",
					sContext);
			cy_bind_mobile_card_bg_pressed = getId(
					"cy_bind_mobile_card_bg_pressed", "drawable", sContext);
			cy_selector_blue_default_white = getId(
					"cy_selector_blue_default_white", "drawable", sContext);
			cy_selector_continue_recharge_btn_bg = getId(
					"cy_selector_continue_recharge_btn_bg", "drawable",
					sContext);
			cy_mobile_card_money_seletor = getId(
					"cy_mobile_card_money_seletor", "drawable", sContext);
			cy_selector_btn_cancel = getId("cy_selector_btn_cancel",
					"drawable", sContext);
			cy_blue_button_bg_selector = getId("cy_blue_button_bg_selector",
					"drawable", sContext);
			cy_bg_gray_selector = getId("cy_bg_gray_selector", "drawable",
					sContext);
			cy_login_dialog_bg = getId("cy_login_dialog_bg", "drawable",
					sContext);
			cy_button_border_gray = getId("cy_button_border_gray", "drawable",
					sContext);
			cy_selector_captchabtn_bg = getId("cy_selector_captchabtn_bg",
					"drawable", sContext);
			cy_selector_dialog_bottom_button = getId(
					"cy_selector_dialog_bottom_button", "drawable", sContext);
			cy_selector_bg_right_filleted_corner_gray = getId(
					"cy_selector_bg_right_filleted_corner_gray", "drawable",
					sContext);
			cy_selector_btn_common = getId("cy_selector_btn_common",
					"drawable", sContext);
			cy_selector_bottom_single_filleted_corner_retangle = getId(
					"cy_selector_bottom_single_filleted_corner_retangle",
					"drawable", sContext);
			cy_selector_btn_blue_border = getId(
					"cy_selector_btn_blue_border", "drawable", sContext);
			cy_selector_green = getId("cy_selector_green", "drawable",
					sContext);
			cy_selector_bottom_left_filleted_corner_retangle = getId(
					"cy_selector_bottom_left_filleted_corner_retangle",
					"drawable", sContext);
			cy_selector_bottom_right_filleted_corner_retangle = getId(
					"cy_selector_bottom_right_filleted_corner_retangle",
					"drawable", sContext);
			cy_selector_bottom_filleted_corner_retangle = getId(
					"cy_selector_bottom_filleted_corner_retangle", "drawable",
					sContext);
			cy_selector_btn_register = getId("cy_selector_btn_register",
					"drawable", sContext);
			cy_selector_close_bg = getId("cy_selector_close_bg", "drawable",
					sContext);
			cy_selector_change_passwd_btn = getId(
					"cy_selector_change_passwd_btn", "drawable", sContext);
			cy_modify_psw_bg = getId("cy_modify_psw_bg", "drawable", sContext);
			cy_mobile_card_bg = getId("cy_mobile_card_bg", "drawable",
					sContext);
			cy_mobile_card_bg_pressed = getId("cy_mobile_card_bg_pressed",
					"drawable", sContext);

			// Resolved as a drawable, not as a color, so this ID is for getDrawable or
			// setBackgroundResource. Rx.color has its own cy_common_transparent for uses that need
			// a color.
			cy_transparent = getId("cy_transparent", "drawable", sContext);
			brinetec_btnenable = getId("brinetec_btnenable", "drawable", sContext);
			brinetec_keyboard_red_bg = getId("brinetec_keyboard_red_bg",
					"drawable", sContext);
			brinetec_stand_digtselector = getId("brinetec_stand_digtselector",
					"drawable", sContext);
			brinetec_plugin_editbg = getId("brinetec_plugin_editbg", "drawable",
					sContext);
			brinetec_keyboard_btn_selector = getId(
					"brinetec_keyboard_btn_selector", "drawable", sContext);
			brinetec_keyboard_toast_bg = getId("brinetec_keyboard_toast_bg",
					"drawable", sContext);
			brinetec_plugin_rightarr = getId("brinetec_plugin_rightarr",
					"drawable", sContext);
			brinetec_stand_btnselector = getId("brinetec_stand_btnselector",
					"drawable", sContext);
			brinetec_plugin_progressbar = getId("brinetec_plugin_progressbar",
					"drawable", sContext);
			brinetec_plugin_bomarr = getId("brinetec_plugin_bomarr", "drawable",
					sContext);
			brinetec_plugin_topicon = getId("brinetec_plugin_topicon", "drawable",
					sContext);
			brinetec_plugin_back = getId("brinetec_plugin_back", "drawable",
					sContext);
			brinetec_unionpay_logo = getId("brinetec_unionpay_logo", "drawable",
					sContext);
			brinetec_plugin_spinner_bg = getId("brinetec_plugin_spinner_bg",
					"drawable", sContext);
			brinetec_plugin_spinner_bg_on = getId("brinetec_plugin_spinner_bg_on",
					"drawable", sContext);
			brinetec_plugin_spinner_selector = getId(
					"brinetec_plugin_spinner_selector", "drawable", sContext);
			brinetec_plugin_btnleft_selector = getId(
					"brinetec_plugin_btnleft_selector", "drawable", sContext);
			brinetec_plugin_btnright_selector = getId(
					"brinetec_plugin_btnright_selector", "drawable", sContext);
			brinetec_radiu_dialog = getId("brinetec_radiu_dialog", "drawable",
					sContext);
			cy_selector_gift_dialog_bottom_text = getId(
					"cy_selector_gift_dialog_bottom_text", "drawable", sContext);
			cy_selector_btn_blue = getId("cy_selector_btn_blue", "drawable",
					sContext);
			cy_option_normal = getId("cy_option_normal", "drawable", sContext);
			cy_option_selected = getId("cy_option_selected", "drawable",
					sContext);
			cy_btn_cancel_pressed = getId("cy_btn_cancel_pressed", "drawable",
					sContext);
			cy_btn_cancel_normal = getId("cy_btn_cancel_normal", "drawable",
					sContext);
			cy_btn_register_normal = getId("cy_btn_register_normal",
					"drawable", sContext);
			cy_btn_register_pressed = getId("cy_btn_register_pressed",
					"drawable", sContext);
			cy_btn_blue_normal = getId("cy_btn_blue_normal", "drawable",
					sContext);
			cy_btn_blue_pressed = getId("cy_btn_blue_pressed", "drawable",
					sContext);
			cy_btn_blue_border_normal = getId("cy_btn_blue_border_normal",
					"drawable", sContext);
			cy_btn_blue_border_pressed = getId("cy_btn_blue_border_pressed",
					"drawable", sContext);
			cy_money_grid_item_selected_bg = getId(
					"cy_money_grid_item_selected_bg", "drawable", sContext);
			cy_checkbox_selector = getId("cy_checkbox_selector", "drawable",
					sContext);
			cy_checkbox_checked = getId("cy_checkbox_checked", "drawable",
					sContext);
			cy_checkbox_default = getId("cy_checkbox_default", "drawable",
					sContext);
			cy_et_input_2 = getId("cy_et_input_2", "drawable", sContext);
			cy_helpmenu_bg = getId("cy_helpmenu_bg", "drawable", sContext);
			cy_app_icon_default = getId("cy_app_icon_default", "drawable",
					sContext);
			cy_icon_unread = getId("cy_icon_unread", "drawable", sContext);
			cy_icon_delete_message = getId("cy_icon_delete_message",
					"drawable", sContext);
			cy_toolbar_tv_bg = getId("cy_toolbar_tv_bg", "drawable", sContext);
			cy_helper_icon = getId("cy_helper_icon", "drawable", sContext);
			cy_person_photo = getId("cy_person_photo", "drawable", sContext);
			cy_blue_button_bg_pressed = getId("cy_blue_button_bg_pressed",
					"drawable", sContext);
			cy_selector_btn_gray = getId("cy_selector_btn_gray", "drawable",
					sContext);
			cy_common_button_photo = getId("cy_common_button_photo",
					"drawable", sContext);
			cy_common_button_photo_pressed = getId(
					"cy_common_button_photo_pressed", "drawable", sContext);
			cy_selector_filleted_retangle = getId(
					"cy_selector_filleted_retangle", "drawable", sContext);
			cy_selector_item_bg = getId("cy_selector_item_bg", "drawable",
					sContext);
			cy_selector_btn_option = getId("cy_selector_btn_option",
					"drawable", sContext);
			cy_common_button_background = getId(
					"cy_common_button_background", "drawable", sContext);
			cy_common_button_background_pressed = getId(
					"cy_common_button_background_pressed", "drawable",
					sContext);

			cy_blue_button_bg = getId("cy_blue_button_bg", "drawable",
					sContext);
			cy_white_button_bg_selector = getId(
					"cy_white_button_bg_selector", "drawable", sContext);
			cy_white_button_bg_pressed = getId("cy_white_button_bg_pressed",
					"drawable", sContext);
			cy_white_button_bg = getId("cy_white_button_bg", "drawable",
					sContext);
			cy_gray_button_bg_selector = getId("cy_gray_button_bg_selector",
					"drawable", sContext);

			cy_gray_button_bg = getId("cy_gray_button_bg", "drawable",
					sContext);
			cy_blue_arrow_up = getId("cy_blue_arrow_up", "drawable", sContext);
			cy_blue_arrow_down = getId("cy_blue_arrow_down", "drawable",
					sContext);
			cy_comm_button_bg = getId("cy_comm_button_bg", "drawable", sContext);
			cy_green_button_bg = getId("cy_green_button_bg", "drawable",
					sContext);
			cy_green_button_bg_selector = getId(
					"cy_green_button_bg_selector", "drawable", sContext);
			cy_green_button_bg_pressed = getId("cy_green_button_bg_pressed",
					"drawable", sContext);
			cy_recharge_layout_bg = getId("cy_recharge_layout_bg", "drawable",
					sContext);
			cy_toast_bg = getId("cy_toast_bg", "drawable", sContext);
			cy_text_clear = getId("cy_text_clear", "drawable", sContext);
			cy_rechargetab_normal = getId("cy_rechargetab_normal", "drawable",
					sContext);
			cy_rechargetab_normal_land = getId(
					"cy_rechargetab_normal_land", "drawable", sContext);
			cy_rechargetab_pressed = getId("cy_rechargetab_pressed",
					"drawable", sContext);
			cy_rechargetab_pressed_left = getId(
					"cy_rechargetab_pressed_left", "drawable", sContext);
			cy_rechargetab_pressed_right = getId(
					"cy_rechargetab_pressed_right", "drawable", sContext);
			cy_rechargetab_pressed_top = getId("cy_rechargetab_pressed_top",
					"drawable", sContext);
			cy_rechargetab_pressed_bottom = getId(
					"cy_rechargetab_pressed_bottom", "drawable", sContext);
			cy_rechargetab_pressed_middle = getId(
					"cy_rechargetab_pressed_middle", "drawable", sContext);
			cy_rechargetab_pressed_middle_land = getId(
					"cy_rechargetab_pressed_middle_land", "drawable", sContext);
			cy_rechargetab_bottomselector = getId(
					"cy_rechargetab_bottomselector", "drawable", sContext);
			cy_rechargetab_leftselector = getId("cy_rechargetab_leftselector",
					"drawable", sContext);
			cy_rechargetab_rightselector = getId(
					"cy_rechargetab_rightselector", "drawable", sContext);
			cy_rechargetab_topselector = getId("cy_rechargetab_topselector",
					"drawable", sContext);
			cy_rechargetab_middleselector = getId(
					"cy_rechargetab_middleselector", "drawable", sContext);
			cy_rechargetab_middleselector_land = getId(
					"cy_rechargetab_middleselector_land", "drawable", sContext);
			cy_bg_circle_style = getId("cy_bg_circle_style", "drawable",
					sContext);
			cy_img_back = getId("cy_img_back", "drawable", sContext);
			cy_et_input = getId("cy_et_input", "drawable", sContext);
			cy_img_delete = getId("cy_img_delete", "drawable", sContext);
			cy_img_loading = getId("cy_img_loading", "drawable", sContext);
			cy_img_green_normal = getId("cy_img_green_normal", "drawable",
					sContext);
			cy_img_green_pressed = getId("cy_img_green_pressed", "drawable",
					sContext);
			cy_img_btn_close = getId("cy_img_btn_close", "drawable", sContext);
			cy_img_captcha_pressed_bg = getId("cy_img_captcha_pressed_bg",
					"drawable", sContext);
			cy_img_captcha_normal_bg = getId("cy_img_captcha_normal_bg",
					"drawable", sContext);
			cy_bg_red_circle = getId("cy_bg_red_circle", "drawable", sContext);
			cy_img_pay_success = getId("cy_img_pay_success", "drawable",
					sContext);
			// The drawable lookup for cy_change_account, separate from the string of the same
			// name. Passing this ID to getString, or the string ID to setImageResource, fails
			// because the ID's type does not match.
			cy_change_account = getId("cy_change_account", "drawable",
					sContext);
			cy_recharge_bottom_bg = getId("cy_recharge_bottom_bg", "drawable",
					sContext);
			cy_bg_gray_normal = getId("cy_bg_gray_normal", "drawable",
					sContext);
			cy_bg_gray_pressed = getId("cy_bg_gray_pressed", "drawable",
					sContext);
			cy_common_bg = getId("cy_common_bg", "drawable", sContext);
			cy_change_passwd_normal = getId("cy_change_passwd_normal",
					"drawable", sContext);
			cy_change_passwd_pressed = getId("cy_change_passwd_pressed",
					"drawable", sContext);

			cy_common_dialog_contain_background = getId(
					"cy_common_dialog_contain_background", "drawable", sContext);
			cy_common_dialog_title_background = getId(
					"cy_common_dialog_title_background", "drawable", sContext);
			cy_common_dialog_ok_btn_bg = getId("cy_common_dialog_ok_btn_bg",
					"drawable", sContext);
			cy_dialogtitle_default_bg = getId("cy_dialogtitle_default_bg",
					"drawable", sContext);
			cy_tips_content_bg = getId("cy_tips_content_bg", "drawable",
					sContext);
			cy_user_head_default = getId("cy_user_head_default", "drawable",
					sContext);
			cy_account_unselect = getId("cy_account_unselect", "drawable",
					sContext);
			cy_account_select = getId("cy_account_select", "drawable",
					sContext);
			cy_login_dialog_bg_new = getId("cy_login_dialog_bg_new",
					"drawable", sContext);
			cy_img_loading_new = getId("cy_img_loading_new", "drawable",
					sContext);

			cy_user_center_tiltle_button = getId(
					"cy_user_center_tiltle_button", "drawable", sContext);
			cy_user_center_background_but_selector = getId(
					"cy_user_center_background_but_selector", "drawable",
					sContext);
			cy_user_center_arrow_selector = getId(
					"cy_user_center_arrow_selector", "drawable", sContext);
			cy_shadow_right = getId("cy_shadow_right", "drawable", sContext);
			cy_shadow_left = getId("cy_shadow_left", "drawable", sContext);
			cy_common_xlistview_arrow = getId("cy_common_xlistview_arrow",
					"drawable", sContext);
			cy_user_center_changer_account_pressed = getId(
					"cy_user_center_changer_account_pressed", "drawable",
					sContext);
			cy_user_center_changer_account_button_pressed = getId(
					"cy_user_center_changer_account_button_pressed", "drawable",
					sContext);
			cy_user_center_changer_account_button_selector = getId(
					"cy_user_center_changer_account_button_selector",
					"drawable", sContext);
			cy_user_center_button_space_line = getId(
					"cy_user_center_button_space_line", "drawable", sContext);
			cy_user_center_activity_account_button_pressed = getId(
					"cy_user_center_activity_account_button_pressed",
					"drawable", sContext);
			cy_user_center_activity_account_button_selector = getId(
					"cy_user_center_activity_account_button_selector",
					"drawable", sContext);
			cy_user_center_activity_account_button = getId(
					"cy_user_center_activity_account_button", "drawable",
					sContext);
			cy_user_head_default_small = getId("cy_user_head_default_small",
					"drawable", sContext);

			cy_user_center_mailmessage_bg = getId(
					"cy_user_center_mailmessage_bg", "drawable", sContext);
			cy_sp_bg = getId("cy_sp_bg", "drawable", sContext);
			cy_sp_orange_bg = getId("cy_sp_orange_bg", "drawable", sContext);
			cy_recharge_give_back_bg = getId("cy_recharge_give_back_bg",
					"drawable", sContext);

			cy_personal_center_game_item_delete_pressed = getId(
					"cy_personal_center_game_item_delete_pressed", "drawable",
					sContext);
			cy_arrow_down = getId("cy_arrow_down", "drawable", sContext);
			cy_arrow_up = getId("cy_arrow_up", "drawable", sContext);
			cy_user_center_dialog_corners = getId(
					"cy_user_center_dialog_corners", "drawable", sContext);
			cy_shadow_top = getId("cy_shadow_top", "drawable", sContext);
			cy_shadow_bottom = getId("cy_shadow_bottom", "drawable", sContext);
			cy_recharge_exchange_icon = getId("cy_recharge_exchange_icon",
					"drawable", sContext);

			cy_mine_game_indeail_photo = getId("cy_mine_game_indeail_photo",
					"drawable", sContext);
			cy_recharge_account_bg = getId("cy_recharge_account_bg",
					"drawable", sContext);
			cy_recharge_account_bg_pressed = getId(
					"cy_recharge_account_bg_pressed", "drawable", sContext);
			cy_pay_by_kubi_text_bg_default = getId(
					"cy_pay_by_kubi_text_bg_default", "drawable", sContext);
			cy_pay_by_kubi_text_bg_pressed = getId(
					"cy_pay_by_kubi_text_bg_pressed", "drawable", sContext);
			cy_pay_by_kubi_text_bg_seletor = getId(
					"cy_pay_by_kubi_text_bg_seletor", "drawable", sContext);
			cy_pay_by_kubi_text_color_seletor = getId(
					"cy_pay_by_kubi_text_color_seletor", "drawable", sContext);
			cy_download_tab_text_color = getId("cy_download_tab_text_color",
					"drawable", sContext);
			cy_sign_dialog_corners = getId("cy_sign_dialog_corners",
					"drawable", sContext);
			cy_user_center_text_bg_selector = getId(
					"cy_user_center_text_bg_selector", "drawable", sContext);
			cy_tips_open = getId("cy_tips_open", "drawable", sContext);
			cy_tips_close = getId("cy_tips_close", "drawable", sContext);

			cy_usercenter_person_head = getId("cy_usercenter_person_head",
					"drawable", sContext);

			cy_selector_get_validate_code_btn = getId(
					"cy_selector_get_validate_code_btn", "drawable", sContext);
			cy_img_unbind_phone = getId("cy_img_unbind_phone", "drawable",
					sContext);
			cy_hot_mail = getId("cy_hot_mail", "drawable", sContext);
			cy_hot_game_search_button_pressed = getId(
					"cy_hot_game_search_button_pressed", "drawable", sContext);
			cy_hot_game_search_background = getId(
					"cy_hot_game_search_background", "drawable", sContext);
			cy_hot_game_search_button = getId("cy_hot_game_search_button",
					"drawable", sContext);
			cy_img_close = getId("cy_img_close", "drawable", sContext);
			cy_hot_game_search_edittext_background = getId(
					"cy_hot_game_search_edittext_background", "drawable",
					sContext);

			cy_personal_center_information_button = getId(
					"cy_personal_center_information_button", "drawable",sContext);

			cy_selector_edge_btn = getId("cy_selector_edge_btn", "drawable",
					sContext);
			cy_ic_user_mark = getId("cy_ic_user_mark", "drawable", sContext);
			cy_ic_user_del = getId("cy_ic_user_del", "drawable", sContext);
			cy_personal_center_information_button_background = getId(
					"cy_personal_center_information_button_background",
					"drawable", sContext);
			cy_personal_center_information_button_background_pressed = getId(
					"cy_personal_center_information_button_background_pressed",
					"drawable", sContext);
			cy_personal_center_information_button_pressed = getId(
					"cy_personal_center_information_button_pressed", "drawable",
					sContext);
			cy_personal_center_information_button_left = getId(
					"cy_personal_center_information_button_left", "drawable",
					sContext);
			cy_personal_center_information_button_right_pressed = getId(
					"cy_personal_center_information_button_right_pressed",
					"drawable", sContext);
			cy_recommend_user_name_tips = getId(
					"cy_recommend_user_name_tips", "drawable", sContext);

			cy_icon_load_failed = getId("cy_icon_load_failed", "drawable",
					sContext);
			cy_ic_launcher = getId("cy_ic_launcher", "drawable", sContext);
			cy_other_transparent = getId("cy_other_transparent", "drawable",
					sContext);

			cy_recharge_success_text_bg = getId(
					"cy_recharge_success_text_bg", "drawable", sContext);
			cy_recharge_success_modify_psd_bg = getId(
					"cy_recharge_success_modify_psd_bg", "drawable", sContext);

			cy_game_detail_button_bg_normal = getId(
					"cy_game_detail_button_bg_normal", "drawable", sContext);
			cy_game_detail_button_bg_pressed = getId(
					"cy_game_detail_button_bg_pressed", "drawable", sContext);

			cy_img_change_account = getId("cy_img_change_account", "drawable",
					sContext);

			cy_recharge_gridview_itemmiddlebottom = getId(
					"cy_recharge_gridview_itemmiddlebottom", "drawable",
					sContext);
			cy_recharge_gridview_itemmiddletop = getId(
					"cy_recharge_gridview_itemmiddletop", "drawable", sContext);
			cy_recharge_gridview_itemright_land = getId(
					"cy_recharge_gridview_itemright_land", "drawable", sContext);
			cy_recharge_gridview_itemrightbottom = getId(
					"cy_recharge_gridview_itemrightbottom", "drawable",
					sContext);
			cy_recharge_gridview_itemrighttop = getId(
					"cy_recharge_gridview_itemrighttop", "drawable", sContext);
			cy_recharge_gridview_itemleft_land = getId(
					"cy_recharge_gridview_itemleft_land", "drawable", sContext);
			cy_recharge_gridview_itemleftbottom = getId(
					"cy_recharge_gridview_itemleftbottom", "drawable", sContext);
			cy_recharge_gridview_itemlefttop = getId(
					"cy_recharge_gridview_itemlefttop", "drawable", sContext);
			cy_recharge_gridview_itemmiddle_land = getId(
					"cy_recharge_gridview_itemmiddle_land", "drawable",sContext);
			cy_welcome_bg = getId("cy_welcome_bg", "drawable", sContext);

			cy_img_toolber_link_line = getId("cy_img_toolber_link_line",
					"drawable", sContext);

			cy_welcom_logo = getId("cy_welcom_logo", "drawable", sContext);

			// These assignments follow the same pattern, written on one line each. The name string
			// must still equal the drawable's file name without its extension.
			cy_back_button_selector_1 = getId("cy_back_button_selector_1","drawable", sContext);
			cy_loading_medium_icon = getId("cy_loading_medium_icon","drawable", sContext);
			cy_mine_played_list_reload_but_photo_pressed = getId("cy_mine_played_list_reload_but_photo_pressed","drawable", sContext);
			cy_mine_played_list_reload_but_photo = getId("cy_mine_played_list_reload_but_photo","drawable", sContext);
			cy_hot_game_search_input = getId("cy_hot_game_search_input","drawable", sContext);
			
			cy_common_title_go_back_logo = getId("cy_common_title_go_back_logo","drawable", sContext);
			
			cy_recharge_bg_border_right = getId("cy_recharge_bg_border_right","drawable", sContext);

			cy_bg_toolbar_item_name = getId("cy_bg_toolbar_item_name",
					"drawable", sContext);
			cy_close_btn_bg = getId("cy_close_btn_bg", "drawable", sContext);
			cy_close_default = getId("cy_close_default", "drawable", sContext);
			cy_close_pressed = getId("cy_close_pressed", "drawable", sContext);
			cy_credit_card_seletor = getId("cy_credit_card_seletor",
					"drawable", sContext);
			cy_favor_no_result_image = getId("cy_favor_no_result_image",
					"drawable", sContext);
			cy_get_validate_code_normal = getId(
					"cy_get_validate_code_normal", "drawable", sContext);
			cy_get_validate_code_pressed = getId(
					"cy_get_validate_code_pressed", "drawable", sContext);
			cy_helpmenu_phoneicon = getId("cy_helpmenu_phoneicon", "drawable",
					sContext);
			cy_helpmenu_qqicon = getId("cy_helpmenu_qqicon", "drawable",
					sContext);
			cy_helpmenu_recharge_coin = getId("cy_helpmenu_recharge_coin",
					"drawable", sContext);
			cy_helpmenu_rechargetips = getId("cy_helpmenu_rechargetips",
					"drawable", sContext);
			cy_img_bind_phone = getId("cy_img_bind_phone", "drawable",
					sContext);
			cy_loading_small_icon = getId("cy_loading_small_icon", "drawable",
					sContext);
			cy_msg_detail_bg = getId("cy_msg_detail_bg", "drawable", sContext);
			cy_ohter_selector_btn_common = getId(
					"cy_ohter_selector_btn_common", "drawable", sContext);
			cy_selector_app_btn = getId("cy_selector_app_btn", "drawable",
					sContext);
			cy_selector_back_game_btn_bg = getId(
					"cy_selector_back_game_btn_bg", "drawable", sContext);
			cy_selector_download_seekbar_style = getId(
					"cy_selector_download_seekbar_style", "drawable", sContext);
			cy_selector_gift_tag_text = getId("cy_selector_gift_tag_text",
					"drawable", sContext);
			cy_titlebar_back = getId("cy_titlebar_back", "drawable", sContext);
			cy_titlebar_btn_selector = getId("cy_titlebar_btn_selector",
					"drawable", sContext);
			cy_titlebar_helpicon = getId("cy_titlebar_helpicon", "drawable",
					sContext);
			cy_user_center_text_bg_selector_red = getId(
					"cy_user_center_text_bg_selector_red", "drawable", sContext);
		}
	}

	/**
	 * Holds view-animation resource IDs, loaded with AnimationUtils.loadAnimation(context, id) and
	 * then started on a view. The ID itself carries no animation data.
	 */
	public final static class anim {
		public static int cy_login_loading;
		public static int cy_fade_in;
		public static int cy_fade_out;
		public static int cy_loading_small;
		public static int cy_custom_progressbar;

		static {
			// A small block. The first access to Rx.anim resolves only these entries, whether or
			// not the larger classes have been initialized.
			cy_login_loading = getId("cy_login_loading", "anim", sContext);
			cy_fade_in = getId("cy_fade_in", "anim", sContext);
			cy_fade_out = getId("cy_fade_out", "anim", sContext);
			cy_loading_small = getId("cy_loading_small", "anim", sContext);
			cy_custom_progressbar = getId("cy_custom_progressbar", "anim",
					sContext);
		}
	}

	/**
	 * Holds IDs of files under the raw resource type, read as byte streams with
	 * Resources.openRawResource. The caller owns the returned InputStream and has to close it.
	 */
	public final static class raw {
		public static int cy_license;
		public static int cy_channel;
		static {
			// If the app ships without cy_license or cy_channel, the field is 0 and
			// openRawResource throws Resources.NotFoundException when called with it. Callers that
			// treat these files as optional should test for 0 first.
			cy_license = getId("cy_license", "raw", sContext);
			cy_channel = getId("cy_channel", "raw", sContext);
		}
	}

	/**
	 * Holds color resource IDs, not ARGB values. An ID must not be passed where a color integer is
	 * expected, such as setTextColor(int) or setBackgroundColor; read it with getColor first.
	 */
	public final static class color {
		public static int cy_common_black;
		public static int cy_common_white;
		public static int cy_toolbar_customview_btn_pressed;
		public static int cy_common_divider;
		public static int cy_common_background;

		public static int cy_common_red;
		public static int cy_common_blue;
		public static int cy_common_green;
		public static int cy_common_orange;
		public static int cy_common_blue_deep;
		public static int cy_common_blue_light;
		public static int cy_common_blue_lighter;

		public static int cy_common_red_light;

		public static int cy_common_translucence;

		public static int cy_common_translucence_lighter;

		public static int cy_common_gray_darker;

		public static int cy_common_gray_normal;

		public static int cy_common_gray_lighter;

		public static int cy_common_gray_pressed;
		public static int cy_common_btn_pressed;

		public static int cy_common_transparent;
		/**
		 * If this color entry is a state list rather than a single value, getColor returns only
		 * its default color, while getColorStateList returns the full set of per-state colors.
		 */
		public static int cy_selector_color_btn_text;

		public static int cy_titlebar_btn_pressed;
		public static int cy_validate_reget_btn_color_unenable;

		public static int cy_selector_color_rb_text;

		public static int cy_common_hint_color;
		public static int cy_magic_btn_bg_pressed;
		public static int cy_magic_btn_bg_default;

		public static int cy_common_gray_more_lighter;

		public static int cy_common_background_dark;

		public static int cy_common_green_light;

		public static int cy_grass_green;
		public static int cy_common_item_pressed;

		public static int cy_usercenter_item_pressed;

		public static int cy_common_blue_kugou;
		public static int cy_kugou_game_close_pressed;

		public static int cy_dialog_top_line;
		public static int cy_toolbar_line;
		public static int brinetec_tipsTextColor;

		public static int brinetec_bgColor;
		public static int brinetec_textColorYellow;
		public static int brinetec_textColorBlack;
		public static int brinetec_hintTextColor;
		public static int brinetec_textColorGrayTwo;
		public static int brinetec_textColorWhite;

		public static int brinetec_titleTextColor;

		public static int brinetec_textColorBlue;

		static {
			// First color lookup. The resolved IDs stay fixed for the process, while the colors
			// they name are read at each getColor call and follow the current configuration.
			cy_common_black = getId("cy_common_black", "color", sContext);
			cy_common_white = getId("cy_common_white", "color", sContext);
			cy_toolbar_customview_btn_pressed = getId(
					"cy_toolbar_customview_btn_pressed", "color", sContext);
			cy_common_divider = getId("cy_common_divider", "color", sContext);
			cy_common_background = getId("cy_common_background", "color",
					sContext);

			cy_common_red = getId("cy_common_red", "color", sContext);
			cy_common_blue = getId("cy_common_blue", "color", sContext);
			cy_common_green = getId("cy_common_green", "color", sContext);
			cy_common_orange = getId("cy_common_orange", "color", sContext);
			cy_common_blue_deep = getId("cy_common_blue_deep", "color",sContext);
			cy_common_blue_light = getId("cy_common_blue_light", "color",sContext);
			cy_common_blue_lighter = getId("cy_common_blue_lighter", "color",sContext);
			cy_common_red_light = getId("cy_common_red_light", "color",sContext);
			cy_common_translucence = getId("cy_common_translucence", "color",sContext);
			cy_common_translucence_lighter = getId("cy_common_translucence_lighter","color", sContext);
			cy_common_gray_darker = getId("cy_common_gray_darker", "color",sContext);
			cy_common_gray_normal = getId("cy_common_gray_normal", "color",sContext);
			cy_common_gray_lighter = getId("cy_common_gray_lighter", "color",sContext);
			cy_common_gray_pressed = getId("cy_common_gray_pressed", "color",sContext);
			cy_common_btn_pressed = getId("cy_common_btn_pressed", "color",sContext);
			cy_common_transparent = getId("cy_common_transparent", "color",sContext);
			cy_selector_color_btn_text = getId("cy_selector_color_btn_text","color", sContext);

			cy_titlebar_btn_pressed = getId("cy_titlebar_btn_pressed", "color",sContext);

			cy_validate_reget_btn_color_unenable = getId(
					"cy_validate_reget_btn_color_unenable", "color", sContext);

			cy_selector_color_rb_text = getId("cy_selector_color_rb_text","color", sContext);

			cy_common_hint_color = getId("cy_common_hint_color", "color",sContext);
			cy_magic_btn_bg_pressed = getId("cy_magic_btn_bg_pressed", "color",sContext);

			cy_magic_btn_bg_default = getId("cy_magic_btn_bg_default", "color",sContext);

			cy_common_gray_more_lighter = getId("cy_common_gray_more_lighter","color", sContext);

			cy_common_background_dark = getId("cy_common_background_dark","color", sContext);

			cy_common_green_light = getId("cy_common_green_light", "color",sContext);

			cy_grass_green = getId("cy_grass_green", "color", sContext);

			cy_common_item_pressed = getId("cy_common_item_pressed", "color",
					sContext);

			cy_usercenter_item_pressed = getId("cy_usercenter_item_pressed",
					"color", sContext);

			cy_common_blue_kugou = getId("cy_common_blue_kugou", "color",sContext);

			cy_kugou_game_close_pressed = getId("cy_kugou_game_close_pressed","color", sContext);

			cy_dialog_top_line = getId("cy_dialog_top_line", "color", sContext);
			cy_toolbar_line = getId("cy_toolbar_line", "color", sContext);
			brinetec_tipsTextColor = getId("brinetec_tipsTextColor", "color",sContext);
			brinetec_textColorYellow = getId("brinetec_textColorYellow", "color",sContext);
			// Assigned in a different order from the declarations; brinetec_bgColor comes after
			// brinetec_textColorYellow here. Each assignment stands alone, so reordering lines in
			// this block never changes any value.
			brinetec_bgColor = getId("brinetec_bgColor", "color", sContext);
			brinetec_textColorBlack = getId("brinetec_textColorBlack", "color",sContext);
			brinetec_hintTextColor = getId("brinetec_hintTextColor", "color",sContext);
			brinetec_textColorGrayTwo = getId("brinetec_textColorGrayTwo","color", sContext);
			brinetec_textColorWhite = getId("brinetec_textColorWhite", "color",sContext);
			brinetec_titleTextColor = getId("brinetec_titleTextColor", "color",sContext);
			brinetec_textColorBlue = getId("brinetec_textColorBlue", "color",sContext);

		}
	}

	/**
	 * Holds IDs of array resources. The one type string array covers string, integer and typed
	 * arrays, so how the array is declared decides whether it is read with getStringArray,
	 * getIntArray or obtainTypedArray.
	 */
	public final static class array {
		public static int cy_alipay_result_code;
		public static int cy_alipay_result_msg;
		static {
			// Only the arrays' IDs are resolved here; their contents are read later, by whatever
			// code passes these IDs to Resources.
			cy_alipay_result_code = getId("cy_alipay_result_code", "array",
					sContext);
			cy_alipay_result_msg = getId("cy_alipay_result_msg", "array",
					sContext);
		}
	}

	/**
	 * Holds IDs of dimension resources. getDimension returns pixels as a float after density
	 * scaling, getDimensionPixelSize rounds that to an int, and getDimensionPixelOffset truncates
	 * it. Example at density 1.5: 10dp gives 15.0f, 15 and 15, while 11dp gives 16.5f, 17 and 16.
	 */
	public final static class dimen {
		/**
		 * Holds an ID, not a size. Using this number directly as a width or height would treat the
		 * ID as a pixel count.
		 */
		public static int cy_list_icon_width_and_height;
		public static int cy_app_button_height;
		public static int cy_app_button_width;
		public static int cy_common_icon_width_and_height;
		public static int cy_common_item_height;
		public static int cy_money_cell_give_back_text_size;
		public static int cy_money_cell_give_back_min_width;
		public static int cy_recharge_coin_not_enought_title_height_land;

		public static int cy_recharge_coin_not_enought_title_height;
		public static int cy_recharge_money_grid_height;
		public static int cy_mobile_card_btn_height;
		public static int cy_recharge_user_info_padding;
		public static int cy_btn_height;
		public static int cy_btn_width;
		public static int cy_common_large;
		public static int cy_common_small;
		public static int cy_common_medium;
		public static int cy_common_larger;
		public static int cy_common_little;
		public static int cy_download_menu_height;
		public static int brinetec_pwkeyboard_button_textsize;
		public static int brinetec_smaller_textsize;
		public static int brinetec_normal_textsize;
		public static int brinetec_small_textsize;
		public static int brinetec_large_textsize;
		public static int brinetec_larger_textsize;
		public static int brinetec_button_textsize;
		public static int brinetec_pw_textsize;
		public static int cy_recharge_horizontalSpacing;
		public static int cy_recharge_verticalSpacing;
		public static int cy_recharge_horizontalSpacing_land;
		public static int cy_recharge_content_fix_height;
		public static int cy_recharge_content_fix_height_land;
		public static int brinetec_middle_textsize;
		public static int cy_reset_account_text_size;
		static {
			// The _land and non-_land pairs, such as cy_recharge_content_fix_height and its _land
			// twin, are separate names. Choosing one for the current orientation is therefore left
			// to the code that reads them, not to the resource system.
			cy_list_icon_width_and_height = getId(
					"cy_list_icon_width_and_height", "dimen", sContext);
			cy_app_button_height = getId("cy_app_button_height", "dimen",
					sContext);
			cy_app_button_width = getId("cy_app_button_width", "dimen",
					sContext);

			cy_common_icon_width_and_height = getId(
					"cy_common_icon_width_and_height", "dimen", sContext);
			cy_common_item_height = getId("cy_common_item_height", "dimen",
					sContext);
			cy_money_cell_give_back_text_size = getId(
					"cy_money_cell_give_back_text_size", "dimen", sContext);
			cy_money_cell_give_back_min_width = getId(
					"cy_money_cell_give_back_min_width", "dimen", sContext);
			cy_recharge_coin_not_enought_title_height_land = getId(
					"cy_recharge_coin_not_enought_title_height_land", "dimen",
					sContext);

			cy_recharge_coin_not_enought_title_height = getId(
					"cy_recharge_coin_not_enought_title_height", "dimen",
					sContext);
			cy_recharge_money_grid_height = getId(
					"cy_recharge_money_grid_height", "dimen", sContext);
			cy_mobile_card_btn_height = getId("cy_mobile_card_btn_height",
					"dimen", sContext);
			cy_recharge_user_info_padding = getId(
					"cy_recharge_user_info_padding", "dimen", sContext);

			cy_btn_height = getId("cy_btn_height", "dimen", sContext);
			cy_btn_width = getId("cy_btn_width", "dimen", sContext);
			cy_common_large = getId("cy_common_large", "dimen", sContext);
			cy_common_small = getId("cy_common_small", "dimen", sContext);
			cy_common_medium = getId("cy_common_medium", "dimen", sContext);
			cy_common_larger = getId("cy_common_larger", "dimen", sContext);
			cy_common_little = getId("cy_common_little", "dimen", sContext);
			cy_download_menu_height = getId("cy_download_menu_height", "dimen",
					sContext);
			brinetec_pwkeyboard_button_textsize = getId(
					"brinetec_pwkeyboard_button_textsize", "dimen", sContext);
			// Text-size entries are IDs too. TextView.setTextSize(float) expects scaled pixels, so
			// a pixel value from getDimension should be passed as
			// setTextSize(TypedValue.COMPLEX_UNIT_PX, value) to avoid scaling it twice.
			brinetec_smaller_textsize = getId("brinetec_smaller_textsize", "dimen", sContext);
			brinetec_normal_textsize = getId("brinetec_normal_textsize", "dimen", sContext);
			brinetec_small_textsize = getId("brinetec_small_textsize", "dimen", sContext);
			brinetec_large_textsize = getId("brinetec_large_textsize", "dimen", sContext);
			brinetec_larger_textsize = getId("brinetec_larger_textsize", "dimen", sContext);
			brinetec_button_textsize = getId("brinetec_button_textsize", "dimen", sContext);
			brinetec_pw_textsize = getId("brinetec_pw_textsize", "dimen", sContext);
			cy_recharge_horizontalSpacing = getId(
					"cy_recharge_horizontalSpacing", "dimen", sContext);
			cy_recharge_verticalSpacing = getId(
					"cy_recharge_verticalSpacing", "dimen", sContext);
			cy_recharge_horizontalSpacing_land = getId(
					"cy_recharge_horizontalSpacing_land", "dimen", sContext);
			cy_recharge_content_fix_height = getId(
					"cy_recharge_content_fix_height", "dimen", sContext);
			cy_recharge_content_fix_height_land = getId(
					"cy_recharge_content_fix_height_land", "dimen", sContext);
			brinetec_middle_textsize = getId("brinetec_middle_textsize", "dimen",
					sContext);
			cy_reset_account_text_size = getId("cy_reset_account_text_size",
					"dimen", sContext);
		}
	}

}
