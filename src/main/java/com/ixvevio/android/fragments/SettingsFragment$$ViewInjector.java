/*
 * Hooks the premium row in SettingsFragment's layout to onPremiumCLicked through ButterKnife with
 * a debouncing click listener. findRequiredView fails when the row's id is absent from the layout.
 */
package com.ixvevio.android.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvevio.android.R;

public class SettingsFragment$$ViewInjector<T extends SettingsFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.premiumFL, "method 'onPremiumCLicked'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onPremiumCLicked();
                    }
                });
    }

    /**
     * No fields are bound, so there is nothing to reset.
     */
    @Override public void reset(T target) {
    }
}
