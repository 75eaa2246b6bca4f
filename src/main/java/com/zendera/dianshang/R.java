package com.zendera.dianshang;

public final class R {

  public static final class color {
    public static int black = 2131034145;

    public static int white = 2131034708;
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131165287;

    public static int ic_launcher_foreground = 2131165288;

    public static int ic_logo = 2131165289;

    public static int ic_wechat = 2131165297;

    public static int logo = 2131165298;
  }

  public static final class id {
    public static int btn_wechat_login = 2131230818;

    public static int main = 2131230965;

    public static int tv_status = 2131231184;

    public static int tv_title = 2131231185;
  }

  public static final class layout {
    public static int activity_main = 2131427356;
  }

  public static final class mipmap {
    public static int ic_launcher = 2131492864;

    public static int ic_launcher_round = 2131492865;
  }

  public static final class string {
    public static int app_name = 2131623964;
  }

  public static final class style {
    public static int Base_Theme_DianShang = 2131689557;

    public static int Theme_DianShang = 2131690005;
  }

  public static final class xml {
    public static int backup_rules = 2131820544;

    public static int data_extraction_rules = 2131820545;
  }
}
