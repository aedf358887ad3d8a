/*
 * Adds an amount to another user's money. Post reads the receiver's profile once, and the listener
 * converts the snapshot to a Profile, adds the amount and writes the whole profile back to the
 * same node. A failed read is only logged.
 */
package com.teldatec.game.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.network.Profile;

import java.util.Locale;

@IgnoreExtraProperties
public class TransferMethod extends FirebaseMethod {

    public static void Post(String strReceiver, String strAmount) {
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MorningApplication.WriteLog( "INFO", "TransferMethod", "transfer", "onDataChange");
                Object post = dataSnapshot.getValue(Object.class);
                // The Gson round trip maps the untyped snapshot value onto Profile. A missing node
                // gives null here, so nothing is written.
                String strJson = new Gson().toJson(post);
                Profile profile = new Gson().fromJson(strJson, Profile.class);
                if(profile != null)
                {
                    // Both strings must be numeric: a balance of "1500" plus an amount of "200"
                    // gives "1700", and a non-numeric value throws NumberFormatException.
                    long nTotalMoney = Long.parseLong(profile.GetMoney()) + Long.parseLong(strAmount);
                    String strMoney  = String.format(Locale.US, "%d",nTotalMoney);
                    profile.SetMoney(strMoney);
                    FirebaseMethod.Post("/users/" + MainApplication.encodeForFirebaseKey(strReceiver), profile.toMap());
                    MorningApplication.WriteLog( "INFO", "TransferMethod", "transfer", "onDataChange PostProfile : " + strMoney);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                MorningApplication.WriteLog( "ERROR", "TransferMethod", "transfer", "onFailure :" + databaseError.toString());
            }
        };
        // The write happens later, inside the listener, so Post returns before any change is made.
        FirebaseMethod.Get("/users/" + MainApplication.encodeForFirebaseKey(strReceiver), valueEventListener, null);
    }
}
