package com.miradex.shargo.network

import android.content.Context
import com.miradex.shargo.managers.SGAppDelegate

/**
 * value is a host name only, without scheme or path.
 */
enum class ApiEnvironment(val value: String) {
    SANDBOX("api-sandbox.service.example"),
    PRODUCTION("api.service.example");

    companion object {
        /**
         * With the system property shargo.server set (a base URL such as http://127.0.0.1:34567),
         * the scheme, host and port of url are replaced by it; path and query stay. Unset, url is
         * returned unchanged.
         */
        @JvmStatic
        fun serverUrl(url: String): String {
            val server = System.getProperty("shargo.server") ?: return url
            val pathStart = url.indexOf('/', url.indexOf("://") + 3)
            return server.trimEnd('/') + (if (pathStart < 0) "" else url.substring(pathStart))
        }

        /**
         * An API url moved to the host the environment selector saved under "environment" (a
         * debuggable build asks at start); path and query stay. Other hosts' urls, and every url
         * while none is saved, are returned unchanged.
         */
        @JvmStatic
        fun apiUrl(url: String): String {
            val host = SGAppDelegate.getAppContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getString("environment", null) ?: return url
            return url.replaceFirst("://api.parcel-service.example", "://$host")
        }
    }
}
