// Injected into the app's WebViews by the bug-report SDK (DelegatingWebViewClient), after
// window.__jalvibex_options has been set: keeps the options where the page can reach them.
(function () {
    window.__jalvibex = window.__jalvibex || {};
    window.__jalvibex.options = window.__jalvibex_options || {};
})();
