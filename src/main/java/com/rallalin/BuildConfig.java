package com.rallalin;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
