/*
 * Holds a weather reply parsed by Gson: a success flag and error message on top, and one city's
 * reading in Data.
 */
package com.pelralia.lexy.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName fixes the JSON key, so renaming a Kotlin property such as errorMsg still
 * reads error_msg.
 */
data class WeatherBean(
    @SerializedName("data") val `data`: Data,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("success") val success: Boolean
) {
    data class Data(
        @SerializedName("city") val city: String,
        @SerializedName("datetime") val datetime: Long,
        @SerializedName("temperature") val temperature: Double,
        @SerializedName("weather") val weather: String,
        @SerializedName("weather_code") val weatherCode: String,
        @SerializedName("wind_direction") val windDirection: String,
        @SerializedName("wind_power") val windPower: String
    )
}
