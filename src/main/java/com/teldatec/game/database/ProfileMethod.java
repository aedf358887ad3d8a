/*
 * Reads and writes a user's profile node. When the user is logged in with an initialized profile,
 * Get uses /users/<encoded user ID>; otherwise it uses /users/<device pseudo ID>. Post always
 * writes to the device node, and for a logged-in non-guest user with positive money it also writes
 * to the user node.
 */
package com.teldatec.game.database;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ValueEventListener;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;

import java.util.Map;

@IgnoreExtraProperties
public class ProfileMethod extends FirebaseMethod {
    public static void Get( ValueEventListener valueEventListener){
        if(MainApplication.IsLogin() && MainApplication.GetProfile().IsAlreadyInit()) {
            MorningApplication.WriteLog( "INFO", "ProfileMethod", "profile", "ProfileMethod Login Start : " + MainApplication.GetProfile().GetUserID());
            String path = "/users/" + MainApplication.encodeForFirebaseKey(MainApplication.GetProfile().GetUserID());
            FirebaseMethod.Get(path, valueEventListener,null);
        }
        else
        {
            MorningApplication.WriteLog( "INFO", "ProfileMethod", "profile", "ProfileMethod No Login Start");
            String path = "/users/" + MainApplication.GetUniquePsuedoID();
            FirebaseMethod.Get(path, valueEventListener,null);
        }
    }
    public static void Post(Map<String, Object> map){
        // Adds machineid to the caller's own map, so the map passed in is changed and both writes
        // carry this entry.
        map.put("machineid", MainApplication.GetUniquePsuedoID());
        if( MainApplication.IsLogin() && MainApplication.GetProfile() != null )
        {
            String userid = (String)map.get("userid");

            if(userid != null) {
                // The money string must be numeric; otherwise Long.parseLong throws
                // NumberFormatException.
                long money = Long.parseLong(MainApplication.GetProfile().GetMoney());
                // For example, profile ID "u1", map userid "u1" and money "0" skip the user-node
                // write, while money "5" writes to /users/ plus the encoded "u1".
                if (MainApplication.GetProfile().GetUserID().equals("guest") == false && userid.equals("guest") == false && money > 0) {
                    String path = "/users/" + MainApplication.encodeForFirebaseKey(MainApplication.GetProfile().GetUserID());
                    FirebaseMethod.Post(path, map);
                }
            }
        }
        String path = "/users/" + MainApplication.GetUniquePsuedoID();
        FirebaseMethod.Post(path, map);
    }
}
