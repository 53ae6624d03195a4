package com.telvoza;

public final class R {
    public static final class attr {
        public static final int keylines=0x7f0100e2;
        public static final int statusBarBackground=0x7f0100e3;
        public static final int layout_behavior=0x7f0100e4;
        public static final int layout_anchor=0x7f0100e5;
        public static final int layout_keyline=0x7f0100e6;
        public static final int layout_anchorGravity=0x7f0100e7;
        public static final int layout_insetEdge=0x7f0100e8;
        public static final int layout_dodgeInsetEdges=0x7f0100e9;
        public static final int coordinatorLayoutStyle=0x7f010001;
        public static final int fontProviderAuthority=0x7f0100f2;
        public static final int fontProviderPackage=0x7f0100f3;
        public static final int fontProviderQuery=0x7f0100f4;
        public static final int fontProviderCerts=0x7f0100f5;
        public static final int fontProviderFetchStrategy=0x7f0100f6;
        public static final int fontProviderFetchTimeout=0x7f0100f7;
        public static final int font=0x7f0100f9;
        public static final int fontStyle=0x7f0100f8;
        public static final int fontWeight=0x7f0100fa;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f0a0000;
    }
    public static final class color {
        public static final int notification_action_color_filter=0x7f0b0000;
        public static final int notification_icon_bg_color=0x7f0b0038;
        public static final int notification_material_background_media_default_color=0x7f0b0039;
        public static final int primary_text_default_material_dark=0x7f0b003e;
        public static final int ripple_material_light=0x7f0b0044;
        public static final int secondary_text_default_material_dark=0x7f0b0045;
        public static final int secondary_text_default_material_light=0x7f0b0046;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f08005e;
        public static final int compat_button_inset_vertical_material=0x7f08005f;
        public static final int compat_button_padding_horizontal_material=0x7f080060;
        public static final int compat_button_padding_vertical_material=0x7f080061;
        public static final int compat_control_corner_material=0x7f080062;
        public static final int notification_action_icon_size=0x7f080072;
        public static final int notification_action_text_size=0x7f080073;
        public static final int notification_big_circle_margin=0x7f080074;
        public static final int notification_content_margin_start=0x7f08001f;
        public static final int notification_large_icon_height=0x7f080075;
        public static final int notification_large_icon_width=0x7f080076;
        public static final int notification_main_column_padding_top=0x7f080020;
        public static final int notification_media_narrow_margin=0x7f080021;
        public static final int notification_right_icon_size=0x7f080077;
        public static final int notification_right_side_padding_top=0x7f08001d;
        public static final int notification_small_icon_background_padding=0x7f080078;
        public static final int notification_small_icon_size_as_large=0x7f080079;
        public static final int notification_subtext_size=0x7f08007a;
        public static final int notification_top_pad=0x7f08007b;
        public static final int notification_top_pad_large_text=0x7f08007c;
    }
    public static final class drawable {
        public static final int notification_action_background=0x7f020073;
        public static final int notification_bg=0x7f020074;
        public static final int notification_bg_low=0x7f020075;
        public static final int notification_bg_low_normal=0x7f020076;
        public static final int notification_bg_low_pressed=0x7f020077;
        public static final int notification_bg_normal=0x7f020078;
        public static final int notification_bg_normal_pressed=0x7f020079;
        public static final int notification_icon_background=0x7f02007a;
        public static final int notification_template_icon_bg=0x7f020095;
        public static final int notification_template_icon_low_bg=0x7f020096;
        public static final int notification_tile_bg=0x7f02007b;
        public static final int notify_panel_notification_icon_bg=0x7f02007c;
    }
    public static final class id {
        public static final int all=0x7f0c0015;
        public static final int async=0x7f0c0038;
        public static final int blocking=0x7f0c0039;
        public static final int center=0x7f0c002b;
        public static final int center_horizontal=0x7f0c002c;
        public static final int center_vertical=0x7f0c002d;
        public static final int clip_horizontal=0x7f0c002e;
        public static final int clip_vertical=0x7f0c002f;
        public static final int end=0x7f0c0030;
        public static final int fill=0x7f0c0031;
        public static final int fill_horizontal=0x7f0c0032;
        public static final int fill_vertical=0x7f0c0033;
        public static final int forever=0x7f0c003a;
        public static final int italic=0x7f0c003b;
        public static final int left=0x7f0c0034;
        public static final int line1=0x7f0c0006;
        public static final int line3=0x7f0c0007;
        public static final int none=0x7f0c0018;
        public static final int normal=0x7f0c001a;
        public static final int right=0x7f0c0035;
        public static final int start=0x7f0c0036;
        public static final int tag_transition_group=0x7f0c000b;
        public static final int text=0x7f0c000c;
        public static final int text2=0x7f0c000d;
        public static final int title=0x7f0c000e;
        public static final int top=0x7f0c0037;
        public static final int action0=0x7f0c012a;
        public static final int cancel_action=0x7f0c012b;
        public static final int actions=0x7f0c0137;
        public static final int icon=0x7f0c0051;
        public static final int action_image=0x7f0c0128;
        public static final int action_text=0x7f0c0129;
        public static final int info=0x7f0c0134;
        public static final int right_side=0x7f0c0131;
        public static final int time=0x7f0c0132;
        public static final int notification_main_column=0x7f0c0130;
        public static final int notification_main_column_container=0x7f0c012f;
        public static final int action_divider=0x7f0c012e;
        public static final int media_actions=0x7f0c012d;
        public static final int icon_group=0x7f0c0138;
        public static final int end_padder=0x7f0c0139;
        public static final int chronometer=0x7f0c0133;
        public static final int bottom=0x7f0c002a;
        public static final int status_bar_latest_event_content=0x7f0c012c;
        public static final int right_icon=0x7f0c0136;
        public static final int notification_background=0x7f0c0135;
        public static final int action_container=0x7f0c0127;
    }
    public static final class string {
        public static final int app_name=0x7f070029;
        public static final int status_bar_notification_info_overflow=0x7f07001b;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification=0x7f090073;
        public static final int TextAppearance_Compat_Notification_Info=0x7f090074;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f090075;
        public static final int TextAppearance_Compat_Notification_Media=0x7f090076;
        public static final int TextAppearance_Compat_Notification_Time=0x7f090077;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f090078;
        public static final int TextAppearance_Compat_Notification_Title=0x7f090079;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f09007a;
        public static final int Widget_Compat_NotificationActionContainer=0x7f09007b;
        public static final int Widget_Compat_NotificationActionText=0x7f09007c;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f0900f8;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0900f9;
        public static final int Widget_Support_CoordinatorLayout=0x7f09015b;
    }
    public static final class styleable {
        public static final int[] FontFamily={
            0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5,
            0x7f0100f6, 0x7f0100f7
        };
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=3;
        public static final int FontFamily_fontProviderFetchStrategy=4;
        public static final int FontFamily_fontProviderFetchTimeout=5;
        public static final int FontFamily_fontProviderPackage=1;
        public static final int FontFamily_fontProviderQuery=2;

