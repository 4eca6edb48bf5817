package com.norbevan.book.view.base;

import com.norbevan.book.controller.ProAccountController;

// a screen told when the Pro status changes while it is shown
public abstract class ProStatusObserverFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        ProAccountController.getInstance().setProAccountPropertyListener(this::onProStatusChanged);
    }

    @Override
    public void onPause() {
        ProAccountController.getInstance().setProAccountPropertyListener(null);
        super.onPause();
    }

    protected abstract void onProStatusChanged(boolean isProEnabled);
}
