/*
 * Declares a class with no members, so its instances carry no data.
 */
package com.pelralia.lexy.mvp.model.bean

class SearchBean {

}
