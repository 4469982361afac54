package com.miradex.shargo.splash

/**
 * SHOW_ENVIRONMENT_SELECTOR has no factory in SplashViewState.
 */
enum class SplashStatus {
    IN_PROGRESS,
    SUCCESS,
    SHOW_ENVIRONMENT_SELECTOR,
    ROOTED_DEVICE,
    NETWORK_ERROR
}
