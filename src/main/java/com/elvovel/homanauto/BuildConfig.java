package com.elvovel.homanauto;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
