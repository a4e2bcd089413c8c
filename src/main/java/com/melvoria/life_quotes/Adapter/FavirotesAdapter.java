/*
 * Pages through favourite quote images in a ViewPager, one page per FavoritesList entry. Each
 * image is loaded by Picasso from the image base address plus the entry's image name.
 * instantiateItem builds and attaches a page and returns the page view itself as the key, which
 * isViewFromObject and destroyItem rely on.
 */
package com.melvoria.life_quotes.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.melvoria.life_quotes.AppConstant;
import com.melvoria.life_quotes.R;
import com.melvoria.life_quotes.activity.FavoritesActivity;
import com.melvoria.life_quotes.network.model_classes.FavoritesList;

import java.util.ArrayList;
import java.util.List;

public class FavirotesAdapter extends PagerAdapter {

    private Context mContext;
    private List<FavoritesList> images = new ArrayList<>();
    private ViewPager mViewPager;
    private String mBaseImageUrl;

    public FavirotesAdapter(FavoritesActivity context, List<FavoritesList> favorites, ViewPager vpMain) {
        this.mContext = context;
        this.images = favorites;
        this.mViewPager = vpMain;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough, because instantiateItem returns the inflated layout as the
        // page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Read on each page build, so every page uses whatever AppConstant.ImagesUrl holds at that
        // moment.
        mBaseImageUrl = AppConstant.ImagesUrl;

        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.viewpage_images_layout, container, false);
        final ImageView imageView = layout.findViewById(R.id.viewPager_image);
        FavoritesList favoritesList = images.get(position);
        // Picasso loads asynchronously, so the page is returned before its image appears.
        Picasso.with(mContext).load(mBaseImageUrl + favoritesList.getImageName()).into(imageView);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so it can be removed directly.
        container.removeView((View) object);
    }
}
