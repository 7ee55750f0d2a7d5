/*
 * Callbacks a host implements to show its own purchase win or failure UI.
 */
package com.a.a.a;

public abstract class GooglePayUiListener
{
    public abstract void googlePayBuyWin(String skuID);
    public abstract void googlePayVerifyFail(String skuID);
}
