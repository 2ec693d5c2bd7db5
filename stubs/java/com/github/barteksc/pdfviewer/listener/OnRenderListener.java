// Stand-in for AndroidPdfViewer's OnRenderListener (com.github.barteksc.pdfviewer, 2.x API; not served by any registry): told when the document's pages were first drawn.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {

    /** The page count and the first page's size in pixels as rendered. */
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
