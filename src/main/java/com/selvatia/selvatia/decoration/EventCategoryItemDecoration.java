package com.selvatia.selvatia.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvatia.selvatia.util.Helper;

/** Puts the same space, given in dp, around every item of a list or grid. */
public class EventCategoryItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public EventCategoryItemDecoration(Context context, int spaceDp) {
        space = Helper.toPixels(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
