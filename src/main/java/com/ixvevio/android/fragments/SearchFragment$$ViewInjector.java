/*
 * Binds the clear image in SearchFragment's layout to onCancelClicked via ButterKnife, with a
 * debouncing listener that ignores rapid repeat taps. findRequiredView fails when the id is
 * missing.
 */
package com.ixvevio.android.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvevio.android.R;

public class SearchFragment$$ViewInjector<T extends SearchFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.clearIV, "method 'onCancelClicked'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onCancelClicked();
                    }
                });
    }

    /**
     * Empty because the injector binds no fields that would need to be released.
     */
    @Override public void reset(T target) {
    }
}
