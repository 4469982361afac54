/*
 * Empty open ViewModel base, used as the bound type for BaseViewHolder.
 */
package com.miradex.shargo.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
