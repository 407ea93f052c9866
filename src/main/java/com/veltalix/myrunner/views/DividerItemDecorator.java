/*
 * RecyclerView decoration that paints the given drawable under visible children before the items
 * are drawn, inset by the list's padding and optionally by 60 px more on each side.
 */
package com.veltalix.myrunner.views;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecorator extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private Boolean exceptEndPosition;
    private Boolean withSidePadding;

    public DividerItemDecorator(Drawable divider, boolean exceptEndPosition, boolean withSidePadding) {
        this.exceptEndPosition = exceptEndPosition;
        this.withSidePadding = withSidePadding;
        this.divider = divider;
    }

    @Override
    public void onDraw(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + (withSidePadding ? 60 : 0);
        int right = parent.getWidth() - parent.getPaddingRight() - (withSidePadding ? 60 : 0);

        int childCount = parent.getChildCount();
        // The upper bound is childCount-1 when exceptEndPosition is true, so every visible child
        // gets a divider; when false it is childCount-2, and the last visible child gets none.
        // With 4 children, true draws 4 and false draws 3; with no children neither draws.
        for (int i = 0; i <= childCount - (exceptEndPosition ? 1 : 2); i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts at the child's bottom edge plus its bottom margin and is as tall
            // as the drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
