// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer, 2.x API; not served by any registry): renders an asset's pages with the platform's PdfRenderer into a scrolling list.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Each page is rendered once, as wide as the screen, and shown at its printed size (1/72 inch a
 * point) until fitToWidth() stretches the pages to this view's width.
 */
public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";

    private LinearLayout pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public void fitToWidth() {
        for (int i = 0; pages != null && i < pages.getChildCount(); i++) {
            ViewGroup.LayoutParams lp = pages.getChildAt(i).getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pages.getChildAt(i).setLayoutParams(lp);
        }
    }

    public class Configurator {

        private final String assetName;
        private int defaultPage;
        private boolean swipeHorizontal;
        private OnRenderListener onRenderListener;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** PdfRenderer draws annotations with the page in its display mode, so there is nothing to switch. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /** Pages side by side, scrolled sideways, instead of one below the other. */
        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            onRenderListener = listener;
            return this;
        }

        /**
         * This stub copies, opens and renders every page at once on the calling thread before load
         * returns, while the library decodes in the background, renders pages as they scroll into
         * view and calls onRender afterwards.
         */
        public void load() {
            removeAllViews();
            Context context = getContext();
            pages = new LinearLayout(context);
            pages.setOrientation(swipeHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            FrameLayout scroller = swipeHorizontal ? new HorizontalScrollView(context) : new ScrollView(context);
            scroller.addView(pages);
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            try {
                // PdfRenderer needs a seekable file; an asset may be stored compressed.
                File file = new File(context.getCacheDir(), assetName);
                try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                float density = getResources().getDisplayMetrics().densityDpi / 72f;
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                float firstWidth = 0, firstHeight = 0;
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            float scale = (float) screenWidth / page.getWidth();
                            Bitmap bitmap = Bitmap.createBitmap(screenWidth, Math.max(1, (int) (page.getHeight() * scale)),
                                    Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            ImageView view = new ImageView(context);
                            view.setAdjustViewBounds(true);
                            view.setImageBitmap(bitmap);
                            // Pages start at their printed size in this stub, while the library
                            // scales each page to the view on its own, without a call to
                            // fitToWidth().
                            pages.addView(view, new LinearLayout.LayoutParams((int) (page.getWidth() * density),
                                    (int) (page.getHeight() * density)));
                            if (i == 0) {
                                firstWidth = bitmap.getWidth();
                                firstHeight = bitmap.getHeight();
                            }
                        }
                    }
                    if (defaultPage > 0 && defaultPage < renderer.getPageCount()) {
                        View target = pages.getChildAt(defaultPage);
                        scroller.post(() -> scroller.scrollTo(target.getLeft(), target.getTop()));
                    }
                    if (onRenderListener != null) {
                        // This stub passes the first rendered bitmap's size, which is as wide as
                        // the screen, while the library passes the page size it chose for this
                        // view.
                        onRenderListener.onInitiallyRendered(renderer.getPageCount(), firstWidth, firstHeight);
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "cannot show " + assetName, e);
            }
        }
    }
}
