package com.brileza.uptop.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.brileza.uptop.domain.model.AppItem;
import com.brileza.uptop.util.Utility;
import com.brileza.uptop.wheelview.WheelView;
import com.brileza.uptop.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the wheel each saved app's icon, in list order. A right-side wheel starts at the other
 * side of the selection, so it reads the list backwards and the items run top to bottom in list
 * order on both sides.
 */
public class WheelViewAdapter implements WheelAdapter {

    private List<AppItem> items;
    private List<Drawable> drawables = new ArrayList<>();
    private WheelView wheelView;

    public WheelViewAdapter(List<AppItem> items, PackageManager packageManager, Context context) {
        this.items = items;

        for (AppItem item : items) {
            // Utility.getDrawable returns null for a package that is not installed, and WheelView
            // leaves that slot blank.
            drawables.add(Utility.getDrawable(context, item.getPackageName()));
        }
    }

    public List<AppItem> getItems() {
        return items;
    }

    public void setWheelView(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * setWheelView must be called first, because wheelView is read here. position is a list index
     * and must be below getCount.
     */
    public void setDrawable(int position, Drawable drawable) {
        drawables.set(position, drawable);
        wheelView.invalidateItem(position);
    }

    @Override
    public Drawable getDrawable(int position) {
        return drawables.get(position);
    }

    @Override
    public int getFlippedPosition(int position) {
        // With 5 items, position 0 maps to 4 and position 4 maps to 0. Mapping twice returns the
        // original position.
        return getCount() - 1 - position;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
