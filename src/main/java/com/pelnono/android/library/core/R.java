package com.pelnono.android.library.core;

public final class R {
  public static final class string {
    public static final int app_name = 0x7f070036;
    public static final int core_korea_billion_won = 0x7f070037;
    public static final int core_korea_won = 0x7f070038;
  }
}
