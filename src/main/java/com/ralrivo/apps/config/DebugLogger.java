/*
 * Sends error and verbose messages to Android Log only while AppConstants.debugEnabled is true,
 * putting a fixed placeholder text in place of a null message so Log never receives null.
 */
package com.ralrivo.apps.config;

import android.util.Log;

public class DebugLogger
{
    public static void logError( String tag, String message )
    {
        if( AppConstants.debugEnabled )
        {
            if ( message != null )
            {
                Log.e( tag, message );
            }
            else
            {
                Log.e( tag, "Log message not set");
            }
        }
    }

    public static void v( String tag, String message )
    {
        if( AppConstants.debugEnabled )
        {
            if ( message != null )
            {
                Log.v( tag, message );
            }
            else
            {
                Log.v( tag, "Log message not set");
            }
        }
    }
}
