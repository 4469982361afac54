/*
 * States the splash screen can show, carried by SplashViewState.
 */
package com.miradex.shargo.splash

enum class SplashStatus {
    IN_PROGRESS,
    SUCCESS,
    SHOW_ENVIRONMENT_SELECTOR,
    ROOTED_DEVICE,
    NETWORK_ERROR
}
