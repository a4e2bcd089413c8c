/*
 * Supplies a ViewPager with one page per ImageDataNum entry, each page an inflated layout whose
 * ImageView Picasso fills from AppConstant.ImagesUrl joined to the entry's image name. A page is
 * added to the container when it is created and removed when it is destroyed. The page object is
 * the view itself, so isViewFromObject compares by identity.
 */
package com.melvoria.life_quotes.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.melvoria.life_quotes.AppConstant;
import com.melvoria.life_quotes.R;
import com.melvoria.life_quotes.activity.QuotesFullViewActivity;
import com.melvoria.life_quotes.network.model_classes.ImageDataNum;

import java.util.ArrayList;
import java.util.List;

public class QuotesViewPagerAdapter extends PagerAdapter {

    private List<ImageDataNum>images;

    private ViewPager mViewPager;
    private Context mContext;
    private String mBaseImageUrl;


    public QuotesViewPagerAdapter(QuotesFullViewActivity context, List<ImageDataNum> images, ViewPager viewPager) {
        this.images=new ArrayList<>();
        mContext = context;
        // The caller's list is held as given, and getCount and instantiateItem read it on every
        // call.
        this.images=images;
        mViewPager=viewPager;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        mBaseImageUrl = AppConstant.ImagesUrl;

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.viewpage_images_layout, container, false);
        ImageView imageView=itemView.findViewById(R.id.viewPager_image);

        // position runs from 0 to getCount() - 1 as the pager asks for pages.
        final ImageDataNum imageData = images.get(position);
        // The URL is the base string joined straight to the image name, with no separator added
        // between them.
        Picasso.with(mContext).load(mBaseImageUrl+imageData.getImageName()).into(imageView);

        container.addView(itemView);

        // This view is the key object the pager later passes back to isViewFromObject and
        // destroyItem.
        return itemView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