        public static final int[] FontFamilyFont={
            0x01010532, 0x01010533, 0x0101053f, 0x7f0100f8,
            0x7f0100f9, 0x7f0100fa
        };
        public static final int FontFamilyFont_android_font=0;
        public static final int FontFamilyFont_android_fontStyle=2;
        public static final int FontFamilyFont_android_fontWeight=1;
        public static final int FontFamilyFont_font=4;
        public static final int FontFamilyFont_fontStyle=3;
        public static final int FontFamilyFont_fontWeight=5;

        public static final int[] CoordinatorLayout={
            0x7f0100e2, 0x7f0100e3
        };
        public static final int[] CoordinatorLayout_Layout={
            0x010100b3, 0x7f0100e4, 0x7f0100e5, 0x7f0100e6,
            0x7f0100e7, 0x7f0100e8, 0x7f0100e9
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity=0;
        public static final int CoordinatorLayout_Layout_layout_anchor=2;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity=4;
        public static final int CoordinatorLayout_Layout_layout_behavior=1;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges=6;
        public static final int CoordinatorLayout_Layout_layout_insetEdge=5;
        public static final int CoordinatorLayout_Layout_layout_keyline=3;
        public static final int CoordinatorLayout_keylines=0;
        public static final int CoordinatorLayout_statusBarBackground=1;
    };
    public static final class integer {
        public static final int cancel_button_image_alpha=0x7f0d0003;
        public static final int status_bar_notification_info_maxnum=0x7f0d0006;
    }
    public static final class layout {
        public static final int notification_action=0x7f030027;
        public static final int notification_action_tombstone=0x7f030028;
        public static final int notification_media_action=0x7f030029;
        public static final int notification_media_cancel_action=0x7f03002a;
        public static final int notification_template_big_media=0x7f03002b;
        public static final int notification_template_big_media_custom=0x7f03002c;
        public static final int notification_template_big_media_narrow=0x7f03002d;
        public static final int notification_template_big_media_narrow_custom=0x7f03002e;
        public static final int notification_template_custom_big=0x7f03002f;
        public static final int notification_template_icon_group=0x7f030030;
        public static final int notification_template_lines_media=0x7f030031;
        public static final int notification_template_media=0x7f030032;
        public static final int notification_template_media_custom=0x7f030033;
        public static final int notification_template_part_chronometer=0x7f030034;
        public static final int notification_template_part_time=0x7f030035;
    }
}
