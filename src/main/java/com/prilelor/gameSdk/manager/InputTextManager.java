/*
 * Keeps one view enabled only while a set of text fields are all non-empty. The Builder gathers
 * the fields and the main view, build registers the manager as a TextWatcher on each field, and
 * every edit re-checks all the fields.
 */
package com.prilelor.gameSdk.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties input fields to a main view (usually a button): the main view is enabled only while every
 * field holds some text.
 */
public final class InputTextManager implements TextWatcher {

    private final View mView;
    private final List<TextView> mViewSet;

    private InputTextManager(View view, List<TextView> viewSet) {
        mView = view;
        mViewSet = viewSet;
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    /**
     * Enables the main view if no field is empty, and disables it otherwise.
     */
    private void notifyChanged() {
        for (TextView view : mViewSet) {
            // isEmpty only tests for zero length, so a field holding just spaces counts as filled.
            // With no fields added, the main view is always enabled.
            if (TextUtils.isEmpty(view.getText())) {
                mView.setEnabled(false);
                return;
            }
        }
        mView.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the final text matters, so the check runs once the edit has been applied; the other two
     * callbacks stay empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public static final class Builder {

        private View mView;
        private final List<TextView> mViewSet = new ArrayList<>();

        private Builder() {
        }

        public Builder addView(TextView view) {
            mViewSet.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mView = view;
            return this;
        }

        /**
         * Starts watching every added field and sets the main view's state for the current text.
         */
        public InputTextManager build() {
            // The manager keeps the builder's own list, so a field added after build is checked
            // but never watched. setMain must come first, because notifyChanged below calls
            // setEnabled on the main view.
            InputTextManager manager = new InputTextManager(mView, mViewSet);
            for (TextView view : mViewSet) {
                view.addTextChangedListener(manager);
            }
            manager.notifyChanged();
            return manager;
        }
    }
}
