/*
 * Operations the content presenter needs from its screen: state loading and showing content.
 */
package eu.quamera.pia.ui.webview;

import android.os.Bundle;

public interface ThreeDSecureView {
    void restoreState(Bundle savedState);
    void loadContent();
}
