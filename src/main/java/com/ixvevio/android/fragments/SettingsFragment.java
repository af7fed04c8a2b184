/*
 * Builds the settings menu, where each row gets a click handler that opens a page, a dialog or a
 * purchase. Terms, privacy and about open OneofSettingsFragment with which set to 2, 3 or 5. The
 * language dialog stores a code in Hawk that OneofSettingsFragment reads back. Logout wipes Hawk
 * and the user singleton and restarts at SplashActivity. prepareView looks up every row before
 * onCreateView attaches listeners, and it hides the restore row and, for premium users, the
 * premium row.
 */
package com.ixvevio.android.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvevio.android.R;
import com.ixvevio.android.activities.BaseActivity;
import com.ixvevio.android.activities.MainActivity;
import com.ixvevio.android.activities.SplashActivity;
import com.ixvevio.android.services.models.User;
import com.orhanobut.hawk.Hawk;

import java.util.Locale;

public class SettingsFragment extends BaseFragment {

    FrameLayout reportIssueFL;
    FrameLayout premiumFL;
    ImageView backIV;
    FrameLayout restoreFL;
    FrameLayout languageFL;
    FrameLayout termsFL;
    FrameLayout privacyFL;
    FrameLayout aboutFL;
    FrameLayout logoutFL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_settings,container,false);
        // ButterKnife binds only the premium click here; the row fields themselves are filled in
        // by prepareView.
        ButterKnife.inject(this,v);

        prepareView(v);

        // Back defers to the activity's own back handling.
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        reportIssueFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportIssueDialog(getActivity());
            }
        });

        restoreFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        termsFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneofSettingsFragment oneofSettingsFragment = new OneofSettingsFragment();
                // which must be set before setScreen so that onCreateView of the new fragment sees
                // it; 2 selects the terms page.
                oneofSettingsFragment.which = 2;

                ((BaseActivity) getActivity()).setScreen(oneofSettingsFragment);
            }
        });

        privacyFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneofSettingsFragment oneofSettingsFragment = new OneofSettingsFragment();
                oneofSettingsFragment.which = 3;

                ((BaseActivity) getActivity()).setScreen(oneofSettingsFragment);
            }
        });

        aboutFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneofSettingsFragment oneofSettingsFragment = new OneofSettingsFragment();
                oneofSettingsFragment.which = 5;

                ((BaseActivity) getActivity()).setScreen(oneofSettingsFragment);
            }
        });


        // Item order matters: index 0 maps to en and index 1 to tr in the callback below.
        final String[] lang = new String[]{"English","Türkçe"};
        languageFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MaterialDialog.Builder(getContext())
                        .title(R.string.lang_title)
                        .items(lang)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                                // Stores the code for OneofSettingsFragment and switches the app
                                // Resources to the new Locale. It then shows a new
                                // SettingsFragment so its strings are inflated under that locale,
                                // and finally calls onBackPressed on the activity.
                                if (which == 0){

                                    Hawk.put("lang","en");
                                    Locale locale = new Locale("en", "EN");
                                    Resources res = getResources();
                                    Configuration conf = res.getConfiguration();
                                    conf.locale = locale;
                                    res.updateConfiguration(conf, null);
                                    SettingsFragment settingsFragment = new SettingsFragment();
                                    ((BaseActivity) getActivity()).setScreen(settingsFragment);
                                    getActivity().onBackPressed();

                                }

                                // Same steps for Turkish; no other index can occur, since the list
                                // has two items.
                                if (which == 1){

                                    Hawk.put("lang","tr");
                                    Locale locale = new Locale("tr", "TR");
                                    Resources res = getResources();
                                    Configuration conf = res.getConfiguration();
                                    conf.locale = locale;
                                    res.updateConfiguration(conf, null);

                                    SettingsFragment settingsFragment = new SettingsFragment();
                                    ((BaseActivity) getActivity()).setScreen(settingsFragment);
                                    getActivity().onBackPressed();

                                }


                            }
                        })
                        .show();
            }
        });

        logoutFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MaterialDialog.Builder(getActivity())
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // deleteAll removes every Hawk value, including the lang choice,
                                // so OneofSettingsFragment falls back to en afterwards. The
                                // singleton is cleared before SplashActivity starts, and this
                                // activity is finished so that back cannot return to it.
                                Hawk.deleteAll();
                                User.setInstance(null);

                                Intent intent = new Intent(getActivity(), SplashActivity.class);
                                startActivity(intent);
                                getActivity().finish();


                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            }
                        })
                        .content(R.string.logout_content)
                        .positiveText(R.string.logout_positive)
                        .negativeText(R.string.logout_negative)
                        .show();
            }
        });

        return v;
    }

    /**
     * Casts the host to MainActivity, so this fragment must be shown inside MainActivity or the
     * click throws ClassCastException.
     */
    @OnClick(R.id.premiumFL)
    public void onPremiumCLicked(){


        ((MainActivity)getActivity()).purchase();

    }


    private void prepareView(View v) {

        reportIssueFL = v.findViewById(R.id.reportIssueFL);
        premiumFL = v.findViewById(R.id.premiumFL);
        backIV = v.findViewById(R.id.backIV);
        restoreFL = v.findViewById(R.id.restoreFL);
        languageFL = v.findViewById(R.id.languageFL);
        termsFL = v.findViewById(R.id.termsFL);
        privacyFL = v.findViewById(R.id.privacyFL);
        aboutFL = v.findViewById(R.id.aboutFL);
        logoutFL = v.findViewById(R.id.logoutFL);


        // The restore row starts hidden for every user; the premium check below hides it again
        // along with the premium row.
        restoreFL.setVisibility(View.GONE);

        User.getInstance();
        // Premium users have nothing to buy, so the premium row is removed for them.
        if (User.isPremiumUser()){
            premiumFL.setVisibility(View.GONE);
            restoreFL.setVisibility(View.GONE);
        }


    }


}
