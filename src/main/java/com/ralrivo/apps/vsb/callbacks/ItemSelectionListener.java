/*
 * Callback reporting a chosen item by its key and its position.
 */
package com.ralrivo.apps.vsb.callbacks;

public interface ItemSelectionListener
{
    void onItemSelected( String key, int position );
}
