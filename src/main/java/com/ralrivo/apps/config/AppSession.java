/*
 * Holds the user's session in a lazily created singleton: the authentication record, the profile
 * and lookup lists live in memory, while authentication, per-id delivery steps and one pending
 * push message are also saved through PrefsStore. Authentication is stored encrypted by
 * CommonUtils.encrypt and reloaded by getAuthentication on first access after a restart, and the
 * token, user name, id and password getters all go through that path. Static fields carry the
 * foreground flag, which the messaging service reads, and photo paths shared between screens.
 */
package com.ralrivo.apps.config;

import com.ralrivo.apps.helper.CommonUtils;
import com.ralrivo.apps.vsb.models.PushMessageModel;
import com.ralrivo.apps.vsb.models.entity.AuthenticationModel;
import com.ralrivo.apps.vsb.models.entity.DeliverStepsModel;
import com.ralrivo.apps.vsb.models.entity.DeviceRegistrationModel;
import com.ralrivo.apps.vsb.models.entity.RemoteConfigModel;
import com.ralrivo.apps.vsb.models.response.ProfileResponse;

import java.util.Date;
import java.util.List;

public class AppSession
{
    private static AppSession instance;
    private AuthenticationModel authentication;
    private ProfileResponse profile;

    private List<RemoteConfigModel> provinces;
    private List<RemoteConfigModel> countries;
    private List<RemoteConfigModel> paperTypes;
    private List<RemoteConfigModel> customerTypes;

    public static boolean isForeground = false;
    public static String facePhotoPath;
    public static String personalId1PhotoPath;
    public static String personalId2PhotoPath;
    public static String orderBoardPhotoPath;

    /**
     * The first call creates the instance and later calls return that same object;
     * getAuthentication also relies on this field being set.
     */
    public static AppSession getInstance()
    {
        if ( instance == null )
        {
            instance = new AppSession();
        }

        return instance;
    }

    /**
     * Stored as plain JSON, not encrypted, and this class never reads it back.
     */
    public void saveDeviceRegistration( String registerId, String phone )
    {
        DeviceRegistrationModel deviceRegistration = new DeviceRegistrationModel( registerId, phone );
        PrefsStore.putString( "devie_registration", deviceRegistration.toJsonString() );
    }

    public void setProvinces( List<RemoteConfigModel> provinces )
    {
        this.provinces = provinces;
    }

    public void setCountries( List<RemoteConfigModel> countries )
    {
        this.countries = countries;
    }

    public void setPaperTypes( List<RemoteConfigModel> paperTypes )
    {
        this.paperTypes = paperTypes;
    }

    public void setCustomerTypes( List<RemoteConfigModel> customerTypes )
    {
        this.customerTypes = customerTypes;
    }

    public List<RemoteConfigModel> getProvinces()
    {
        return provinces;
    }

    public List<RemoteConfigModel> getCountries()
    {
        return countries;
    }

    public List<RemoteConfigModel> getPaperTypes()
    {
        return paperTypes;
    }

    /**
     * Returns -1 when the list is absent or the index is past its end, e.g. size 3 with index 3
     * gives -1; an id string that is not numeric makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int getPaperTypeId( int index )
    {
        int id = -1;
        if ( paperTypes != null && paperTypes.size() > index )
        {
            String idValue = paperTypes.get(index).getId();
            id = Integer.valueOf(idValue);
        }
        return id;
    }

    public List<RemoteConfigModel> getCustomerTypes()
    {
        return customerTypes;
    }

    /**
     * Returns an empty string rather than null when no entry exists at that index, and the id is
     * returned unparsed.
     */
    public String getCustomerTypeId( int index )
    {
        String value = "";
        if ( customerTypes != null && customerTypes.size() > index )
        {
            value = customerTypes.get(index).getId();
        }
        return value;
    }

    /**
     * Replaces any earlier record both in memory and in storage, and stamps the login time in
     * milliseconds since the epoch.
     */
    public void saveAuthentication( String id, String username, String fullname, String email, String password, String token )
    {
        authentication = new AuthenticationModel();
        authentication.setUser_id( id );
        authentication.setUser_name( username );
        authentication.setFull_name( fullname );
        authentication.setEmail( email );
        authentication.setPassword( password );
        authentication.setLoginDate( new Date().getTime() );
        authentication.setToken( token );

        String encoded = CommonUtils.encrypt( authentication.toJsonString() );
        PrefsStore.putString( "AUTHENTICATE_MODEL", encoded );
    }

