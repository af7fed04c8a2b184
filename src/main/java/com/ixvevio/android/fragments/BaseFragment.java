/*
 * Base fragment that gives subclasses a message dialog, an issue-report dialog that sends its text
 * to the server, and a helper that binds R.id.recyclerView to a vertical LinearLayoutManager.
 */
package com.ixvevio.android.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvevio.android.R;
import com.ixvevio.android.extensions.AppProgress;
import com.ixvevio.android.services.API;
import com.ixvevio.android.services.APIListeners;
import com.ixvevio.android.services.responses.BaseResponse;

public class BaseFragment extends Fragment {

    /**
     * Set only by prepareRecyler; a subclass that declares its own recyclerView field hides this
     * one.
     */
    protected RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    public BaseFragment() {
    }

    /**
     * The typed text is sent when the send button is pressed. A circular progress dialog stays up
     * from the send until the BaseReceivedListener callback, which dismisses it whatever the
     * response holds.
     */
    public void showReportIssueDialog(final Activity activity) {

        new MaterialDialog.Builder(activity)
                .title(R.string.report_issue)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .positiveText(R.string.send)
                .input("", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        AppProgress.showCircularProgressDialog(activity);
                        API.with(activity).reportIssue(input.toString(), new APIListeners.BaseReceivedListener() {
                            @Override
                            public void onReceived(BaseResponse baseResponse) {
                                AppProgress.dismissProgressDialog();
                            }
                        });
                    }
                }).show();
    }


    public void showMessage(Activity activity, String message) {

        // Skips the dialog for a missing or finishing activity and for null or empty text, so
        // server text that may be absent can be passed in directly.
        if (activity == null || activity.isFinishing() ||
                message == null || message.equals("")) return;

        new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(getString(R.string.ok)).show();
    }


    /**
     * Call with the inflated root that contains R.id.recyclerView; the manager uses the default
     * vertical orientation, and no adapter is set here.
     */
    public void prepareRecyler(View v) {
        recyclerView = v.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }
}
