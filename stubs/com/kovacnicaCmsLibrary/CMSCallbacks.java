// Stand-in for the ad service's callbacks (kovacnicaCmsLibrary), which is not available: the
// callbacks that the activities override, as empty methods, shared by CMSActivity and
// CMSFragmentActivity.
package com.kovacnicaCmsLibrary;

public interface CMSCallbacks {

    default void bannerAvaiableForActionID(String actionID) {
    }

    default void bannerUnavaibleForActionID(String actionID) {
    }

    default void takeoverADdisplayedForActionID(String actionID) {
    }

    default void takeoverADhiddenForActionID(String actionID) {
    }

    default void startInterstitialAvaiableForActionID(String actionID) {
    }

    default void startInterstitialUnavaiableForActionID(String actionID) {
    }

    default void videoRewardedForActionID(String actionID) {
    }

    default void nativeAvaiableForActionID(String actionID) {
    }

    default void nativeUnavaiableForActionID(String actionID) {
    }

    default void nativeDidClick(String adID) {
    }

    default void cmsStarted() {
    }
}
