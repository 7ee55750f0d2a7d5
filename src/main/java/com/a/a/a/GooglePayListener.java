/*
 * Abstract callback that receives an int id through googlePayFinished.
 */
package com.a.a.a;

public abstract class GooglePayListener
{
    public abstract void googlePayFinished(int id);
}
