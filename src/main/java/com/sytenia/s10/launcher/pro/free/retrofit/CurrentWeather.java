package com.sytenia.s10.launcher.pro.free.retrofit;

/**
 * The answer of Api.getCurrentWeather; nothing reads its members.
 */
public class CurrentWeather {
}
