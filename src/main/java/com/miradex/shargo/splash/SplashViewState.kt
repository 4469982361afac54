/*
 * Wraps one SplashStatus so SplashViewModel can publish it through LiveData, and its Factory
 * companion gives one named constructor per status.
 */
package com.miradex.shargo.splash

/**
 * Immutable wrapper; one factory per status.
 */
class SplashViewState(val state: SplashStatus) {

    companion object Factory {
        fun inProgress(): SplashViewState {
            return SplashViewState(SplashStatus.IN_PROGRESS)
        }
        fun success(): SplashViewState {
            return SplashViewState(SplashStatus.SUCCESS)
        }
        fun rootedDevice(): SplashViewState {
            return SplashViewState(SplashStatus.ROOTED_DEVICE)
        }
        fun networkError(): SplashViewState {
            return SplashViewState(SplashStatus.NETWORK_ERROR)
        }
        fun showEnvironmentSelector(): SplashViewState {
            return SplashViewState(SplashStatus.SHOW_ENVIRONMENT_SELECTOR)
        }
    }
}
