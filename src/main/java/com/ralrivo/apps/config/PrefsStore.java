/*
 * Static wrapper over one private SharedPreferences file, opened lazily through the application
 * context that AppDelegate holds.
 */
package com.ralrivo.apps.config;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsStore
{
    private static SharedPreferences preferences;

    static void remove( String key )
    {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove( key );
        // apply writes asynchronously, unlike putString, which commits synchronously.
        editor.apply();
    }

    public static String getString( String key, String defaultValue )
    {
        return getPreferences().getString( key, defaultValue );
    }

    static void putString( String key, String value )
    {
        // A null value is ignored, so passing null never deletes a key; remove must be used for
        // that.
        if ( value != null )
        {
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString( key, value );
            editor.commit();
        }
    }

    /**
     * Needs AppDelegate.onCreate to have run; if the context is null nothing is cached and null is
     * returned, so the next call tries again.
     */
    private static SharedPreferences getPreferences()
    {
        if( preferences == null )
        {
            Context context = AppDelegate.getInstance().getContext();
            if ( context != null )
            {
                preferences = context.getSharedPreferences( "FreedooAppSharePrefSettings", Context.MODE_PRIVATE );
            }
        }
        return preferences;
    }
}
