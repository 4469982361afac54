package com.miradex.shargo.network

/**
 * value is a host name only, without scheme or path.
 */
enum class ApiEnvironment(val value: String) {
    SANDBOX("api-sandbox.service.example"),
    PRODUCTION("api.service.example")
}
