/*
 * Lets the user search accounts and mark them as favourites until a minimum count is reached. Each
 * edit stamps time and clears serviceCalled. The timeChecker loop, started in prepareView on
 * handler, waits for a pause in typing and calls search, which asks the API and swaps in a new
 * adapter over the returned users. Tapping a row selects or deselects that account on the server,
 * and each reply refreshes the counter text and whether nextIV is enabled. The loop runs until
 * onDestroyView sets handlerExit and removes the callback.
 */
package com.ixvevio.android.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvevio.android.R;
import com.ixvevio.android.activities.BaseActivity;
import com.ixvevio.android.adapters.RecycleAdapterKisiler;
import com.ixvevio.android.extensions.AppProgress;
import com.ixvevio.android.services.API;
import com.ixvevio.android.services.APIListeners;
import com.ixvevio.android.services.models.User;
import com.ixvevio.android.services.models.UserModel;
import com.ixvevio.android.services.responses.SearchUserResponse;
import com.ixvevio.android.services.responses.SelectedAccountResponse;
import com.ixvevio.android.utilities.KeyboardUtil;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment implements RecycleAdapterKisiler.ItemClickListener {

    TextView hintTV;
    TextView welcomeTV;
    ImageView nextIV;
    /**
     * Time of the last edit in milliseconds; a value of 0 lets the first poll fire at once.
     */
    long time = 0;
    /**
     * True once the current pause has produced a search, so each pause triggers at most one call.
     */
    boolean serviceCalled = false;

    ImageView clearIV;
    public ArrayList<UserModel> users;
    ProgressBar progress;
    /**
     * Set in onDestroyView so that a timeChecker tick already running does not post itself again.
     */
    boolean handlerExit = false;
    LinearLayout dummyLL;
    TextView selected_numberTV;

    RecycleAdapterKisiler adapter;

    EditText searchET;

    Handler handler;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_search,container,false);
        ButterKnife.inject(this,v);

        prepareView(v);

        prepareKeyboard();

        setListeners();

        getUsers();



        // nextIV is selected only when the selected count meets the minimum, so taps before then
        // do nothing. After that, a tap hides the keyboard and makes CoverMeFragment the root
        // screen.
        nextIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextIV.isSelected()) {
                    KeyboardUtil.hideKeyboard(getActivity());
                    CoverMeFragment coverMeFragment = new CoverMeFragment();
                    ((BaseActivity) getActivity()).setRootScreen(coverMeFragment);

                }
            }
        });

        return v;
    }

    /**
     * Rebuilds the list from the kept users only when an adapter already exists, as when the view
     * is created again for the same fragment instance. On a first creation adapter is still null,
     * so nothing happens.
     */
    private void getUsers() {



        if (adapter != null){


            progress.setVisibility(View.INVISIBLE);
            clearIV.setVisibility(View.VISIBLE);


            adapter = new RecycleAdapterKisiler(getActivity(), users);

            adapter.setOnItemClickListener(this);

            recyclerView.setAdapter(adapter);


        }

    }

    // Polls every 100 ms and starts the search once typing has paused for over 500 ms
    Runnable timeChecker = new Runnable() {
        @Override
        public void run() {

            if (!handlerExit) {
                long current = System.currentTimeMillis();

                // Example: a keystroke at 1000 ms sets time. Ticks from about 1100 to 1500 see a
                // gap of 500 or less and wait. The next tick, near 1600, searches once, and later
                // ticks skip because serviceCalled stays true until the next edit.
                if (current - time > 500) {
                    if (!serviceCalled) {
                        // The text is trimmed first, so input made only of spaces goes down the
                        // empty branch of search.
                        search(searchET.getText().toString().trim());
                    }
                    serviceCalled = true;
                }
                // Re-posts itself on every tick, whether or not a search ran; only handlerExit
                // ends the loop.
                handler.postDelayed(timeChecker, 100);
            }
        }
    };

    public void search(String keyword) {

        // Empty keyword: no API call is made. The list is emptied in place, the adapter is told,
        // and the spinner shown by onTextChanged is hidden.
        if (keyword.equals("")){

            progress.setVisibility(View.INVISIBLE);
            clearIV.setVisibility(View.GONE);

            if (users != null){
                users.clear();
            }
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }


        }else {



            // On reply, hides the spinner, shows the clear button, replaces users with the
            // response list and attaches a new adapter whose row taps come back to onItemClicked.
            API.with(getActivity()).searchUser(keyword, new APIListeners.SearchListener() {
                @Override
                public void onReceived(SearchUserResponse searchUserResponse) {

                    progress.setVisibility(View.INVISIBLE);
                    clearIV.setVisibility(View.VISIBLE);


                    users = searchUserResponse.users;

                    adapter = new RecycleAdapterKisiler(getActivity(), users);

                    adapter.setOnItemClickListener(SearchFragment.this);

                    recyclerView.setAdapter(adapter);


                }
            });



        }

    }

    @OnClick(R.id.clearIV)
    public void onCancelClicked(){
        // Setting empty text runs the empty branch of onTextChanged, which shows the welcome text
        // and hint and hides the list. That branch leaves time and serviceCalled alone, so once
        // the last search has run no new search follows.
        searchET.setText("");
    }

    /**
     * Swaps the welcome text for the list without touching the search state.
     */
    public void onWelcomeClicked(){
        welcomeTV.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }


    private void setListeners() {

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text returns the screen to the welcome state and leaves the poll timer as
                // it was.
                if (searchET.getText().toString().equals("")){
                    welcomeTV.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    hintTV.setVisibility(View.VISIBLE);
                }else {
                    welcomeTV.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    hintTV.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    clearIV.setVisibility(View.GONE);

                    // Restarting the timer and clearing serviceCalled is what lets timeChecker
                    // search again after the next 500 ms pause.
                    time = System.currentTimeMillis();
                    serviceCalled = false;

                    if (serviceCalled && searchET.getText().toString().trim().length() > 0) {

                        progress.setVisibility(View.VISIBLE);
                        clearIV.setVisibility(View.GONE);


                    }
                }





            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Search, done or an Enter key-down closes the keyboard and empties the box, which
                // resets the screen through onTextChanged. Focus then moves to dummyLL so searchET
                // does not take it back. Returning true marks the action as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchET.clearFocus();

                    KeyboardUtil.hideKeyboard(getActivity());

                    searchET.setText("");


                    dummyLL.requestFocus();


                    handled = true;


                }
                return handled;



            }
        });

        // Any change in scroll state, including the start of a drag, hides the keyboard.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                KeyboardUtil.hideKeyboard(getActivity());
            }

        });




    }

    private void prepareKeyboard() {

        // focusView runs right away and once more 100 ms later, posted on a local Handler that is
        // separate from the polling handler field.
        searchET.requestFocus();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                KeyboardUtil.focusView(getActivity(), searchET);
            }
        }, 100);
        KeyboardUtil.focusView(getActivity(), searchET);
    }

    private void prepareView(View v) {

        super.prepareRecyler(v);

        progress = v.findViewById(R.id.progress);
        dummyLL = v.findViewById(R.id.dummyLL);

        hintTV = v.findViewById(R.id.hintTV);
        searchET = v.findViewById(R.id.searchET);

        clearIV = v.findViewById(R.id.clearIV);

        welcomeTV = v.findViewById(R.id.welcomeTV);

        selected_numberTV = v.findViewById(R.id.selected_numberTV);

        // The counter is built from the cached refreshUserResponse, which must be loaded before
        // this view is made. The HTML text below replaces it: with a minimum of 3 and 1 selected,
        // it reads Minimum 3 and the acc string, then a new line with the now string and 1.
        selected_numberTV.setText(String.valueOf(User.getInstance().refreshUserResponse.selected_accounts.size() + " / " + User.getInstance().refreshUserResponse.min_favourite_account_count));

        selected_numberTV.setText(Html.fromHtml("Minimum " + String.valueOf(User.getInstance().refreshUserResponse.min_favourite_account_count + " " +getString(R.string.acc)+ "<br/>(" +getString(R.string.now)+ " " + User.getInstance().refreshUserResponse.selected_accounts.size() + ")")));


        nextIV = v.findViewById(R.id.nextIV);

        // Example: with a minimum of 3, 2 selected leaves nextIV unselected, while 3 or more
        // selects it.
        if (User.getInstance().refreshUserResponse.selected_accounts.size() < User.getInstance().refreshUserResponse.min_favourite_account_count){
            nextIV.setSelected(false);
        }else if (User.getInstance().refreshUserResponse.selected_accounts.size() >= User.getInstance().refreshUserResponse.min_favourite_account_count){
            nextIV.setSelected(true);
        }

        recyclerView.setVisibility(View.INVISIBLE);

        // The [min_acc] marker in the welcome string is replaced by the minimum count. Once any
        // account is already selected, the add_account text is shown instead.
        welcomeTV.setText(getString(R.string.welcome).replace("[min_acc]",User.getInstance().refreshUserResponse.min_favourite_account_count.toString()));

        if (User.getInstance().refreshUserResponse.selected_accounts.size() > 0) {

            welcomeTV.setText(getString(R.string.add_account));

        }


        progress.setVisibility(View.INVISIBLE);

        // Resetting handlerExit and time and creating a new Handler starts a fresh poll loop each
        // time the view is made. On a first creation, with time at 0 and serviceCalled false, the
        // first tick runs search on the empty box.
        handlerExit = false;
        time = 0;
        handler = new Handler();
        handler.postDelayed(timeChecker, 100);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // prepareView starts the polling again when the view is created again.
        handlerExit = true;
        // removeCallbacks drops a pending tick, and handlerExit covers a tick that is already
        // running.
        handler.removeCallbacks(timeChecker);
    }

    @Override
    public void onItemClicked(final UserModel userModel, final int pos) {

        AppProgress.showCircularProgressDialog(getActivity());

        // is_selected picks the call: a selected account is deselected by its id, and an
        // unselected one is sent whole to selectFavouriteAccount.
        if (userModel.is_selected) {

            API.with(getActivity()).deselectFavouriteAccount(userModel.id, new APIListeners.ResponseListener() {
                @Override
                public void onSuccess(SelectedAccountResponse selectedAccountResponse) {

                    if (users != null && adapter !=null) {
                        // userModel is the tapped account itself, so a search that has since
                        // replaced users cannot shift the mark to another row.
                        userModel.is_selected = false;
                        adapter.notifyDataSetChanged();
                    }

                    selected_numberTV.setText(String.valueOf(selectedAccountResponse.selected_account_count + " / " + User.getInstance().refreshUserResponse.min_favourite_account_count));

                    // The HTML text and the check below both use the selected_account_count from
                    // the response.
                    selected_numberTV.setText(Html.fromHtml("Minimum " + String.valueOf(User.getInstance().refreshUserResponse.min_favourite_account_count + " " +getString(R.string.acc)+ "<br/>(" +getString(R.string.now)+ " " + selectedAccountResponse.selected_account_count + ")")));


                    // Example: with a minimum of 3, a deselect that drops the count from 3 to 2
                    // disables nextIV again.
                    if (selectedAccountResponse.selected_account_count < User.getInstance().refreshUserResponse.min_favourite_account_count) {
                        nextIV.setSelected(false);
                    }else if (selectedAccountResponse.selected_account_count >= User.getInstance().refreshUserResponse.min_favourite_account_count) {
                        nextIV.setSelected(true);
                    }

                }
            });
        }else {

            API.with(getActivity()).selectFavouriteAccount(userModel, new APIListeners.ResponseListener() {
                @Override
                public void onSuccess(SelectedAccountResponse selectedAccountResponse) {

                    // Same steps as the deselect reply, with the flag on the tapped model set to
                    // true.
                    if (users != null && adapter !=null) {
                        userModel.is_selected = true;
                        adapter.notifyDataSetChanged();
                    }

                    selected_numberTV.setText(String.valueOf(selectedAccountResponse.selected_account_count + " / " + User.getInstance().refreshUserResponse.min_favourite_account_count));
                    selected_numberTV.setText(Html.fromHtml("Minimum " + String.valueOf(User.getInstance().refreshUserResponse.min_favourite_account_count + " " +getString(R.string.acc)+ "<br/>(" +getString(R.string.now)+ " " + selectedAccountResponse.selected_account_count + ")")));

                    // Example: with a minimum of 3, a reply count of 3 enables nextIV, so the next
                    // step can open.
                    if (selectedAccountResponse.selected_account_count < User.getInstance().refreshUserResponse.min_favourite_account_count) {
                        nextIV.setSelected(false);
                    }else if (selectedAccountResponse.selected_account_count >= User.getInstance().refreshUserResponse.min_favourite_account_count) {
                        nextIV.setSelected(true);
                    }
                }
            });

        }
    }
}