    /**
     * Each id gets its own key, e.g. id "42" is stored under "AppSharePref_DeliverStepsModel_42";
     * a null model is ignored, so any earlier value for that id stays.
     */
    public void saveDeliverSteps( String id, DeliverStepsModel model )
    {
        if ( model != null )
        {
            PrefsStore.putString( String.format( "AppSharePref_DeliverStepsModel_%s", id ), model.toJsonString() );
        }
    }

    public DeliverStepsModel getDeliverSteps( String id )
    {
        DeliverStepsModel result = null;
        // The empty default marks "nothing stored", so this returns null instead of parsing.
        String json = PrefsStore.getString( String.format( "AppSharePref_DeliverStepsModel_%s", id ), "");
        if (!json.isEmpty()) {
            result = DeliverStepsModel.parseJSON( json );
        }

        return result;
    }

    public void clearDeliverSteps( String id )
    {
        PrefsStore.remove( String.format( "AppSharePref_DeliverStepsModel_%s", id ) );
    }

    /**
     * Only one pending message is kept; a newer one overwrites the previous one.
     */
    public void savePendingMessage( PushMessageModel message )
    {
        PrefsStore.putString( "AppSharePref_PendingMessage", message.toJson() );
    }

    public PushMessageModel getPendingMessage()
    {
        PushMessageModel result = null;
        String json = PrefsStore.getString( "AppSharePref_PendingMessage", null);

        if ( json != null && !json.isEmpty() )
        {
            result = PushMessageModel.parseJSON( json );
        }

        return result;
    }

    public void clearPendingMessage()
    {
        PrefsStore.remove( "AppSharePref_PendingMessage" );
    }

    public void clearProfile()
    {
        profile = null;
    }

    public void setProfile( ProfileResponse profile )
    {
        this.profile = profile;
    }

    public ProfileResponse getProfile()
    {
        return profile;
    }

    /**
     * Serves the cached record if present; otherwise it reads, decrypts, trims and parses the
     * stored copy and caches it. Returns null when getInstance has never run, nothing is stored,
     * or decryption yields null or empty text.
     */
    public AuthenticationModel getAuthentication()
    {
        AuthenticationModel result = null;

        if ( instance != null )
        {
            if ( authentication != null )
            {
                result = authentication;
            }
            else
            {
                String encryptedJson = PrefsStore.getString( "AUTHENTICATE_MODEL", null );

                if ( encryptedJson != null && !encryptedJson.isEmpty() )
                {
                    String json = CommonUtils.decrypt( encryptedJson );

                    if ( json != null && !json.isEmpty() )
                    {
                        authentication = AuthenticationModel.parseJson( json.trim() );
                        result = authentication;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns null when no authentication can be loaded, and so do the other getters below.
     */
    public String getToken()
    {
        AuthenticationModel value = getAuthentication();

        return value == null ? null : value.getToken();
    }

    public String getUserName()
    {
        AuthenticationModel value = getAuthentication();

        return value == null ? null : value.getUser_name();
    }

    public String getUserId()
    {
        AuthenticationModel value = getAuthentication();

        return value == null ? null : value.getUser_id();
    }

    public String getPassword()
    {
        AuthenticationModel value = getAuthentication();

        return value == null ? null : value.getPassword();
    }

    /**
     * With a stored record, it is reloaded from storage (replacing the in-memory copy), given the
     * new password, re-encrypted and written back; with only an in-memory record just that copy
     * changes; with neither nothing happens.
     */
    public void updatePassword( String password )
    {
        String encryptedJson = PrefsStore.getString( "AUTHENTICATE_MODEL", null );

        if ( encryptedJson != null && !encryptedJson.isEmpty() )
        {
            String json = CommonUtils.decrypt(encryptedJson);

            if ( json != null && !json.isEmpty() )
            {
                authentication = AuthenticationModel.parseJson(json.trim());
                authentication.setPassword( password );

                String encoded = CommonUtils.encrypt( authentication.toJsonString() );
                PrefsStore.putString( "AUTHENTICATE_MODEL", encoded );
            }
        }
        else if ( authentication != null )
        {
            authentication.setPassword( password );
        }
    }

    /**
     * Clears both copies, so the next getAuthentication returns null.
     */
    public void clearAuthentication()
    {
        authentication = null;
        PrefsStore.remove( "AUTHENTICATE_MODEL" );
    }

    /**
     * Leaves the in-memory record, which getAuthentication keeps returning until
     * clearAuthentication is called or the process ends.
     */
    public void clearStoredAuthentication()
    {
        PrefsStore.remove( "AUTHENTICATE_MODEL" );
    }
}
