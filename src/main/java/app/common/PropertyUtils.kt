/*
 * Helpers that build stepped number lists and default-value JSON from a StdProperty tree. intRange
 * and floatRange step from start towards end, and add end when the last whole step falls short of
 * it. collectProperties writes a nested JsonObject of default values, recursing through nested
 * properties. The helpers keep no shared state.
 */
package app.common

import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.google.gson.JsonObject

object PropertyUtils {

fun intRange(start: Int, end: Int, unit: Int): List<Int>
{
    val result = arrayListOf<Int>()
    // Number of whole steps: intRange(0, 10, 3) gives count 3, so the loop adds 0, 3, 6 and 9.
    val count = (end - start) / unit
    for (i in 0..count)
    {
        result.add(i * unit + start)
    }

    // A remainder means end was not reached by a whole step, so it is appended: (0, 10, 3) ends as
    // [0, 3, 6, 9, 10], while (0, 9, 3) stays [0, 3, 6, 9].
    if ((end - start) % unit != 0)
    {
        result.add(end)
    }
    return result
}


/**
 * Scales the bounds and step by divisor into integers so the step count and remainder use integer
 * arithmetic; divisor should make unit a whole number, e.g. 100 for a step of 0.25.
 */
fun floatRange(start: Float, end: Float, unit: Float, divisor: Float): List<Float>
{
    val result = arrayListOf<Float>()
    // Counted on the same divisor-scaled integers as the remainder check below.
    val count = ((end - start) * divisor).toInt() / (unit * divisor).toInt()
    // Example floatRange(0f, 1f, 0.25f, 100f): 100 / 25 gives count 4, producing 0, 0.25, 0.5,
    // 0.75 and 1.0.
    for (i in 0..count)
    {
        result.add(i * unit + start)
    }

    // With (0f, 1f, 0.3f, 10f): 10 % 3 = 1, so 1.0 is appended after 0, 0.3, 0.6 and 0.9.
    if (((end - start) * divisor).toInt() % (unit * divisor).toInt() != 0)
    {
        result.add(end)
    }
    return result
}


fun collectProperties(jsonObject: JsonObject, stdPropertyBean: StdProperty)
{
    val childObject = JsonObject()
    // The child object is attached under the property's identify first, and every sub-property
    // default is then written into it.
    jsonObject.add(stdPropertyBean.identify, childObject)

    // With null or empty subProperties, an empty child object is left in place.
    if (stdPropertyBean.subProperties != null && stdPropertyBean.subProperties.isNotEmpty())
    {
        // Type codes not handled below add no entry for that sub-property.
        for (i in 0 until stdPropertyBean.subProperties.size)
        {
            // fill each sub property with a default value depending on its type code
            when (stdPropertyBean.subProperties[i].type)
            {
                1 ->
                {
                    // Bounds must be JSON with a numeric "min"; quotes are stripped before toInt,
                    // and a missing or non-integer min makes the conversion throw
                    // NumberFormatException.
                    val min = com.alibaba.fastjson.JSON
                        .parseObject(stdPropertyBean.subProperties[i].bounds)["min"]
                        .toString().replace("\"", "")
                        .toInt()
                    childObject.addProperty(stdPropertyBean.subProperties[i].identify, min)
                }


                2 ->
                {
                    val min = com.alibaba.fastjson.JSON
                        .parseObject(stdPropertyBean.subProperties[i].bounds)["min"]
                        .toString().replace("\"", "")
                        .toFloat()
                    // Type 2 parses min as a Float, so a fractional min is kept.
                    childObject.addProperty(stdPropertyBean.subProperties[i].identify, min)                    }


                3 ->
                {
                    // Type 3 defaults to an empty string.
                    childObject.addProperty(stdPropertyBean.subProperties[i].identify, "")

                }


                4 ->
                {
                    // Type 4 recurses with childObject as the parent, so the nested property gets
                    // its own object under its identify.
                    collectProperties(childObject, stdPropertyBean.subProperties[i])
                }


                6 ->
                {
                    // Type 6 defaults to true.
                    childObject.addProperty(stdPropertyBean.subProperties[i].identify, true)
                }

                5 ->
                {
                    // the first key of "items" is used as the default value
                    val key = stdPropertyBean.subProperties[i].identify
                    val json = com.alibaba.fastjson.JSON.parseObject(stdPropertyBean.subProperties[i].bounds)
                            .getJSONObject("items")
                    val jsonMap = app.util.UiUtils.toMap(json) as java.util.HashMap<*, *>
                    val keys = jsonMap.keys
                    // Takes whichever key the map's key set yields first; an empty "items" object
                    // makes the [0] lookup throw.
                    childObject.addProperty(key, keys.toMutableList()[0].toString())
                }
            }
        }
    }
}
}
