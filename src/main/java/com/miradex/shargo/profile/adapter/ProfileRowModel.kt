/*
 * Data for one profile menu row; every field has a default, and null icon, tint or click leaves
 * that part unset.
 */
package com.miradex.shargo.profile.adapter

import com.miradex.shargo.base.BaseViewModel

class ProfileRowModel(val title: CharSequence= "",
                      val iconId: Int? = null,
                      val titleColor: Int? = null,
                      val iconTint: Int? = null,
                      val onClick:(()->Unit)? = null) : BaseViewModel (){
}
