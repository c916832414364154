/*
 * Page-load client for popup WebViews. It logs each page's HTML through the HTMLInterceptor
 * bridge, toggles the loader and navigation buttons around loads, and lets every URL load in
 * place. Unlike the main WebView's client, it does not check result URLs, the terminal URL or the
 * authentication flag.
 */
package eu.quamera.pia.ui.webview.threedsecure;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.card.LogUtil;

final class PageClient extends WebViewClient {


    final WebViewPresenter presenter;

    PageClient(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        // Runs script in the page that sends the markup of the whole html element to
        // HtmlInterceptor.showHTML, which only logs it.
        view.loadUrl("javascript:window.HTMLInterceptor.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
        if (!url.contains("html")) {
            LogUtil.logDetail(WebViewPresenter.TAG, "onPageFinished", "URL", url);
        }
        if (presenter.view != null) {
            // The loader is switched off only if the view reports it showing. The presenter then
            // re-reads canGoBack and canGoForward for the top WebView.
            if (presenter.view.isLoaderVisible()) {
                presenter.view.setLoading(false);
            }
        }
        presenter.updateNavigationButtons();
    }

    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {

        if (presenter.view != null) {
            if (presenter.view.isLoaderVisible()) {
                presenter.view.setLoading(true);
            }
            // Back stays disabled while the page loads, until onPageFinished refreshes the button
            // states.
            presenter.setBackEnabled(false);
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        LogUtil.logDetail(WebViewPresenter.TAG, "shouldOverrideUrlLoading", "URL", url);
        // False lets the popup load every URL itself.
        return false;
    }
}
