/*
 * Shows one settings page in a WebView under a matching title. Callers set which before the
 * fragment is shown. onCreateView inflates the layout, binds the back click, looks up the views
 * and then picks the page, so the lookups must run before setTitleAndLoad. For the terms, privacy
 * and about pages the address is ServiceConnector.BASE_URL plus a path chosen by the stored
 * language.
 */
package com.ixvevio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvevio.android.R;
import com.ixvevio.android.services.ServiceConnector;
import com.orhanobut.hawk.Hawk;

public class OneofSettingsFragment extends BaseFragment {

    TextView titleTV;

    WebView webView;

    ProgressBar progressBar;




    /**
     * Page selector: 2 is terms, 3 privacy and 5 about, as set by SettingsFragment; 1 and 4 also
     * have cases. Any other value, such as the default 0, leaves the title and the page untouched.
     */
    public int which = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_oneofsettings,container,false);
        ButterKnife.inject(this,v);

        prepareView(v);

        setTitleAndLoad();

        return v;
    }

    private void setTitleAndLoad() {

        // Hides the progress bar whenever a page finishes loading; nothing in this class shows it
        // again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);

            }

        });
        switch (which){
            case 1:
                titleTV.setText(R.string.restore);
                webView.loadUrl("https://www.google.com.tr");
                break;
            case 2:
                titleTV.setText(R.string.terms);
                // The language comes from Hawk with en as the fallback, so after logout clears
                // Hawk the English path is used. A value other than en or tr loads nothing and
                // leaves the progress bar showing.
                if (Hawk.get("lang","en").equals("en")){
                    webView.loadUrl(ServiceConnector.BASE_URL+"/terms-of-use");
                }else if (Hawk.get("lang","en").equals("tr")){
                    webView.loadUrl(ServiceConnector.BASE_URL+"/kullanim-kosullari");
                }
                break;
            case 3:
                titleTV.setText(R.string.privacy);
                if (Hawk.get("lang","en").equals("en")){
                    webView.loadUrl(ServiceConnector.BASE_URL+"/privacy-policy");
                }else if (Hawk.get("lang","en").equals("tr")){
                    webView.loadUrl(ServiceConnector.BASE_URL+"/gizlilik-sozlesmesi");
                }
                break;
            case 4:
                titleTV.setText(R.string.license);
                webView.loadUrl("");
                break;
            case 5:
                titleTV.setText(R.string.about);

                if (Hawk.get("lang","en").equals("en")){
                    webView.loadUrl(ServiceConnector.BASE_URL+"/about");
                }else if (Hawk.get("lang","en").equals("tr")){
                    webView.loadUrl(ServiceConnector.BASE_URL+"/hakkinda");
                }
                break;
        }
    }


    @OnClick(R.id.backIV)
    public void onBackClicked(){
        getActivity().onBackPressed();
    }

    private void prepareView(View v) {

        progressBar = v.findViewById(R.id.progressBar);
        titleTV = v.findViewById(R.id.titleTV);



        webView = v.findViewById(R.id.webView);




    }


}
