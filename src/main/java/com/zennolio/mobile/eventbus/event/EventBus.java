/*
 * Process-wide bus instance whose register is synchronized and skips objects already registered,
 * so repeated calls leave a single registration.
 */
package com.zennolio.mobile.eventbus.event;

/**
 * The SDK's event bus: greenrobot EventBus 2.4 (subscribers' onEvent / onEventMainThread methods),
 * except that registering an object that is already registered keeps the first registration.
 * NumberCaseFrgment registers on every onCreateView and unregisters once, in onDestroy.
 */
public class EventBus extends de.greenrobot.event.EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    @Override
    public synchronized void register(Object subscriber) {
        // The check and the registration run under the same lock, so two register calls on this
        // bus cannot both pass the check for one subscriber.
        if (!isRegistered(subscriber)) {
            super.register(subscriber);
        }
    }
}
