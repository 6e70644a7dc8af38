package org.fenberex.dialmyapp.webview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean USE_OPT_FEATURE = false;
  public static final boolean DMA_USE_HTTPS = true;
  public static final boolean DMA_USE_HTTPS_ANDROID9 = true;
}
