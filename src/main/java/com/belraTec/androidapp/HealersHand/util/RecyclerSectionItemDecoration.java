/*
 * Marks section starts in a RecyclerView. getItemOffsets reserves a band of space above each such
 * row, and onDrawOver paints a grey band with bold text into it. A SectionCallback answers which
 * positions start a section and what each header says. In sticky mode the topmost row's header is
 * pinned at y 0, and stickyTop lifts it once the next section's band would overlap it.
 */
package com.belraTec.androidapp.HealersHand.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a header band of headerHeight pixels above every row where a section starts, with the
 * section's text. When sticky, the header of the section at the top of the list stays at the top
 * until the next section's header pushes it up.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Used both as the space reserved above a section row and as the band's height.
     */
    private final int headerOffset;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        this.headerOffset = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        bandPaint.setColor(Color.parseColor("#EEEEEE"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setFakeBoldText(true);
        // The text is half the band height, e.g. 24 px in a 48 px band.
        textPaint.setTextSize(headerHeight * 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // NO_POSITION comes back for a view without a current adapter position, e.g. one being
        // removed, and such a view gets no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            boolean first = i == 0;
            if (sectionCallback.isSection(position)) {
                // The band fills the gap reserved above the row: a row top of 100 with a 48 px
                // offset puts the band at 52.
                int top = child.getTop() - headerOffset;
                if (sticky && first && top < 0) {
                    top = stickyTop(parent, i);
                }
                drawHeader(c, parent, top, sectionCallback.getSectionHeader(position));
            } else if (sticky && first) {
                // The row is mid-section, so getSectionHeader is asked for a non-section position
                // and must return that row's section header.
                drawHeader(c, parent, stickyTop(parent, i), sectionCallback.getSectionHeader(position));
            }
        }
    }

    /**
     * 0, or less while the next section's header is closer than headerHeight to the top.
     */
    private int stickyTop(RecyclerView parent, int index) {
        if (index + 1 < parent.getChildCount()) {
            View next = parent.getChildAt(index + 1);
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition != RecyclerView.NO_POSITION && sectionCallback.isSection(nextPosition)) {
                int nextTop = next.getTop() - headerOffset;
                // With a 48 px offset and the next row's top at 80, the next band starts at 32 and
                // this one at min(0, -16) = -16, so the two meet at 32.
                return Math.min(0, nextTop - headerOffset);
            }
        }
        return 0;
    }

    private void drawHeader(Canvas c, RecyclerView parent, int top, CharSequence header) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        c.drawRect(left, top, right, top + headerOffset, bandPaint);
        if (header == null) {
            return;
        }
        // Centres the text vertically. Ascent is negative, so with a 48 px band, ascent -22 and
        // descent 6, the baseline is top + 32.
        float baseline = top + (headerOffset - textPaint.descent() - textPaint.ascent()) / 2f;
        float padding = 16 * parent.getResources().getDisplayMetrics().density;
        c.drawText(header, 0, header.length(), left + padding, baseline, textPaint);
    }

    public interface SectionCallback {

        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }
}
