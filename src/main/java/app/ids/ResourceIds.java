/*
 * Holds named int constants that other code refers to by name instead of by literal value. All but
 * one are set where they are declared; coil_request_manager is a blank final that the static
 * initializer assigns once. Listed in alphabetical order of name, the values rise with each entry,
 * though not always by one.
 */
package app.ids;

/**
 * The class is final and has only static members, so it is used only through its constants; it
 * still has Java's default public constructor because none is declared.
 */
public final class ResourceIds {
    /**
     * This is the lowest value in the class; each entry below it is larger than the one before.
     */
    public static final int accessibility_action_clickable_span = 0x7f0b0010;
    /**
     * The 32 custom action entries, 0 to 31, follow the string order of their names, so _10 to _19
     * come before _2. In that order their values run up by exactly one, from 0x7f0b0011 to
     * 0x7f0b0030.
     */
    public static final int accessibility_custom_action_0 = 0x7f0b0011;
    public static final int accessibility_custom_action_1 = 0x7f0b0012;
    public static final int accessibility_custom_action_10 = 0x7f0b0013;
    public static final int accessibility_custom_action_11 = 0x7f0b0014;
    public static final int accessibility_custom_action_12 = 0x7f0b0015;
    public static final int accessibility_custom_action_13 = 0x7f0b0016;
    public static final int accessibility_custom_action_14 = 0x7f0b0017;
    public static final int accessibility_custom_action_15 = 0x7f0b0018;
    public static final int accessibility_custom_action_16 = 0x7f0b0019;
    public static final int accessibility_custom_action_17 = 0x7f0b001a;
    public static final int accessibility_custom_action_18 = 0x7f0b001b;
    public static final int accessibility_custom_action_19 = 0x7f0b001c;
    /**
     * It sits after _19 by string order, which is why its value is one above _19's rather than one
     * above _1's.
     */
    public static final int accessibility_custom_action_2 = 0x7f0b001d;
    public static final int accessibility_custom_action_20 = 0x7f0b001e;
    public static final int accessibility_custom_action_21 = 0x7f0b001f;
    public static final int accessibility_custom_action_22 = 0x7f0b0020;
    public static final int accessibility_custom_action_23 = 0x7f0b0021;
    public static final int accessibility_custom_action_24 = 0x7f0b0022;
    public static final int accessibility_custom_action_25 = 0x7f0b0023;
    public static final int accessibility_custom_action_26 = 0x7f0b0024;
    public static final int accessibility_custom_action_27 = 0x7f0b0025;
    public static final int accessibility_custom_action_28 = 0x7f0b0026;
    public static final int accessibility_custom_action_29 = 0x7f0b0027;
    public static final int accessibility_custom_action_3 = 0x7f0b0028;
    public static final int accessibility_custom_action_30 = 0x7f0b0029;
    public static final int accessibility_custom_action_31 = 0x7f0b002a;
    public static final int accessibility_custom_action_4 = 0x7f0b002b;
    public static final int accessibility_custom_action_5 = 0x7f0b002c;
    public static final int accessibility_custom_action_6 = 0x7f0b002d;
    public static final int accessibility_custom_action_7 = 0x7f0b002e;
    public static final int accessibility_custom_action_8 = 0x7f0b002f;
    public static final int accessibility_custom_action_9 = 0x7f0b0030;
    /**
     * From here on the values still rise but leave gaps between neighbours, as in 0x7f0b003e here
     * and 0x7f0b0040 next.
     */
    public static final int action_container = 0x7f0b003e;
    public static final int action_divider = 0x7f0b0040;
    public static final int action_image = 0x7f0b0043;
    public static final int action_text = 0x7f0b0053;
    public static final int actions = 0x7f0b0056;
    public static final int async = 0x7f0b006f;
    public static final int blocking = 0x7f0b008a;
    public static final int chronometer = 0x7f0b00b1;
    /**
     * It is declared without a value, so it is not a constant expression. It cannot be a switch
     * case label, and other classes read it at run time instead of using a fixed number. Java
     * requires exactly one assignment, which the static block below makes.
     */
    public static final int coil_request_manager;
    public static final int dialog_button = 0x7f0b00eb;
    public static final int forever = 0x7f0b013b;
    public static final int icon = 0x7f0b0151;
    public static final int icon_group = 0x7f0b0153;
    public static final int info = 0x7f0b015f;
    public static final int italic = 0x7f0b0163;
    public static final int item1 = 0x7f0b0164;
    public static final int item2 = 0x7f0b0165;
    public static final int item3 = 0x7f0b0166;
    public static final int item4 = 0x7f0b0167;
    public static final int line1 = 0x7f0b0175;
    public static final int line3 = 0x7f0b0176;
    public static final int normal = 0x7f0b01d0;
    public static final int notification_background = 0x7f0b01d2;
    public static final int notification_main_column = 0x7f0b01d4;
    public static final int notification_main_column_container = 0x7f0b01d5;
    public static final int right_icon = 0x7f0b020d;
    public static final int right_side = 0x7f0b020e;
    public static final int tag_accessibility_actions = 0x7f0b026e;
    public static final int tag_accessibility_clickable_spans = 0x7f0b026f;
    public static final int tag_accessibility_heading = 0x7f0b0270;
    public static final int tag_accessibility_pane_title = 0x7f0b0271;
    public static final int tag_on_apply_window_listener = 0x7f0b0273;
    public static final int tag_on_receive_content_listener = 0x7f0b0274;
    public static final int tag_on_receive_content_mime_types = 0x7f0b0275;
    public static final int tag_screen_reader_focusable = 0x7f0b0276;
    public static final int tag_state_description = 0x7f0b0277;
    public static final int tag_transition_group = 0x7f0b0279;
    public static final int tag_unhandled_key_event_manager = 0x7f0b027a;
    public static final int tag_unhandled_key_listeners = 0x7f0b027b;
    public static final int tag_window_insets_animation_callback = 0x7f0b027d;
    public static final int text = 0x7f0b0286;
    public static final int text2 = 0x7f0b0287;
    public static final int time = 0x7f0b0297;
    public static final int title = 0x7f0b0299;
    public static final int view_tree_lifecycle_owner = 0x7f0b02bc;

    static {
        // This is the single allowed assignment. Its value lies between chronometer and
        // dialog_button, which keeps the rising order.
        coil_request_manager = 0x7f0b00bd;
    }
}
