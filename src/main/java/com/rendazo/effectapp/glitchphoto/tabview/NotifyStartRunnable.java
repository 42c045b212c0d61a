package com.rendazo.effectapp.glitchphoto.tabview;

/**
 * Posted to the main thread so onStart is called before the bitmap is read.
 */
class NotifyStartRunnable implements Runnable {
    final FilterApplyRunnable owner;

    NotifyStartRunnable(FilterApplyRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.callback != null) {
            owner.callback.onStart();
        }
    }
}
