/*
 * Pairs an icon value with a title string as one immutable value.
 */
package com.miradex.shargo.model

data class IconTitleModel(val icon: Int, val title:String){
}
