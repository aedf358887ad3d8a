// Stand-in for Firebase Authentication (not served by the registry): a credential carrying the Play Games server
// auth code it was made from (the only provider the project uses).
package com.google.firebase.auth;

public class AuthCredential {
    final String serverAuthCode;

    AuthCredential(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }
}
