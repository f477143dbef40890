/*
 * Callback delivering a single result typed only as Object.
 */
package com.ralrivo.apps.vsb.callbacks;

public interface ResponseListener
{
    void onResult( Object object );
}
