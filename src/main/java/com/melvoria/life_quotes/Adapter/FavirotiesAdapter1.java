/*
 * Shows favourite quotes stored as FavouriteData in a ViewPager, treating each entry's quote value
 * as an image file name appended to the image base address. Pages are built and removed with the
 * page view as its own key. getItemPosition reports every page as gone. getCurrentQuote reads the
 * entry under the pager's current page, so the list passed in and the pager must stay in step.
 */
package com.melvoria.life_quotes.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.melvoria.life_quotes.AppConstant;
import com.melvoria.life_quotes.R;
import com.melvoria.life_quotes.activity.FavoritesActivity;
import com.melvoria.life_quotes.database.FavouriteData;

import java.util.ArrayList;
import java.util.List;

public class FavirotiesAdapter1 extends PagerAdapter {

    Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<FavouriteData> quotesData = new ArrayList<>();
    String mBaseImageUrl;
    private ViewPager mViewPager;
    Animation anim;

    public FavirotiesAdapter1(FavoritesActivity context, List<FavouriteData> favouriteData, ViewPager vpMain) {
        this.mContext = context;
        // The inflater is created once here and reused for every page.
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mViewPager = vpMain;
        this.quotesData = favouriteData;
    }


    @Override
    public int getCount() {
        return quotesData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemViews = mLayoutInflater.inflate(R.layout.viewpage_images_layout, container, false);
        mBaseImageUrl = AppConstant.ImagesUrl;

        final ImageView imageView = itemViews.findViewById(R.id.viewPager_image);
        FavouriteData favouriteData = quotesData.get(position);
        // getQuotes supplies the file name, so for a value "a.jpg" the URL is the base address
        // immediately followed by "a.jpg".
        Picasso.with(mContext).load(mBaseImageUrl + favouriteData.getQuotes()).into(imageView);
        container.addView(itemViews);
        return itemViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Returns the stored value of the page now on screen; with an empty list, get(0) throws
     * IndexOutOfBoundsException.
     */
    public String getCurrentQuote() {
        FavouriteData favouriteData = quotesData.get(mViewPager.getCurrentItem());
        return favouriteData.getQuotes();
    }
}
