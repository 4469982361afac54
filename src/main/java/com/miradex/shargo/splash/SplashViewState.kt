package com.miradex.shargo.splash

/**
 * Immutable wrapper; the factories cover every status except SHOW_ENVIRONMENT_SELECTOR.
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
    }
}
