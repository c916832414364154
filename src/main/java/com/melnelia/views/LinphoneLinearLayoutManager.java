package com.melnelia.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout without predictive item animations: the history list swaps whole adapters
 * and lists, which those animations cannot follow.
 */
public class LinphoneLinearLayoutManager extends LinearLayoutManager {

    public LinphoneLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false skips the pre-layout pass that predictive animations need, which the
        // history list's adapter swaps cannot feed.
        return false;
    }
}
