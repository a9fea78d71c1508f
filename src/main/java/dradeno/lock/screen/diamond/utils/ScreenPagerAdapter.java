/*
 * Serves a fixed set of views that are already built to a ViewPager. Pages are kept in a list,
 * attached to the pager when it asks for a position and detached when it lets one go, but never
 * rebuilt.
 */
package dradeno.lock.screen.diamond.utils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over a list of views, one page each
 */
public class ScreenPagerAdapter extends PagerAdapter {

    private final ArrayList<View> pages = new ArrayList<View>();

    public void addPage(View page, int position) {
        // Inserts and shifts later pages along; the position must lie between 0 and the current
        // count.
        pages.add(position, page);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // The stored view itself is attached, so it must have no other parent at that moment.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int position = pages.indexOf(object);
        // Reporting the current index, or POSITION_NONE for a view no longer in the list, lets
        // notifyDataSetChanged move or drop pages.
        return position == -1 ? POSITION_NONE : position;
    }
}
