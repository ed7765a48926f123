/*
 * onCreate opens the file read-only through a ParcelFileDescriptor, builds a PdfRenderer on it and
 * shows the saved or first page. The previous and next buttons call showPage with pageIndex minus
 * or plus one. The descriptor and renderer stay open for the activity's whole life and are closed
 * in onDestroy, renderer first. The page index is saved and restored, so a rotation keeps the
 * current page.
 */
package com.gallerex.android.webview.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallerex.android.R;
import com.gallerex.android.ui.BaseActivity;

import state.ContentState;

import java.io.File;
import java.io.IOException;

/**
 * Shows the local PDF file at pdf_path one page at a time, with buttons for the previous and next
 * page.
 */
public class PDFActivity extends BaseActivity {

    private ParcelFileDescriptor fileDescriptor;
    /**
     * Opened in onCreate and held until onDestroy, because showPage needs it on every button
     * press.
     */
    private PdfRenderer pdfRenderer;
    private ImageView pageView;
    private TextView pageNumber;
    private Button previousButton;
    private Button nextButton;
    /**
     * Zero-based index of the page shown; the label adds one.
     */
    private int pageIndex;

    @Override
    protected void handleState(ContentState state) {
        onStateChanged(state);
    }

    private void showPage(int index) {
        int pageCount = pdfRenderer.getPageCount();
        // An empty document renders nothing but still updates the label and the buttons.
        if (pageCount > 0) {
            PdfRenderer.Page page = pdfRenderer.openPage(index);
            // The bitmap is twice the page size in points, for a sharper image; a zero size
            // becomes 1 so createBitmap does not fail. For example, a 612 by 792 page gives a 1224
            // by 1584 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(page.getWidth(), 1) * 2, Math.max(page.getHeight(), 1) * 2, Bitmap.Config.ARGB_8888);
            // Rendering keeps transparent areas, so the bitmap is painted white first; otherwise
            // blank parts of the page would show the background.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so each page is closed before the
            // next showPage call opens another.
            page.close();
            pageView.setImageBitmap(bitmap);
        }
        pageIndex = index;
        // For example, index 0 of 5 pages shows 1 and 5, and an empty document shows 0 and 0.
        pageNumber.setText(getString(R.string.pdf_page_number, pageCount == 0 ? 0 : index + 1, pageCount));
        previousButton.setEnabled(index > 0);
        // Disabling the buttons at the ends keeps the index between 0 and pageCount minus 1, the
        // range openPage accepts.
        nextButton.setEnabled(index + 1 < pageCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        pageView = findViewById(R.id.pdf_page);
        pageNumber = findViewById(R.id.pdf_page_number);
        previousButton = findViewById(R.id.pdf_previous);
        nextButton = findViewById(R.id.pdf_next);
        previousButton.setOnClickListener(v -> showPage(pageIndex - 1));
        nextButton.setOnClickListener(v -> showPage(pageIndex + 1));
        String pdfPath = getIntent().getStringExtra("pdf_path");
        if (savedInstanceState != null) {
            // A saved index replaces the default 0; it is clamped below once the page count is
            // known.
            pageIndex = savedInstanceState.getInt("pdf_page_index");
        }
        try {
            File file = new File(pdfPath);
            setTitle(file.getName());
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
            // Clamps the index to the last page, so a saved index 7 in a 3-page file shows index
            // 2; an empty file uses 0.
            showPage(Math.min(pageIndex, Math.max(pdfRenderer.getPageCount() - 1, 0)));
        } catch (IOException | RuntimeException e) {
            // A missing path, an unreadable file or an invalid PDF ends here. new File(null)
            // throws NullPointerException, which is caught as a RuntimeException.
            Toast.makeText(this, R.string.pdf_open_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The renderer is closed before the descriptor it reads from; either may still be null
            // if onCreate failed.
            if (pdfRenderer != null) pdfRenderer.close();
            if (fileDescriptor != null) fileDescriptor.close();
        } catch (IOException ignored) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pdf_page_index", pageIndex);
    }
}
