/*
 * Models a JSON response in which a success flag wraps one record: a parent menu entry, a list of
 * seasonings and an ordered list of steps with timing, temperature and rotation values. Gson fills
 * each property from the JSON key in its SerializedName annotation, so properties can be renamed
 * in code but the keys cannot change. Every class shown here implements Serializable, so the
 * nested objects can go through Java serialization along with the outer ones.
 */
package com.pelralia.lexy.mvp.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TestBean(
    @SerializedName("data")
    val data: Data,

    @SerializedName("success")
    val success: Boolean
) : Serializable {

    /**
     * The JSON supplies both steps and stepsLong, and nothing here keeps stepsLong equal to
     * steps.size. The people value is kept as a string, and hour and minute are separate integers.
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
        @SerializedName("update")
        val update: Boolean,
        @SerializedName("parentMenu")
        val parentMenu: ParentBean
    ) : Serializable {
        /**
         * Only content and foodValue are nullable here, so code that reads them must handle a
         * missing value.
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
         * Only meterage and unit may be null, while name, note and value are declared non-null.
         */
        data class Seasoning(
            @SerializedName("name")
            val name: String,
            @SerializedName("note")
            val note: String,
            @SerializedName("value")
            val value: String,
            @SerializedName("meterage")
            val meterage: String?,
            @SerializedName("unit")
            val unit: String?
        ) : Serializable

        /**
         * stepImgName is read from the key stepImage. Only motorStatus, operation and stepImgName
         * are var, so only they can change after parsing.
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
            var motorStatus: Int = 0,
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
            val stopDescribe: String?
        ) : Serializable {
            /**
             * This property is declared in the class body, so the data class equals, hashCode,
             * toString and copy ignore it, and a copy starts with null.
             */
            var topInfo: TopInfo? = null
        }

    }
}
