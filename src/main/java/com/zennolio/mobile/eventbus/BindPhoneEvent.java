/*
 * Event object that carries one boolean phone-binding flag, set when it is built and readable or
 * replaceable afterwards.
 */
package com.zennolio.mobile.eventbus;

public class BindPhoneEvent
{
    private boolean isBindPhone;


    public BindPhoneEvent(boolean isBindPhone)
    {
        this.isBindPhone = isBindPhone;
    }


    public boolean isBindPhone()
    {
        return isBindPhone;
    }


    public void setBindPhone(boolean bindPhone)
    {
        isBindPhone = bindPhone;
    }
}
