// Stand-in for youth Banner 1.4's com.youth.banner.listener.OnBannerListener (image carousel, not served):
// a click on the banner's page at the given position.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
