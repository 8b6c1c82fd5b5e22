package com.peldadex.sdk;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int appear = 0x7f01000c;

    public static final int disappear = 0x7f01001d;

    public static final int peldadex_dialog_scale_in = 0x7f010024;

    public static final int peldadex_dialog_scale_out = 0x7f010025;
  }

  public static final class color {
    private color() {}

    public static final int black = 0x7f05001f;

    public static final int blue = 0x7f050020;

    public static final int gray = 0x7f05007b;

    public static final int white = 0x7f0500c8;

    public static final int peldadex_colorDesignGray = 0x7f0500c9;

    public static final int peldadex_colorDesignHeavyGray = 0x7f0500ca;

    public static final int peldadex_colorDesignLightGray = 0x7f0500cb;

    public static final int peldadex_colorDesignWhite = 0x7f0500cc;

    public static final int peldadex_colorPlatformBlue = 0x7f0500cd;

    public static final int peldadex_colorPlatformDark = 0x7f0500ce;

    public static final int peldadex_colorPlatformWhite = 0x7f0500cf;

    public static final int peldadex_translucent_background = 0x7f0500d0;
  }

  public static final class drawable {
    private drawable() {}

    public static final int dialog_shape_white = 0x7f0700b9;

    public static final int game_icon = 0x7f0700c0;

    public static final int text_selector_blue = 0x7f07010d;

    public static final int peldadex_activity_dialog_shape_white = 0x7f070110;

    public static final int peldadex_btn_selector_blue = 0x7f070111;

    public static final int peldadex_btn_shape_blue = 0x7f070112;

    public static final int peldadex_btn_shape_white = 0x7f070113;

    public static final int peldadex_img_close = 0x7f070114;

    public static final int peldadex_img_point = 0x7f070115;

    public static final int peldadex_text_selector_white = 0x7f070116;
  }

  public static final class id {
    private id() {}

    public static final int btn_back = 0x7f080088;

    public static final int btn_privacy_agree = 0x7f080090;

    public static final int btn_privacy_confirm = 0x7f080091;

    public static final int btn_privacy_disagree = 0x7f080092;

    public static final int text_multiple_content = 0x7f0801bc;

    public static final int text_multiple_details = 0x7f0801bd;

    public static final int text_multiple_title = 0x7f0801be;

    public static final int text_single_content = 0x7f0801bf;

    public static final int text_single_deatails = 0x7f0801c0;

    public static final int text_single_title = 0x7f0801c1;
  }

  public static final class layout {
    private layout() {}

    public static final int dialog_privacy_single = 0x7f0b0045;

    public static final int toolbar_item = 0x7f0b0073;

    public static final int peldadex_dialog_privacy_multiple = 0x7f0b0075;

    public static final int peldadex_dialog_privacy_single = 0x7f0b0076;
  }

  public static final class string {
    private string() {}

    public static final int peldadex_alipay = 0x7f0c0124;

    public static final int peldadex_finshing_pay = 0x7f0c0125;

    public static final int peldadex_get_order_failed = 0x7f0c0126;

    public static final int peldadex_loading_unsubscribe = 0x7f0c0127;

    public static final int peldadex_osdk_channel_error = 0x7f0c0128;

    public static final int peldadex_privacy_agree = 0x7f0c0129;

    public static final int peldadex_privacy_confirm = 0x7f0c012a;

    public static final int peldadex_privacy_content = 0x7f0c012b;

    public static final int peldadex_privacy_disagree = 0x7f0c012c;

    public static final int peldadex_privacy_entry = 0x7f0c012d;

    public static final int peldadex_privacy_title = 0x7f0c012e;

    public static final int peldadex_qqpay = 0x7f0c012f;

    public static final int peldadex_register_text_cancel = 0x7f0c0130;

    public static final int peldadex_register_text_confirm = 0x7f0c0131;

    public static final int peldadex_start_paying = 0x7f0c0132;

    public static final int peldadex_tourist_login_desc = 0x7f0c0133;

    public static final int peldadex_tourist_login_title = 0x7f0c0134;

    public static final int peldadex_weixinpay = 0x7f0c0135;
  }

  public static final class style {
    private style() {}

    public static final int DialogScaleAnim = 0x7f0d00c7;

    public static final int btn_blue_common = 0x7f0d0200;

    public static final int dialog = 0x7f0d0209;

    public static final int peldadex_btn_blue_common = 0x7f0d0214;

    public static final int peldadex_dialog_translucent = 0x7f0d0215;
  }

  public static final class xml {
    private xml() {}

    public static final int network_security_config = 0x7f0f0000;
  }
}
