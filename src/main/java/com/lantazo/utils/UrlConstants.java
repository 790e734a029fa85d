/*
 * Holds fixed web page addresses as public mutable static strings, and fetches the image server
 * base address from ServerUrls on each call.
 */
package com.lantazo.utils;

public class UrlConstants
{

  /**
   * Nothing is cached here, so the result follows whatever ServerUrls returns at the moment of the
   * call.
   */
  public static String FETCH_BASEURL()
  {
    return ServerUrls.getImageServerBaseUrl();
  }
  public static String infoMobileUrl = "http://app.example/info-mobile.html";
  /**
   * These pages share one query form on the same host and differ only in their pagename or c
   * parameter.
   */
  public static String privacyUrl = "https://media.app.example/index.php?c=pages&appid=7&pagename=privacy";
  public static String faqUrl = "https://media.app.example/index.php?c=faq&appid=7";
  public static String walletPrivacyUrl = "https://media.app.example/index.php?c=pages&appid=7&pagename=walletprivacy";
  public static String coinExchangeUrl = "https://media.app.example/index.php?c=pages&appid=7&pagename=coinexchange";
  public static String highlightsUrl = "https://media.app.example/index.php?c=pages&appid=7&pagename=highlights";
  public static String troubleshootUrl = "https://media.app.example/index.php?c=pages&appid=7&pagename=troubleshoot#";
  public static String liveBroadcastInfoUrl = "https://media.app.example/index.php?c=pages&appid=7&pagename=livebroadcastinfo";
}
