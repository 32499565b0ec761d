package com.prisaFen.mindfulness;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
