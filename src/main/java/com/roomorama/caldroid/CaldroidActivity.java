package com.roomorama.caldroid;

import kr.co.pelvatix.mobile.base.BaseActivity;

/**
 * A screen that opens an {@link AlarmCaldroidFragment} and takes its callbacks. The log tag is
 * BaseActivity's {@code tag}.
 */
public abstract class CaldroidActivity extends BaseActivity {

    /**
     * The user cancelled the calendar dialog; the dialog closes itself afterwards.
     */
    protected abstract void a();

    /**
     * The user confirmed the calendar dialog. The screen decides whether the dialog closes.
     */
    protected abstract void b();

    /**
     * The calendar dialog's view is laid out and scrolled down to its buttons.
     */
    public abstract void scrollDown();
}
