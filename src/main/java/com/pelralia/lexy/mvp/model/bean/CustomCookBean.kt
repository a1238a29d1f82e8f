/*
 * Gson maps a recipe response onto these nested Serializable data classes: top-level success and
 * update flags wrap one Data, which holds cook time, seasonings, steps and the parent menu. Gson
 * fills fields directly without calling Kotlin constructors, so parameter defaults are not applied
 * and a missing key leaves a non-null property holding null or zero.
 */
package com.pelralia.lexy.mvp.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomCookBean(
    @SerializedName("data")
    val data: Data,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("update")
    val update: Boolean
) : Serializable {
    /**
     * Cook time is stored as separate hour and minute integers, while the steps list carries its
     * own stepsLong count.
     */
    data class Data(
        @SerializedName("id")
        val id: String,
        @SerializedName("key")
        val key: String,
        @SerializedName("minute")
        val minute: Int,
        @SerializedName("hour")
        val hour: Int,
        @SerializedName("people")
        val people: String,
        @SerializedName("seasonings")
        val seasonings: List<Seasoning>,
        @SerializedName("stepDescribe")
        val stepDescribe: String,
        @SerializedName("steps")
        val steps: List<Step>,
        @SerializedName("stepsLong")
        val stepsLong: Int,
        @SerializedName("parentMenu")
        val parentMenu: ParentBean
    ) : Serializable {
        /**
         * Like its siblings, this class implements Serializable.
         */
        data class ParentBean(
            @SerializedName("content")
            val content: String?,
            @SerializedName("imageName")
            val imageName: String,
            @SerializedName("appImageName")
            val appImageName: String,
            @SerializedName("menuId")
            val menuId: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("foodValue")
            val foodValue: String?
        ) : Serializable

        /**
         * A step can hold child steps of the same type in childList, so a recipe can nest steps;
         * motorStatus, operation and stepImgName are var and can be changed after parsing, and
         * stepImgName is read from the JSON key stepImage.
         */
        data class Step(
            @SerializedName("clickType")
            val clickType: Int,
            @SerializedName("cookingMinute")
            val cookingMinute: Int,
            @SerializedName("cookingSecond")
            val cookingSecond: Int,
            @SerializedName("describe")
            val describe: String,
            @SerializedName("motorStatus")
            var motorStatus: Int=0,
            @SerializedName("operation")
            var operation: Int = 0,
            @SerializedName("rotation")
            val rotation: Int,
            @SerializedName("step")
            val step: Int,
            @SerializedName("stepImage")
            var stepImgName: String? = "",
            @SerializedName("temp")
            val temp: Int,
            @SerializedName("weight")
            val weight: Boolean,
            @SerializedName("beforeDescribe")
            val beforeDescribe: String?,
            @SerializedName("runningDescribe")
            val runningDescribe: String?,
            @SerializedName("stopDescribe")
            val stopDescribe: String?,
            @SerializedName("childList")
            val childList: List<Step>? = null,
            @SerializedName("multiStep")
            val multiStep: Boolean
        ) : Serializable {
            /**
             * Because topInfo is declared in the body, data-class equals, hashCode, toString and
             * copy ignore it; Gson still matches it by its field name.
             */
            var topInfo: TopInfo? = null
        }

        /**
         * Only meterage and unit are nullable, so name, note and value are expected in every
         * seasoning entry.
         */
        data class Seasoning(
            @SerializedName("name")
            val name: String,
            @SerializedName("note")
            val note: String,
            @SerializedName("value")
            val value: String,
            @SerializedName("meterage")
            val meterage: String?, //用量
            @SerializedName("unit")
            val unit: String?      //单位
        ) :
            Serializable
    }

}
