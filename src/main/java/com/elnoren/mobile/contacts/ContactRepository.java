/*
 * Keeps the local unit, department and person stores in line with the server, running each sync as
 * an AsyncTask on one static executor shared by every instance. refreshIfNeeded reads the cached
 * state and, when it looks incomplete, queues refreshContacts. refreshContacts loads the
 * department list, then the unit list, then each unit's departments and person list, and saves
 * each unit's returned mcode in SharedPrefs for the next request. reloadDepartments refreshes only
 * the department store. Callers learn the outcome through a TaskListener that the task's own
 * onPreExecute and onPostExecute hooks call.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ExecutorFactory;
import com.elnoren.mobile.contacts.bean.CataPersons;
import com.elnoren.mobile.contacts.db.ContactDepartmentDao;
import com.elnoren.mobile.contacts.db.ContactsDbHelper;
import com.elnoren.mobile.contacts.db.MultipleUnitsDao;
import com.elnoren.mobile.util.ResponseParser;
import com.elnoren.mobile.util.SharedPrefs;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;

public class ContactRepository {

    /**
     * Prefix of the SharedPrefs key that holds a returned mcode; refreshContacts appends the unit
     * fid, so a unit with fid "12" uses DEPT_MD5_KEY + "12", while syncPersons uses the prefix
     * alone.
     */
    public static final String DEPT_MD5_KEY = "sp_key_dept_md5";
    private ContactDepartmentDao departmentCache;
    private ContactsDbHelper personCache;
    private MultipleUnitsDao unitCache;
    private Context context;
    /**
     * Static, so every ContactRepository queues its tasks on this one executor.
     */
    private static Executor executor = ExecutorFactory.create(1, 1, 3);


    /**
     * The context is kept for building URLs, reading and writing SharedPrefs, and loading string
     * resources.
     */
    public ContactRepository(Context context) {
        this.context = context;
        departmentCache = ContactDepartmentDao.getInstance(context);
        personCache = ContactsDbHelper.getInstance(context);
        unitCache = MultipleUnitsDao.getInstance(context);
    }

    /**
     * The check runs on the executor because it reads the stores; any refresh it starts is queued
     * as a second task on the same executor, with no callback.
     */
    public void refreshIfNeeded() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                List<MultipleUnitsInfo> units = unitCache.queryAll();
                int version= SharedPrefs.get(context,"contactVersion", 0);
                int count = personCache.getCount(true);
                // A refresh is needed when no unit is cached, the stored contactVersion is below 3
                // (an unset value reads as 0), or getCount(true) reports zero. refreshContacts
                // writes 3 and syncPersons writes 2, so data written only by syncPersons still
                // triggers a refresh.
                if (units == null || units.isEmpty() || version<3 ||count == 0) {
                    refreshContacts(null);
                }
                return null;
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Same as refreshContacts(false, callback): stored mcodes are sent unless the department
     * request wiped the stores first.
     */
    public void refreshContacts(TaskListener callback) {
        refreshContacts(false, callback);
    }

    /**
     * The callback receives the last unit's person-list outcome: a parsed TMsg, an error TMsg, or
     * null when the unit list failed or was empty.
     */
    public void refreshContacts(boolean reset, TaskListener callback) {
        new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... voids) {
                Object result = null;

                ListLoader<ContactsDepartmentInfo> loader = new ListLoader<>(context);
                String deptListURL = AppUrls.getDeptListUrl(context);
                TMsgList<ContactsDepartmentInfo> msgList = loader.load(deptListURL, ContactsDepartmentInfo.class);
                if (msgList.getResult() == 1) {
                    // The caches are wiped once the server answers, so a failed request keeps them.
                    unitCache.deleteAll();
                    departmentCache.deleteAll();
                    personCache.deleteAll();
                    // Copying into a fresh list hands insertAll an empty list rather than null
                    // when the server sent no departments.
                    List<ContactsDepartmentInfo> depts = msgList.getMsg();
                    List<ContactsDepartmentInfo> list = new ArrayList<>();
                    if (depts != null) {
                        list.addAll(depts);
                    }
                    departmentCache.insertAll(list);
                }

                // The unit list is fetched whether or not the department list succeeded.
                TMsgList<MultipleUnitsInfo> msgUnitsList = new ListLoader<>(context).load(AppUrls.getUnitListUrl(), MultipleUnitsInfo.class);
                if (msgUnitsList.getResult() == 1) {
                    List<MultipleUnitsInfo> units = msgUnitsList.getMsg();
                    List<MultipleUnitsInfo> list = new ArrayList<>();
                    if (units != null) {
                        list.addAll(units);
                    }
                    // With no units, nothing per unit is fetched and result stays null.
                    if (list != null && list.size() > 0) {
                        unitCache.insertAll(list);
                        for (int i = 0; i < list.size(); i++) {
                            // Each unit's departments are added without clearing the department
                            // store, so they accumulate next to the main list stored above.
                            TMsgList<ContactsDepartmentInfo> msg = new ListLoader<>(context).load(AppUrls.getUnitDeptListUrl(context, list.get(i).getFid()), ContactsDepartmentInfo.class);
                            if (msg.getResult() == 1) {
                                List<ContactsDepartmentInfo> depts = msg.getMsg();
                                List<ContactsDepartmentInfo> unitDepts = new ArrayList<>();
                                if (depts != null) {
                                    unitDepts.addAll(depts);
                                }
                                departmentCache.insertAll(unitDepts);

                            }
                            // Sending the unit's stored md5 lets the server answer relative to its
                            // last mcode; reset, or a person store emptied above, sends an empty one
                            // to force a full list.
                            String md5 = "";
                            if (!reset && msgList.getResult() != 1) {
                                md5 = SharedPrefs.get(context, DEPT_MD5_KEY + list.get(i).getFid(), "");
                            }
                            String personListUrl = AppUrls.getUnitPersonListUrl(context,null, null, md5,list.get(i).getFid());
                            // Reset for each unit so that a failure is not hidden behind the
                            // previous unit's answer.
                            result = null;
                            try {
                                // The handler parses the body only when given status code 1 and
                                // returns null otherwise; an exception is printed and also leaves
                                // result null.
                                result = HttpUtils.execute(personListUrl, false, 60000, new HttpUtils.ResponseHandler<TMsg<CataPersons>>() {
                                    @Override
                                    public TMsg<CataPersons> handle(int statusCode, HttpEntity resEntity) {
                                        if (statusCode == 1) {
                                            return ResponseParser.parse(resEntity, TMsg.class, CataPersons.class);
                                        }
                                        return null;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (result == null) {
                                // A null answer becomes an error TMsg carrying the
                                // exception_json_syntax string, and the loop moves on to the next
                                // unit.
                                result = TMsg.generateErrorResult(context, null, context.getString(R.string.exception_json_syntax));
                            } else if (((TMsg<CataPersons>) result).getResult() == 1) {
                                // The mcode is stored under this unit's key even when the message
                                // body is null, so the next request for the unit sends it.
                                String mcode = ((TMsg<CataPersons>) result).getMcode();
                                SharedPrefs.put(context, DEPT_MD5_KEY + list.get(i).getFid(), mcode);
                                CataPersons persons = ((TMsg<CataPersons>) result).getMsg();
                                if (persons != null) {
                                    persons.updateCata();
                                    List<ContactPersonInfo> personList = persons.getAllUserList();
                                    // Persons are added to whatever the person store holds; the
                                    // store was emptied above only when the department request
                                    // succeeded.
                                    personCache.insertAll(personList);
                                    // Written once any single unit's persons are stored, which
                                    // clears the version condition in refreshIfNeeded.
                                    SharedPrefs.put(context,"contactVersion", 3);
                                }
                            }
                        }
                    }
                }
                return result;
            }


            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onPreExecute();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Receives doInBackground's return value, possibly null, and forwards it
                // unchanged.
                if (callback != null) {
                    callback.onPostExecute(result);
                }
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Variant of the sync that rebuilds the department store from the base list plus the main
     * list, then fetches one person list under the bare DEPT_MD5_KEY. msg starts as the result
     * argument and keeps that value if the request throws; a null answer becomes an error TMsg.
     */
    private void syncPersons(boolean reset, TMsg<CataPersons> result) {
        ListLoader<ContactsDepartmentInfo> loader = new ListLoader<>(context);
        TMsgList<ContactsDepartmentInfo> msgList = loader.load(AppUrls.getBaseDeptListUrl(context), ContactsDepartmentInfo.class);
        List<ContactsDepartmentInfo> list = null;
        if (msgList.getResult() == 1) {
            List<ContactsDepartmentInfo> depts = msgList.getMsg();
            list = new ArrayList<>();
            if (depts != null) {
                list.addAll(depts);
            }
        }
        // list is null only when the base request failed, which leaves the department store
        // untouched; if only the main request fails, the base list is stored alone.
        if (list != null) {
            String deptListURL = AppUrls.getDeptListUrl(context);
            TMsgList<ContactsDepartmentInfo> msg = loader.load(deptListURL, ContactsDepartmentInfo.class);
            if (msg.getResult() == 1) {
                List<ContactsDepartmentInfo> moreDepts = msg.getMsg();
                if (moreDepts != null) {
                    list.addAll(moreDepts);
                }
            }
            departmentCache.deleteAll();
            departmentCache.insertAll(list);
        }
        String md5 = "";
        if (!reset) {
            md5 = SharedPrefs.get(context, DEPT_MD5_KEY, "");
        }
        String personListUrl = AppUrls.getPersonListUrl(context, null, null, md5);
        TMsg<CataPersons> msg = result;
        try {
            msg = HttpUtils.execute(personListUrl, false, 60000, new HttpUtils.ResponseHandler<TMsg<CataPersons>>() {
                @Override
                public TMsg<CataPersons> handle(int statusCode, HttpEntity resEntity) {
                    if (statusCode == 1) {
                        return ResponseParser.parse(resEntity, TMsg.class, CataPersons.class);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msg == null) {
            msg = TMsg.generateErrorResult(
                    context,
                    null,
                    context.getString(R.string.exception_json_syntax));
        } else if (msg.getResult() == 1) {
            String mcode = msg.getMcode();
            SharedPrefs.put(context, DEPT_MD5_KEY, mcode);
            CataPersons persons = msg.getMsg();
            // Here the person store is emptied only after a successful answer, just before the new
            // persons go in.
            personCache.deleteAll();
            if (persons != null) {
                persons.updateCata();
                List<ContactPersonInfo> personList = persons.getAllUserList();
                personCache.insertAll(personList);
                // Version 2 is below the 3 that refreshIfNeeded requires.
                SharedPrefs.put(context,"contactVersion", 2);
            }
        }

    }

    public void reloadDepartments(TaskListener callback) {
        reloadDepartments(false, callback);
    }

    /**
     * The callback gets a TMsg with result 1 when the department list loaded, even if it was
     * empty, and null otherwise.
     */
    public void reloadDepartments(boolean reset, TaskListener callback) {
        new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... voids) {
                // The cache is cleared once the server answers; on failure result stays null and
                // the cache is kept.
                Object result = null;
                ListLoader<ContactsDepartmentInfo> loader = new ListLoader<>(context);
                String deptListURL = AppUrls.getDeptListUrl(context);
                TMsgList<ContactsDepartmentInfo> msgList = loader.load(deptListURL, ContactsDepartmentInfo.class);
                if (msgList.getResult() == 1) {
                    departmentCache.deleteAll();
                    List<ContactsDepartmentInfo> depts = msgList.getMsg();
                    List<ContactsDepartmentInfo> list = new ArrayList<>();
                    if (depts != null) {
                        list.addAll(depts);
                    }
                    // A bare success TMsg lets callers test getResult() the same way as for
                    // refreshContacts.
                    result = new TMsg<Object>();
                    ((TMsg<Object>) result).setResult(1);
                    // An empty answer still counts as success and leaves the store empty, because
                    // it was cleared first.
                    if (list != null && list.size() > 0) {
                        departmentCache.insertAll(list);
                    }
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onPreExecute();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (callback != null) {
                    callback.onPostExecute(result);
                }
            }
        }.executeOnExecutor(executor);
    }

}
