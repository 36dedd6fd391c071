/*
 * Wraps one shared Realm instance and offers static reads and writes for stored app items and
 * profile pictures. Every static method goes through getDefaultInstance, which creates the shared
 * helper on first use or again after its Realm was closed. Reads return detached copies made by
 * copyFromRealm in plain lists, while writes run inside transactions on that same Realm. App items
 * are ordered by their index field and profile pictures by their code field, which the next and
 * previous lookups walk in descending order.
 */
package com.brileza.uptop.helper;

import android.content.Context;
import android.util.Log;

import com.brileza.uptop.domain.model.AppItem;
import com.brileza.uptop.domain.model.ProfilePicture;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class RealmHelper {

    /**
     * Stored as the application context so the helper does not keep an activity alive; setContext
     * can replace it with any context.
     */
    private Context context;
    private Realm myRealm;
    /**
     * The single shared helper; it is public and static, so any code can read or replace it.
     */
    public static  RealmHelper defaultRealm;

    private RealmHelper(Context context) {
        this.context = context.getApplicationContext();

        // Realm.init must run before getDefaultInstance can hand out a Realm.
        Realm.init(context);
        myRealm = Realm.getDefaultInstance();
    }

    public static RealmHelper getDefaultInstance(Context context){

        // A closed Realm can no longer be used, so a new helper with a fresh Realm takes its
        // place.
        if(defaultRealm == null || defaultRealm.getMyRealm().isClosed())
        defaultRealm = new RealmHelper(context);

        return  defaultRealm;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Realm getMyRealm() {
        return myRealm;
    }

    public void setMyRealm(Realm myRealm) {
        this.myRealm = myRealm;
    }


    public static List<AppItem> getAppItems(Context context){

        RealmHelper realmHelper = RealmHelper.getDefaultInstance(context);
        // Ascending index gives the order last written by saveAppItemsOrder.
        RealmResults<AppItem> appItemResult = realmHelper.getMyRealm().where(AppItem.class).sort("index").findAll();

        List<AppItem> appItemList = new ArrayList<>();
        appItemList.addAll(realmHelper.getMyRealm().copyFromRealm(appItemResult));

        return appItemList;
    }


    public static void addAppItem(Context context, AppItem item){
        RealmHelper realmHelper = RealmHelper.getDefaultInstance(context);

        RealmResults<AppItem> appItemResult = realmHelper.getMyRealm().where(AppItem.class).sort("index").findAll();

        int index;
        if(appItemResult.size() > 0){
            // The new item takes the largest stored index plus one, so it lands at the end; for
            // example stored indexes 0, 1 and 4 give 5, and an empty table gives 0.
            index = appItemResult.get(appItemResult.size() -1).getIndex();
            index++;
        }else{
            index = 0;
        }

        item.setIndex(index);
        // The current time in milliseconds becomes the item's code, which the migration made the
        // primary key.
        item.setCode(System.currentTimeMillis());

        realmHelper.getMyRealm().beginTransaction();

        // copyToRealmOrUpdate overwrites a stored row with the same primary key instead of
        // failing.
        realmHelper.getMyRealm().copyToRealmOrUpdate(item);
        realmHelper.getMyRealm().commitTransaction();
    }

    public static void saveAppItemsOrder(Context context, List<AppItem> appItemList){
        Log.i("saveAppItemsOrder", "called");
        RealmHelper realmHelper = RealmHelper.getDefaultInstance(context);

        realmHelper.getMyRealm().beginTransaction();

        // Each item's index is rewritten to its list position, so the list order becomes the
        // stored order; for example a list [B, A] saves B with index 0 and A with index 1.
        for (int i = 0;i<appItemList.size(); i++) {
           appItemList.get(i).setIndex(i);
           realmHelper.getMyRealm().copyToRealmOrUpdate((RealmModel) appItemList.get(i));
        }

        realmHelper.getMyRealm().commitTransaction();
    }



    public static List<ProfilePicture> getProfilePictures(Context context){
        RealmHelper realmHelper = RealmHelper.getDefaultInstance(context);
        RealmResults<ProfilePicture> profilePictureResult = realmHelper.getMyRealm().where(ProfilePicture.class).sort("code").findAll();

        List<ProfilePicture> profilePictureList = new ArrayList<>();
        profilePictureList.addAll(realmHelper.getMyRealm().copyFromRealm(profilePictureResult));

        return profilePictureList;
    }

    public static ProfilePicture getProfilePictureWithId(Context context, long code){
        RealmHelper realmHelper = RealmHelper.getDefaultInstance(context);

        // Returns the live Realm object rather than a copy, or null when no picture has that code.
        return realmHelper.getMyRealm().where(ProfilePicture.class).equalTo("code", code).findFirst();
    }

    public static void removeAppItem(Context context, final AppItem removeApp){
        RealmHelper realmHelper = RealmHelper.getDefaultInstance(context);

        realmHelper.getMyRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes every item whose code matches; removeApp only supplies the code.
                realm.where(AppItem.class).equalTo("code", removeApp.getCode()).findAll().deleteAllFromRealm();
            }
        });
    }

    public static void removeProfilePicture(Context context, final ProfilePicture profile){
        RealmHelper realmHelper = RealmHelper.getDefaultInstance(context);

        realmHelper.getMyRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(ProfilePicture.class).equalTo("code", profile.getCode()).findAll().deleteAllFromRealm();
            }
        });
    }



    /**
     * Returns the code that follows pictureCode in descending order, that is the next smaller
     * code, and -1 as input asks for the largest code. For codes 30, 20, 10: input 20 gives 10,
     * input -1 gives 30, and input 10 or an unknown code gives -1.
     */
    public static long getNextProfilePictureCode(Context context, long pictureCode){

        RealmHelper realmHelper = RealmHelper.getDefaultInstance(context);
        RealmResults<ProfilePicture> profilePictureResult = realmHelper.getMyRealm().where(ProfilePicture.class)
                .sort("code", Sort.DESCENDING).findAll();


        if(profilePictureResult.size() > 0 && pictureCode == -1){
            return profilePictureResult.first().getCode();
        }else{
            for (int i = 0; i < profilePictureResult.size(); i++) {
                // Reaching the last element means there is no successor, so the search ends before
                // get(i+1) could run past the end.
                if(i == profilePictureResult.size() -1){
                    return -1;
                }

                if(profilePictureResult.get(i).getCode() == pictureCode){
                    return profilePictureResult.get(i+1).getCode();
                }
            }
        }


        return -1;
    }


    /**
     * Mirror of getNextProfilePictureCode: returns the code before pictureCode in descending
     * order, that is the next larger code, and -1 as input asks for the smallest. For codes 30,
     * 20, 10: input 20 gives 30, input -1 gives 10, and input 30 gives -1.
     */
    public static long getPrevProfilePictureCode(Context context, long pictureCode){

        RealmHelper realmHelper = RealmHelper.getDefaultInstance(context);
        RealmResults<ProfilePicture> profilePictureResult = realmHelper.getMyRealm().where(ProfilePicture.class)
                .sort("code", Sort.DESCENDING).findAll();


        if(profilePictureResult.size() > 0 && pictureCode == -1){
            return profilePictureResult.get(profilePictureResult.size() -1).getCode();
        }else{

            // With no pictures there is no predecessor either.
            if(profilePictureResult.isEmpty() || profilePictureResult.first().getCode() == pictureCode){
                return -1;
            }

            // Starts at 1 because the first element was handled above and has no predecessor.
            for (int i = 1; i < profilePictureResult.size(); i++) {


                if(profilePictureResult.get(i).getCode() == pictureCode){
                    return profilePictureResult.get(i-1).getCode();
                }
            }
        }


        return -1;
    }

}
