/*
 * Wraps the SGAppDelegate instance in a single read-only property.
 */
package com.miradex.shargo.di

import com.miradex.shargo.managers.SGAppDelegate

class ApplicationHolder(val application : SGAppDelegate) {
}
