/*
 * Empty open base Fragment that the app's fragments can extend.
 */
package com.miradex.shargo.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
