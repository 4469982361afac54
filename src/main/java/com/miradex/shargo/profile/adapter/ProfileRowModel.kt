package com.miradex.shargo.profile.adapter

import com.miradex.shargo.base.BaseViewModel

/**
 * Every field is optional; a row without onClick ignores taps.
 */
class ProfileRowModel(val text: CharSequence= "",
                      val icon: Int? = null,
                      val subtitleId: Int? = null,
                      val tintColor: Int? = null,
                      val onClick:(()->Unit)? = null) : BaseViewModel (){
}
