/*
 * Retrofit interface with a single GET call that returns the current weather as CurrentWeather.
 */
package com.sytenia.s10.launcher.pro.free.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {

    /**
     * Each argument becomes a query parameter, for example
     * weather?lat=51.5&lon=-0.1&appid=…&units=….
     */
    @GET("weather")
    Call<CurrentWeather> getCurrentWeather(@Query("lat") float lat,
                                           @Query("lon") float lon,
                                           @Query("appid") String appid,
                                           @Query("units") String units);

}
