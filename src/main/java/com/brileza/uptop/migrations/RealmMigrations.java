/*
 * Upgrades the stored Realm schema step by step from older versions. From version 0 it empties
 * both tables and gives AppItem a new primary key field, code; from version 1 it adds an
 * originalPath string to ProfilePicture. The version counter is advanced after the first step, so
 * one call can run both steps in order.
 */
package com.brileza.uptop.migrations;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class RealmMigrations implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 0) {

            // drop all stored objects first, then switch the AppItem primary key to "code"
            Log.d("Migration", "executed");
            realm.where("AppItem").findAll().deleteAllFromRealm();
            realm.where("ProfilePicture").findAll().deleteAllFromRealm();

            RealmObjectSchema appItemSchema = schema.get("AppItem");
            // The old key must be removed before another field can become the primary key, since a
            // Realm class has at most one.
            appItemSchema.removePrimaryKey();
            appItemSchema.addField("code",long.class, FieldAttribute.PRIMARY_KEY);
            oldVersion++;
        }


        if(oldVersion == 1){
            RealmObjectSchema profileObjectSchema = schema.get("ProfilePicture");

            profileObjectSchema.addField("originalPath", String.class).transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    // Pictures already stored get an empty path instead of null.
                    obj.setString("originalPath", "");
                }
            });
        }
    }
}
