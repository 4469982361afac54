/*
 * Loads a profile image into a circular network view through Volley's shared ImageLoader, with a
 * default icon set before the request.
 */
package com.miradex.shargo.profile.adapter

import com.android.volley.toolbox.ImageLoader
import com.miradex.shargo.R
import com.miradex.shargo.managers.VolleyManager
import com.miradex.shargo.utils.AppUtils
import com.miradex.shargo.utils.SGCircleNetworkImageView

fun loadProfileImage(view: SGCircleNetworkImageView, imageUrl: String?) {

    val loader: ImageLoader = VolleyManager.getInstance().imageLoader
    view.setDefaultImageResId(R.drawable.driver_profile_icon)
    AppUtils.tintWarmGrey(view.context, view)
    view.setImageUrl(imageUrl, loader)
    // Runs after setImageUrl, so any color filter set on the view above is removed.
    view.clearColorFilter()
}
