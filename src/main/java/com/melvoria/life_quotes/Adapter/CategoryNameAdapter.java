/*
 * Lists quote categories in a RecyclerView, one text row per CategoryNameList entry, and opens a
 * category's image list when its name is tapped. Each bind also sends an asynchronous request for
 * per-category quote counts. The row's adapter position, 0 through 6, picks which count to take
 * from the response. That count is parsed and kept in the adapter's int fields, alongside the
 * value stored in preferences for that category. A tap passes the category id and name to
 * navigateTo, which starts QuotesImagesActivity and finishes the host activity.
 */
package com.melvoria.life_quotes.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvoria.life_quotes.R;
import com.melvoria.life_quotes.activity.HomeActivity;
import com.melvoria.life_quotes.activity.QuotesImagesActivity;
import com.melvoria.life_quotes.helper.PreferencesHelper;
import com.melvoria.life_quotes.network.ApiServices;
import com.melvoria.life_quotes.network.ServiceGenerator;
import com.melvoria.life_quotes.network.model_classes.CategoryNameList;
import com.melvoria.life_quotes.network.model_classes.QuotesCount;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

public class CategoryNameAdapter extends RecyclerView.Adapter<CategoryNameAdapter.CategoryViewHolder> {
    /**
     * Holds the caller's list itself rather than a copy; rows are read from it by position.
     */
    List<CategoryNameList> categoryNames = new ArrayList<>();
    /**
     * An entry is appended for every count response received, before its status is checked, so the
     * list grows with each bind.
     */
    List<QuotesCount> quotesCounts = new ArrayList<>();
    private Context mContext;
    /**
     * For each category, get*_count holds the count parsed from the latest response, *_pref the
     * value read from preferences under that category's key, and the plain *_count the value kept
     * after comparing the two; all start at zero.
     */
    int sucess_count = 0, motivational_count = 0,
            finace_count = 0, entrepreneur_count = 0, perseverance_count = 0, passion_count=0, life_count=0,
            getsucess_count, getmotivational_count,
            getfinace_count, getentrepreneur_count, getperseverance_count, getpassion_count, getlife_count,
            success_pref, motive_pref, finace_pref,
            entrepreneu_pref, perseverance_pref,
            passion_pref, life_pref;

