/*
 * Stand-in for the v13 support library's FragmentPagerAdapter, which no package registry serves:
 * a ViewPager adapter over android.app.Fragment pages that keeps every page it made, detaching
 * the ones the pager lets go and attaching them again when they come back.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends FragmentPagerBase {

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Unlike the support library's adapter, which builds the tag from its own prefix and
        // getItemId(position), this tag uses the position directly with a "pager:" prefix.
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, tag);
        }
        fragment.setMenuVisibility(isPrimaryItem(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().detach((Fragment) object);
    }
}
