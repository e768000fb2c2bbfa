package net.sytador.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.sytador.shopping.sg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sg";
  public static final int VERSION_CODE = 252;
  public static final String VERSION_NAME = "6.1.0";
}
