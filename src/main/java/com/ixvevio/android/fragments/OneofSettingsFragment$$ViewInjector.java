/*
 * Wires the back image in OneofSettingsFragment's layout to onBackClicked through ButterKnife.
 * findRequiredView fails at once when the layout lacks that id, and the debouncing listener drops
 * taps that follow too closely.
 */
package com.ixvevio.android.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvevio.android.R;

public class OneofSettingsFragment$$ViewInjector<T extends OneofSettingsFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.backIV, "method 'onBackClicked'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onBackClicked();
                    }
                });
    }

    /**
     * Nothing to clear, since only a click listener is bound and no fields are.
     */
    @Override public void reset(T target) {
    }
}
