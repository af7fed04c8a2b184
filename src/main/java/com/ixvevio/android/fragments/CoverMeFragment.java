/*
 * Shows the signed-in user's profile, a row of selected accounts and a button that sends a cover
 * request, then locks that button behind a countdown whose length comes from the server. On
 * creation it fills the views from the User singleton, asks the server whether a request may be
 * sent, starts runnable with the returned wait, and loads the selected accounts into the list. A
 * button press starts a zoom animation that repeats while the request is in flight. When the
 * response raises count to an even value, the next animation end hands over to timer for the new
 * wait. count, time, isActive and handler are shared by the click handler, both countdowns and the
 * animation listener.
 */
package com.ixvevio.android.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.badoo.mobile.util.WeakHandler;
import com.ixvevio.android.R;
import com.ixvevio.android.activities.BaseActivity;
import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.adapters.RecycleAdapterHesaplar;
import com.ixvevio.android.services.API;
import com.ixvevio.android.services.APIListeners;
import com.ixvevio.android.services.models.User;
import com.ixvevio.android.services.models.UserModel;
import com.ixvevio.android.services.responses.CheckCoverMeAvailableResponse;
import com.ixvevio.android.services.responses.CoverMeResponse;
import com.ixvevio.android.services.responses.GetSelectedAccountsResponse;
import com.ixvevio.android.services.responses.SelectedAccountResponse;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class CoverMeFragment extends BaseFragment implements RecycleAdapterHesaplar.ItemClickListener {

    RecycleAdapterHesaplar adapter;
    /**
     * This class's own field, which hides BaseFragment's recyclerView, so
     * BaseFragment.prepareRecyler would fill the other one; prepareView sets this one.
     */
    RecyclerView recyclerView;
    private InterstitialAd interstitialAd;
    LinearLayout looklikeLL;
    ImageView backppIV, buttonIV, coverIV, mainppIV, settingsIV, mainpp2IV;
    /**
     * The eight liked-photo views in layout order, filled by prepareLikedPhotos; setLikedPhotos
     * pairs them by index with the URLs.
     */
    ArrayList<ImageView> liked_Images;
    TextView fullnameTV, usernameTV, likedTimeTV, likedTV, timeTV;
    /**
     * Zoom-in animation loaded in onCreateView; its listener loops it while count is odd and
     * starts timer once count is even.
     */
    Animation animation = null;
    /**
     * Selected accounts shown in the list; each getSelectedAccounts response replaces it and it is
     * written back to the User singleton.
     */
    public ArrayList<UserModel> array = new ArrayList<>();
    /**
     * Gate for reposting both countdowns; it is cleared by onDestroyView, by a finished trial, and
     * by timer when it unlocks the button.
     */
    boolean isActive = false;
    ImageView backToSearchIV;
    /**
     * Counts presses and responses: a press moves it from even to odd and a successful response
     * moves it back to even, so an odd value means a request is pending. Example: 0 on creation, 1
     * after a press, 2 after the response.
     */
    public int count = 0;
    /**
     * Posts both countdown runnables with a 1000 ms delay.
     */
    WeakHandler handler;
    /**
     * Seconds left before the button unlocks; set from next_valid_call and decremented once per
     * second by runnable or timer.
     */
    public int time;
    /**
     * Application id passed to MobileAds.initialize; AD_UNIT_ID below is set on the interstitial.
     * Both are used only for non-premium users.
     */
    public static final String AD_ID = "ca-app-pub-3940256099942544~3347511713";
    public static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coverme, container, false);
        isActive = true;
        handler = new WeakHandler();
        prepareView(v);
        // Must fill liked_Images before any checkCoverMe or coverMe response reaches
        // setLikedPhotos, which hides the liked-photos row unless exactly eight views exist.
        prepareLikedPhotos(v);
        prepareAds();
        count = 0;
        time = 0;
        checkCoverMe();
        setClickListener();
        // The button stays disabled until a countdown reaches zero. This comes after
        // setClickListener, because setOnClickListener makes the button clickable.
        buttonIV.setClickable(false);
        // Starts from the cached account list; this adapter isn't attached, and
        // getSelectedAccounts below builds and attaches the one the list shows.
        array = User.getInstance().refreshUserResponse.selected_accounts;
        adapter = new RecycleAdapterHesaplar(getActivity(), array);
        getSelectedAccounts();
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("animation", "start");
                buttonIV.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Still odd means the coverMe response hasn't arrived, or the favourite check
                // stopped the call, so the zoom restarts. The response's count++ makes count even,
                // and the next end starts timer. A finished trial resets count and time to 0, so
                // timer then unlocks on its first tick.
                if (count % 2 == 1) {
                    coverIV.startAnimation(animation);
                } else {
                    buttonIV.setClickable(false);
                    coverIV.setAlpha(0.3f);
                    timeTV.setVisibility(View.VISIBLE);
                    startTimer();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return v;
    }

    /**
     * Asks the server for the current wait and the last liked photos, then locks the button and
     * starts runnable one second later. A next_valid_call of 0 leaves timeTV's text as it was, and
     * runnable's first tick takes time to -1 and unlocks the button.
     */
    private void checkCoverMe() {

        API.with(getActivity()).checkCoverMeAvailable(new APIListeners.CheckCoverMeAvailableListener() {
            @Override
            public void onRecieved(CheckCoverMeAvailableResponse checkCoverMeAvailableResponse) {

                setLikedPhotos(checkCoverMeAvailableResponse.liked_photos, checkCoverMeAvailableResponse.covered_time_passed);
                time = checkCoverMeAvailableResponse.next_valid_call;
                if (time != 0) {
                    timeTV.setText(Html.fromHtml(getTime(time)));
                }
                buttonIV.setClickable(false);
                coverIV.setAlpha(0.3f);
                timeTV.setVisibility(View.VISIBLE);
                handler.postDelayed(runnable, 1000);
            }
        });
    }

   /**
    * Countdown started by checkCoverMe. It keeps posting while isActive and time is positive, so it
    * stops on the tick that unlocks the button and never runs beside timer.
    */
   final Runnable runnable = new Runnable() {
        public void run() {
            // Decrements before the check: with time 3 the ticks show 2, then 1, then 0 and
            // unlock, three seconds after checkCoverMe's post.
            time--;
            timeTV.setText(Html.fromHtml(getTime(time)));
            if (time <= 0) {
                buttonIV.setClickable(true);
                handler.removeCallbacks(this);
                timeTV.setVisibility(View.INVISIBLE);
                coverIV.setAlpha(1.0f);
            }
            if (isActive && time > 0)
                handler.postDelayed(this, 1000);
        }
    };

    /**
     * Both navigation clicks remove pending runnable ticks before replacing the screen; timer is
     * removed in onDestroyView instead. The host must be a BaseActivity.
     */
    private void setClickListener() {

        backToSearchIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(runnable);
                SearchFragment fragment = new SearchFragment();
                ((BaseActivity) getActivity()).setScreen(fragment);
            }
        });

        settingsIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(runnable);
                SettingsFragment fragment = new SettingsFragment();
                ((BaseActivity) getActivity()).setScreen(fragment);
            }
        });

        buttonIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only on an even count, since odd means a request is already pending. The
                // animation starts before the request, so it keeps looping until the response
                // arrives.
                if (count % 2 == 0) {
                    buttonIV.setClickable(false);
                    coverIV.startAnimation(animation);
                    count++;

                    // Fewer selected accounts than min_favourite_account_count skips the server
                    // call and shows a dialog that moves to the search screen; count stays odd, so
                    // the zoom keeps repeating meanwhile. A null array goes straight to the call.
                    if (array != null && array.size() < User.getInstance().refreshUserResponse.min_favourite_account_count) {
                        showNewFavouriteRequired();
                    } else {

                        API.with(getActivity()).coverMe(new APIListeners.CoverMeListener() {
                            @Override
                            public void onRecieved(CoverMeResponse coverMeResponse) {

                                // trial_finished is a nullable Boolean, so it is checked for null
                                // first. A finished trial offers premium and resets count and time
                                // to 0, so the animation end starts timer, which unlocks on its
                                // first tick.
                                if (coverMeResponse.trial_finished != null && coverMeResponse.trial_finished) {
                                    askPremium(coverMeResponse.trial_finished_text);
                                    isActive = false;
                                    count = 0;
                                    time = 0;
                                } else {
                                    setLikedPhotos(coverMeResponse.liked_photos, coverMeResponse.covered_time_passed);
                                    // The server reports deleted private accounts, so the list is
                                    // reloaded; the reload may also show the minimum-count dialog.
                                    if (coverMeResponse.deteled_private_account_count != null &&
                                            coverMeResponse.deteled_private_account_count > 0) {
                                        getSelectedAccounts();
                                    }
                                    // This second increment makes count even, so the looping
                                    // animation's next end starts timer with the time set just
                                    // below.
                                    count++;
                                    time = coverMeResponse.next_valid_call;
                                    timeTV.setText(Html.fromHtml(getTime(time)));
                                    showMessage(getActivity(), coverMeResponse.returnText);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows the server's trial_finished_text. Only the positive button acts, starting a purchase
     * through MainActivity.
     */
    private void askPremium(String trial_finished_text) {

        new MaterialDialog.Builder(getContext())
                .title(R.string.get_premium)
                .content(trial_finished_text)
                .positiveText(R.string.buy_premium)
                .negativeText(R.string.closingapp_negative)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        getPremium();
                    }

                    @Override
                    public void onAny(MaterialDialog dialog) {
                        super.onAny(dialog);
                    }
                })
                .show();
    }

    private void showGetPremiumPopup() {

        new MaterialDialog.Builder(getContext())
                .title(R.string.get_remium)
                .positiveText(R.string.buy_premium)
                .negativeText(R.string.closingapp_negative)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        getPremium();
                    }

                    @Override
                    public void onAny(MaterialDialog dialog) {
                        super.onAny(dialog);
                    }
                })
                .show();
    }

    /**
     * Casts the host to MainActivity; any other host throws ClassCastException.
     */
    private void getPremium() {
        ((MainActivity) getActivity()).purchase();
    }

    /**
     * onAny runs for whichever button is pressed, so every choice removes runnable and switches to
     * SearchFragment.
     */
    private void showNewFavouriteRequired() {

        new MaterialDialog.Builder(getContext())
                .title(R.string.new_user_required)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onAny(MaterialDialog dialog) {
                        super.onAny(dialog);
                        handler.removeCallbacks(runnable);
                        SearchFragment fragment = new SearchFragment();
                        ((BaseActivity) getActivity()).setScreen(fragment);
                    }
                })
                .show();
    }


    /**
     * Updates the liked-photos row only when the URL list and liked_Images both hold exactly eight
     * items; otherwise, including for a null list, the row is hidden. URLs load in order, so the
     * first goes to liked1IV. A null time_passed keeps the previous label and time text.
     */
    private void setLikedPhotos(ArrayList<String> liked_photos, String time_passed) {

        if (liked_photos != null && liked_Images != null && liked_Images.size() == 8
                && liked_photos.size() == 8) {

            int c = 0;
            for (String photo : liked_photos) {

                Picasso.with(getContext()).load(photo).into(liked_Images.get(c));
                c++;
            }

            if (time_passed != null) {
                // Replaces the bold name set in prepareView with the bold username followed by the
                // likedmedias string.
                likedTV.setText(Html.fromHtml("<b>" + User.getInstance().username + "</b> " + getString(R.string.likedmedias)));
                likedTimeTV.setText(time_passed);
            }

            looklikeLL.setVisibility(View.VISIBLE);

        } else {
            looklikeLL.setVisibility(View.INVISIBLE);
        }
    }

    private void prepareLikedPhotos(View v) {
        liked_Images = new ArrayList<>();
        liked_Images.add(v.findViewById(R.id.liked1IV));
        liked_Images.add(v.findViewById(R.id.liked2IV));
        liked_Images.add(v.findViewById(R.id.liked3IV));
        liked_Images.add(v.findViewById(R.id.liked4IV));
        liked_Images.add(v.findViewById(R.id.liked5IV));
        liked_Images.add(v.findViewById(R.id.liked6IV));
        liked_Images.add(v.findViewById(R.id.liked7IV));
        liked_Images.add(v.findViewById(R.id.liked8IV));
    }

    /**
     * Premium users skip ad setup, which leaves interstitialAd null; showInterstitial checks for
     * that before use.
     */
    private void prepareAds() {

        User.getInstance();
        if (!User.isPremiumUser()) {
            MobileAds.initialize(getActivity(), AD_ID);
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(AD_UNIT_ID);
        }
    }

    /**
     * Shows the interstitial only when one was created and has finished loading.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            Log.d("interstitialAd", "showInterstitial");
            interstitialAd.show();
        }
    }

    private void startTimer() {
        // The last countdown cleared isActive; this one must post again.
        isActive = true;
        handler.postDelayed(timer, 1000);
    }

    /**
     * Countdown started at animation end. On the tick that finds time at 0 it unlocks the button
     * and clears isActive; startTimer sets it again for the next countdown.
     */
    Runnable timer = new Runnable() {
        public void run() {

            // Checked before the decrement, so a start value of N unlocks on tick N+1. With N=2
            // the ticks leave 1, then 0, then unlock and take time to -1.
            if (time == 0) {
                buttonIV.setClickable(true);
                handler.removeCallbacks(this);
                timeTV.setVisibility(View.INVISIBLE);
                coverIV.setAlpha(1.0f);
                isActive = false;
            }

            time--;
            timeTV.setText(Html.fromHtml(getTime(time)));

            if (isActive)
                handler.postDelayed(this, 1000);
        }
    };

    /**
     * Clearing isActive stops both countdowns from reposting. timer's pending tick is also
     * removed, while a pending runnable tick still runs once and then stops.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isActive = false;
        handler.removeCallbacks(timer);
    }

    /**
     * Binds the views and fills the header from refreshUserResponse.user. The profile picture
     * loads three times: blurred into the background and plain into both avatar views. The list
     * here is horizontal, unlike the vertical manager set by BaseFragment.prepareRecyler.
     */
    private void prepareView(View v) {

        likedTV = v.findViewById(R.id.likedTV);
        likedTimeTV = v.findViewById(R.id.likedTimeTV);
        looklikeLL = v.findViewById(R.id.looklikeLL);

        recyclerView = v.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        backppIV = v.findViewById(R.id.backppIV);
        mainppIV = v.findViewById(R.id.mainppIV);
        mainpp2IV = v.findViewById(R.id.mainpp2IV);
        buttonIV = v.findViewById(R.id.buttonIV);
        coverIV = v.findViewById(R.id.coverIV);
        backToSearchIV = v.findViewById(R.id.backToSearchIV);
        fullnameTV = v.findViewById(R.id.fullnameTV);
        usernameTV = v.findViewById(R.id.usernameTV);
        settingsIV = v.findViewById(R.id.settingsIV);
        timeTV = v.findViewById(R.id.timeTV);

        // Both start hidden; checkCoverMe shows timeTV, and setLikedPhotos shows the row once
        // eight photos arrive.
        timeTV.setVisibility(View.INVISIBLE);
        looklikeLL.setVisibility(View.INVISIBLE);
        Picasso.with(getContext()).
                load(User.getInstance().refreshUserResponse.user.profile_picture).
                transform(new BlurTransformation(getContext())).
                into(backppIV);
        Picasso.with(getContext()).load(User.getInstance().refreshUserResponse.user.profile_picture).into(mainppIV);
        Picasso.with(getContext()).load(User.getInstance().refreshUserResponse.user.profile_picture).into(mainpp2IV);
        fullnameTV.setText(User.getInstance().refreshUserResponse.user.full_name);
        usernameTV.setText("@" + User.getInstance().refreshUserResponse.user.username);
        likedTV.setText(Html.fromHtml("<b>" + User.getInstance().refreshUserResponse.user.username + "</b>"));
    }

    /**
     * Asks for confirmation with server-provided texts, and Cancel does nothing. On success it
     * removes the item at pos from the current array, writes the list back to the singleton and
     * reloads from the server, which rebuilds the adapter.
     */
    @Override
    public void onItemClicked(final UserModel selectedAccount, final int pos) {

        new MaterialDialog.Builder(getActivity())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        API.with(getActivity()).deselectFavouriteAccount(selectedAccount.insta_user_id, new APIListeners.ResponseListener() {
                            @Override
                            public void onSuccess(SelectedAccountResponse selectedAccountResponse) {
                                array.remove(pos);
                                User.getInstance().refreshUserResponse.selected_accounts = array;
                                getSelectedAccounts();
                            }
                        });
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        })
                .content(User.getInstance().refreshUserResponse.language_texts.ask_deselect_favourite_account)
                .positiveText(User.getInstance().refreshUserResponse.language_texts.yes)
                .negativeText(User.getInstance().refreshUserResponse.language_texts.cancel)
                .show();

    }

    /**
     * Each response replaces array and attaches a new adapter with this fragment as its click
     * listener, then stores the list in the User singleton and calls User.update(). A list shorter
     * than min_favourite_account_count opens the dialog that leaves for the search screen; a null
     * list skips that check.
     */
    public void getSelectedAccounts() {

        API.with(getActivity()).getSelectedAccounts(new APIListeners.SelectedAccountsListener() {
            @Override
            public void onRecieved(GetSelectedAccountsResponse getSelectedAccountsResponse) {
                array = getSelectedAccountsResponse.selected_accounts;
                adapter = new RecycleAdapterHesaplar(getActivity(), array);
                adapter.setOnItemClickListener(CoverMeFragment.this);
                recyclerView.setAdapter(adapter);

                User.getInstance().refreshUserResponse.selected_accounts = getSelectedAccountsResponse.selected_accounts;
                User.update();

                if (array != null && array.size() < User.getInstance().refreshUserResponse.min_favourite_account_count) {
                    showNewFavouriteRequired();
                }
            }
        });
    }

    /**
     * Splits seconds into hours, leftover minutes and leftover seconds, joined with <br/> for
     * Html.fromHtml; the hours line appears only when hours is above 0. Example: 3725 gives dakika
     * 62 and saat 1, then 2 leftover minutes and 5 seconds, giving 1 with the hours string, 2 with
     * the minute string, 5 with the second string, then the remain string. Any exception, such as
     * unboxing a null time, returns an empty string.
     */
    public String getTime(Integer time) {
        String returnText = "";
        try {
            int saniye = time;
            int dakika = saniye / 60;
            int saat = dakika / 60;
            int fazlaSaniye = saniye - dakika * 60;
            int fazlaDakika = dakika - saat * 60;

            returnText = fazlaDakika +
                    " " + getString(R.string.minute) + "<br/>"
                    + fazlaSaniye + " " + getString(R.string.second) + "<br/>" + getString(R.string.remain);

            if (saat > 0) {
                returnText = saat + "" +
                        " " + getString(R.string.hours) + " <br/>" + returnText;
            }
        } catch (Exception e) {
            return "";
        }

        return returnText;
    }
}
