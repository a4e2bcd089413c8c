/*
 * Shows today's quote as a full-screen image with its title, fetched from the server when a
 * network is available. onCreateView wires the views and the close button, then calls
 * getTodayKavithai. That method shows a spinner and sends the request. On a 200 response with at
 * least one entry, it loads the first entry's image, sets its title and stores its id in
 * preferences.
 */
package com.melvoria.life_quotes;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.melvoria.life_quotes.helper.PreferencesHelper;
import com.melvoria.life_quotes.network.ApiServices;
import com.melvoria.life_quotes.network.ServiceGenerator;
import com.melvoria.life_quotes.network.model_classes.DailyQuotes;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TodayQuotesFragment extends Fragment {

    View view;
    DailyQuotes dailyQuotes;
    String todayQuote, notification_title;
    TextView kavithaiText, title_tv;
    Context context=getActivity();
    ImageView today_image, btncancel;
    private String mBaseUrl;
    String exitvalue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_full_screen, container, false);


        Bundle bundle = this.getArguments();
        // The fragment must be created with arguments holding an "ev" string, which the close
        // button reads later.
        exitvalue = bundle.getString("ev");
        btncancel = view.findViewById(R.id.btncancel);
        today_image = view.findViewById(R.id.today_image);
        title_tv = view.findViewById(R.id.notification_tv);
        mBaseUrl = AppConstant.ImagesUrl;

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf throws NumberFormatException for a non-numeric value; only 1
                // pops the back stack, and any other number makes the tap do nothing.
                int key = Integer.valueOf(exitvalue);
                if (key == 1) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        // When offline, only a toast is shown and no request is sent.
        if (isNetworkAvailable(getActivity())) {
            getTodayKavithai();
        } else {
            showToast("Check Your Internet Connection");
        }


        return view;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null context
     * or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Exceptions from the connectivity service are logged under "ContentValues" and treated as
        // no connection.
        try {
            final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected())
                return true;
        } catch (Exception e) {
            Log.e("ContentValues", "isNetworkAvailable()", e);
        }

        return false;
    }

    private void getTodayKavithai() {
        ApiServices apiService = ServiceGenerator.createService(ApiServices.class);

        // The spinner stays up until one of the callbacks dismisses it.
        final ProgressDialog loading = new ProgressDialog(getActivity());
        loading.setMax(100);
        loading.setMessage("Loading");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
        Call<DailyQuotes> call = apiService.getTodayQuotes();

        call.enqueue(new Callback<DailyQuotes>() {
            @Override
            public void onResponse(Call<DailyQuotes> call, Response<DailyQuotes> response) {
                // A fragment left while loading has no activity to show the answer in.
                if (getActivity() == null) {
                    return;
                }
                int code = response.code();

                // The body is read before the status check; only a 200 response with an entry
                // uses it.
                dailyQuotes = response.body();
                if (code == HttpURLConnection.HTTP_OK && !dailyQuotes.getData().isEmpty()) {

                    // Only the first entry is used; its image path is a file name appended to the
                    // image base address.
                    todayQuote = dailyQuotes.getData().get(0).getImagePath();
                    Picasso.with(getActivity()).load(mBaseUrl + todayQuote).into(today_image);
                    notification_title = dailyQuotes.getData().get(0).getNews();
                    title_tv.setText(notification_title);

                    // Remember the id of the latest daily quote
                    String idString = dailyQuotes.getData().get(0).getId();
                    try {
                        PreferencesHelper.setPreferenceInt(getActivity(), PreferencesHelper.PREF_DAILY_Quotes, Integer.parseInt(idString));
                    } catch (NumberFormatException e) {
                        // An id that does not parse as an integer is not stored.
                    }

                    // On the success path the dialog is dismissed only after the image, title and
                    // id have been handled.
                    loading.dismiss();

                } else {
                    // Reached for any non-200 status, and also for a 200 response with an empty
                    // list.
                    showToast("Failed ");
                    loading.dismiss();
                }
            }


            @Override
            public void onFailure(Call<DailyQuotes> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // The throwable's string form is appended to the message.
                showToast("Network Failed Try again later" + t);
                loading.dismiss();
            }
        });
    }

    private void showToast(String message) {
        // The toast uses the host activity as its context, so callers that may run after the
        // fragment is left check getActivity first.
        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
    }

}
