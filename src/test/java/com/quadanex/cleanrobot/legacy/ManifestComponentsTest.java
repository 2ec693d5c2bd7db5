package com.quadanex.cleanrobot.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.quadanex.cleanrobot.database.RobotProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's components, as Android reads them: each names a class, and the provider answers its authority. */
@RunWith(RobolectricTestRunner.class)
public class ManifestComponentsTest {

    @Test
    public void everyDeclaredComponentIsAClassOfItsKind() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                        | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
        List<String> wrong = new ArrayList<>();
        check(info.activities, android.app.Activity.class, wrong);
        check(info.services, android.app.Service.class, wrong);
        check(info.receivers, android.content.BroadcastReceiver.class, wrong);
        check(info.providers, android.content.ContentProvider.class, wrong);
        check(new PackageItemInfo[]{info.applicationInfo}, android.app.Application.class, wrong);
        assertTrue(info.activities.length > 70 && info.providers.length == 1);
        assertEquals(List.of(), wrong);
    }

    private static void check(PackageItemInfo[] components, Class<?> kind, List<String> wrong) {
        for (PackageItemInfo component : components) {
            String name = component.name;
            try {
                if (!kind.isAssignableFrom(Class.forName(name))) {
                    wrong.add(name + " is no " + kind.getSimpleName());
                }
            } catch (ClassNotFoundException e) {
                wrong.add(name + " does not exist");
            }
        }
    }

    @Test
    public void theAppsResolverReachesTheProviderAtItsDeclaredAuthority() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(RobotProvider.SN, "SN0009");
        values.put(RobotProvider.ERROR, "003001000000wifi");
        resolver.insert(RobotProvider.CONTENT_URI_CONNECT, values);

        try (Cursor cursor = resolver.query(RobotProvider.CONTENT_URI_CONNECT, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("SN0009", cursor.getString(cursor.getColumnIndexOrThrow(RobotProvider.SN)));
        }
    }
}