    /**
     * The context must be an Activity, because navigateTo casts it in order to finish it after
     * starting the next screen.
     */
    public CategoryNameAdapter(HomeActivity context, List<CategoryNameList> categoryNames) {
        this.mContext = context;
        this.categoryNames = categoryNames;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row view to the parent itself.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.caterogyname_layout, parent, false);
        return new CategoryViewHolder(listItem);

    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int positon) {

        holder.category_txt.setText(categoryNames.get(positon).getCategory());

        // A new request is made on every bind, so a row scrolled back into view fetches the counts
        // again; the answer arrives after this method has returned.
        ApiServices apiService = ServiceGenerator.createService(ApiServices.class);
        Call<QuotesCount> quotesCountCall = apiService.getCountOfQuotes();
        quotesCountCall.enqueue(new Callback<QuotesCount>() {
            @Override
            public void onResponse(Call<QuotesCount> call, Response<QuotesCount> response) {
                int code = response.code();
                QuotesCount quotesCount = response.body();

                quotesCounts.add(quotesCount);
                // Only a 200 response is used; on any other status the count fields keep their
                // previous values.
                if (code == HttpURLConnection.HTTP_OK) {

                    // The row position picks the category: 0 success, 1 motivational, 2 financial,
                    // 3 entrepreneur, 4 perseverance, 5 passion, 6 life; a position above 6
                    // matches no case and nothing is stored.
                    switch (positon) {

                        case 0: {

                            // Integer.parseInt throws NumberFormatException when the server sends
                            // a count that is not a decimal integer, for example "12a"; "12" gives
                            // 12.
                            getsucess_count = Integer.parseInt(quotesCount.getSuccess());
                            success_pref = PreferencesHelper.getPreferenceInt(mContext, PreferencesHelper.PREF_Sucess_count);
                            // Both branches store the fetched count: with a fetched 15 and a
                            // stored 10, or a fetched 5 and a stored 10, sucess_count ends as 15
                            // or 5. The preference only takes part in the comparison.
                            if (getsucess_count > success_pref) {
                                sucess_count = getsucess_count;

                            } else {
                                sucess_count = getsucess_count;
                            }
                            break;
                        }

                        case 1: {

                            // Same steps as case 0, using the motivational count and its own
                            // preference key.
                            getmotivational_count = Integer.parseInt(quotesCount.getMotivational());
                            motive_pref = PreferencesHelper.getPreferenceInt(mContext, PreferencesHelper.PREF_motivation_count);
                            if (getmotivational_count > motive_pref) {
                                motivational_count = getmotivational_count;
                            } else {
                                motivational_count = getmotivational_count;
                            }
                            break;
                        }

                        case 2: {
                            // Same steps as case 0, using the financial count and its preference
                            // key.
                            getfinace_count = Integer.parseInt(quotesCount.getFinancial());
                            finace_pref = PreferencesHelper.getPreferenceInt(mContext, PreferencesHelper.PREF_finacial_count);
                            if (getfinace_count > finace_pref) {
                                finace_count = getfinace_count;
                            } else {
                                finace_count = getfinace_count;
                            }
                            break;
                        }

                        case 3: {
                            // Same steps as case 0, using the entrepreneur count and its
                            // preference key.
                            getentrepreneur_count = Integer.parseInt(quotesCount.getEntrepreneur());
                            entrepreneu_pref = PreferencesHelper.getPreferenceInt(mContext, PreferencesHelper.PREF_entreprenure_count);
                            if (getentrepreneur_count > entrepreneu_pref) {
                                entrepreneur_count = getentrepreneur_count;
                            } else {
                                entrepreneur_count = getentrepreneur_count;
                            }
                            break;
                        }

                        case 4: {
                            // Same steps as case 0, using the perseverance count and its
                            // preference key.
                            getperseverance_count = Integer.parseInt(quotesCount.getPerseverance());
                            perseverance_pref = PreferencesHelper.getPreferenceInt(mContext, PreferencesHelper.PREF_preseverence_count);
                            if (getperseverance_count > perseverance_pref) {
                                perseverance_count = getperseverance_count;
                            } else {
                                perseverance_count = getperseverance_count;
                            }
                            break;
                        }

                        case 5: {
                            // Same steps as case 0, using the passion count and its preference
                            // key.
                            getpassion_count = Integer.parseInt(quotesCount.getPassion());
                            passion_pref = PreferencesHelper.getPreferenceInt(mContext, PreferencesHelper.PREF_passion_count);
                            if (getpassion_count > passion_pref) {
                                passion_count = getpassion_count;
                            } else {
                                passion_count = getpassion_count;
                            }
                            break;
                        }

                        case 6: {
                            // Same steps as case 0, using the life count and its preference key.
                            getlife_count = Integer.parseInt(quotesCount.getLife());
                            life_pref = PreferencesHelper.getPreferenceInt(mContext, PreferencesHelper.PREF_life_count);
                            if (getlife_count > life_pref) {
                                life_count = getlife_count;
                            } else {
                                life_count = getlife_count;
                            }
                            break;
                        }
                    }
                }
            }

            // A failed request leaves every count field as it was and shows nothing to the user.
            @Override
            public void onFailure(Call<QuotesCount> call, Throwable t) {

            }
        });

        // The listener is attached to the text view, not the whole row; positon is the position
        // captured when the row was bound.
        holder.category_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id arrives as a string and is parsed on tap; a non-numeric id throws
                // NumberFormatException here.
                int categoryId = Integer.parseInt(categoryNames.get(positon).getId());
                String categoryName = categoryNames.get(positon).getCategory();
                navigateTo(categoryId, categoryName);
            }
        });
    }

    /**
     * Sends the id and name as the "categoryId" and "categoryName" extras, then finishes the
     * current activity, so Back from the image list does not return to it.
     */
    private void navigateTo(int categoryId, String categoryName) {

        Intent categoryImages = new Intent(mContext, QuotesImagesActivity.class);
        categoryImages.putExtra("categoryId", categoryId);
        categoryImages.putExtra("categoryName", categoryName);
        mContext.startActivity(categoryImages);
        ((Activity) mContext).finish();
    }

    @Override
    public int getItemCount() {
        // The row count follows the category list only; count responses do not change it.
        return categoryNames.size();
    }


    /**
     * Looks up both views once per inflated row, so binding does not repeat findViewById.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageBadgeView imageBadgeView;
        private TextView category_txt;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            imageBadgeView = itemView.findViewById(R.id.imageBadgeView);
            category_txt = itemView.findViewById(R.id.cat_name);
        }
    }
}
