// Stand-in for the com.darvin magisk-detection library (not served by the registry): a bound
// service that answers whether "magisk" appears in this process's mount table (/proc/self/mounts).
package com.darvin.security.detectmagiskhide;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class IsolatedService extends Service {
    private final IIsolatedService.Stub binder = new IIsolatedService.Stub() {
        @Override
        public boolean isMagiskPresent() {
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/mounts"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.toLowerCase(Locale.US).contains("magisk")) {
                        return true;
                    }
                }
            } catch (IOException e) {
                // no readable mount table: nothing found
            }
            return false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
